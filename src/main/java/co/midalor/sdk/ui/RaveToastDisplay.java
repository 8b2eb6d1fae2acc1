package co.midalor.sdk.ui;

import android.content.Context;

/**
 * Shows the SDK's toasts. RaveToastImplementation is the default; an app can set its own through
 * RaveToast.setImplementation.
 */
public interface RaveToastDisplay {

	void showToast(Context context, String message);

	/**
	 * Shows the "welcome back" toast for the given user name.
	 */
	void showWelcomeUserToast(Context context, String userName);
}
