package co.midalor.sdk.internal.core;

import co.midalor.sdk.RaveCompletionListener;

/**
 * RaveCoreAppDataKeys
 * 
 * <p>
 * Internal Core App Data Keys interface.
 */
public interface RaveCoreAppDataKeys {
	/**
	 * Fetches the current app data key state and reports it to the state observer, if one is set.
	 */
	public void updateStatus(RaveCompletionListener listener);
}
