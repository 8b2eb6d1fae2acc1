/*
 * Hands a plugin's connect-state request, listener included, straight to MidaLor's static
 * authentication manager, adding no checks.
 */
package co.midalor.sdk.core;

import co.midalor.sdk.MidaLor;

/**
 * Static shortcuts to the authentication manager.
 */
public class RaveAuthentication {

	public static void fetchConnectStateOf(String pluginKeyName, RaveAuthenticationManager.RaveConnectStateListener listener) {
		MidaLor.authenticationManager.fetchConnectStateOf(pluginKeyName, listener);
	}
}
