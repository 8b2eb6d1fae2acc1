package co.midalor.sdk.login;

import co.midalor.sdk.RaveException;

/**
 * Told whenever the login status changes; the exception is null unless the change came from an
 * error.
 */
public interface RaveLoginStatusListener {

	public enum RaveLoginStatus {
		LOGGED_IN,
		LOGGED_OUT
	}

	public void onLoginStatusChanged(RaveLoginStatus status, RaveException exception);
}
