package co.midalor.sdk.core;

import co.midalor.sdk.RaveException;

/**
 * Receives the result of an access token fetch: the token on success, or null and the error.
 */
public interface AccessTokenListener {
	public void onComplete(String token, RaveException exception);
}
