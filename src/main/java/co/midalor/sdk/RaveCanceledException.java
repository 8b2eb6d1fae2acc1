package co.midalor.sdk;

/**
 * Reported when the user cancels an operation or refuses a permission it needs.
 */
public class RaveCanceledException extends RaveException {
	private static final long serialVersionUID = -3519524407164612873L;

	public RaveCanceledException(final String message) {
		super(message);
	}
}
