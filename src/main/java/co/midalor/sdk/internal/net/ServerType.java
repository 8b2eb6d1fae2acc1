package co.midalor.sdk.internal.net;

/**
 * Kinds of server an action can be sent to. RestProcessor keeps one AbsServer per type and falls
 * back to RAVE when a request names none.
 */
public enum ServerType {
	RAVE;
}
