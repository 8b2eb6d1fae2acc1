package co.midalor.sdk;

/**
 * Reported when an operation needs the network and there is none. Its error code is
 * {@link RaveException#ERROR_CODE_NO_NETWORK}.
 */
public class RaveNoNetworkException extends RaveException {
	private static final long serialVersionUID = 2410786013417153127L;

	public RaveNoNetworkException(final String message) {
		super(ERROR_CODE_NO_NETWORK, new String[]{message});
	}
}
