package co.midalor.sdk;

/**
 * Reported when a connect plugin cannot work because of how the app or device is set up, for
 * example an unregistered signing key or missing Google Play services.
 */
public class RavePluginConfigurationException extends RaveException {
	private static final long serialVersionUID = -1747308842905162315L;

	public RavePluginConfigurationException(final String message) {
		super(message);
	}
}
