package co.midalor.sdk;

/**
 * Thrown when a login is started while a user is already authenticated. It is unchecked, since
 * the login methods declare no exceptions.
 */
public class RaveAlreadyAuthenticatedException extends RuntimeException {
	private static final long serialVersionUID = 6186420861726011530L;

	public RaveAlreadyAuthenticatedException() {
		super("A user is already authenticated");
	}
}
