package co.midalor.sdk.internal.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;

/**
 * RaveCoreManager
 * 
 * <p>
 * Abstract interface for Manager Classes
 */
public interface RaveCoreManager {
	void setContext(Context context);
	/**
	 * Initialization reports completion through the listener, so it may finish asynchronously.
	 */
	void onRaveInit(RaveCompletionListener completionListener);
}
