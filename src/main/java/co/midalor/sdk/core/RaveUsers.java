package co.midalor.sdk.core;

import co.midalor.sdk.MidaLor;

/**
 * Static shortcuts to the users manager.
 */
public class RaveUsers {

	/**
	 * The current user, or null when there is none yet.
	 */
	public static RaveUser getCurrent() {
		return MidaLor.usersManager.getCurrent();
	}

	public static void addCurrentUserObserver(RaveUsersManager.RaveCurrentUserObserver observer) {
		MidaLor.usersManager.addCurrentUserObserver(observer);
	}
}
