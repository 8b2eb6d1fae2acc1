package co.midalor.sdk.core;

import android.content.Context;

import co.midalor.sdk.RaveAssetsContext;
import co.midalor.sdk.ui.RaveToastDisplay;
import co.midalor.sdk.ui.RaveToastImplementation;

/**
 * Convenience class for posting Android toasts via the 
 * RaveToastDisplay interface. This will allow for the implementation
 * to be customized, and will provide the default implementation 
 * 
 */
public class RaveToast {
	/**
	 * Created lazily on the first show call when no implementation was set. Setting null makes the
	 * next call recreate the default.
	 */
	private static RaveToastDisplay impl = null;

	public static void showToast(Context context, String string) {
		if (impl == null) {
			impl = new RaveToastImplementation();
		}
		
		impl.showToast(context, string);
	}

	/** 
	 *  Shows "Welcome, {user_display_name}" for a new account,
	 *  otherwise the implementation's welcome-user toast
	 */	
	public static void showWelcomeToast(Context context, boolean isNewAccount) {
		if (impl == null) {
			impl = new RaveToastImplementation();
		}
		// A null display name suppresses the toast entirely.
		String displayName = RaveUsers.getCurrent().getDisplayName();
		if (displayName==null) {
			return;
		}
		
		if (isNewAccount) {
        	// Builds the localized "Welcome" followed by ", " and the display name, for example
        	// "Welcome, <name>".
        	impl.showToast(context, RaveAssetsContext.getInstance().getString(context, "Welcome") + ", " + displayName);
        } else {
        	impl.showWelcomeUserToast(context, displayName);
        }
	}

	public static void setImplementation(RaveToastDisplay implementation) {
		// Replaces the display for all later toasts, including the lazily created default.
		impl = implementation;
	}
}
