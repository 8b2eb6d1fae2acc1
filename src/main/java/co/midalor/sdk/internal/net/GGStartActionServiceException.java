package co.midalor.sdk.internal.net;

/**
 * Thrown when an action Intent cannot be started, for example when it carries no ACTION_PARAM.
 */
public class GGStartActionServiceException extends Exception {

	private static final long serialVersionUID = -2360317925512440735L;

	public GGStartActionServiceException() {
		super("Intent has no action to start");
	}
}
