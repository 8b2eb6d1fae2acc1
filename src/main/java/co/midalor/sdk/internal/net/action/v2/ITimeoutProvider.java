package co.midalor.sdk.internal.net.action.v2;

/**
 * An action with its own network timeout, which takes precedence over the RaveNetworkTimeout
 * setting.
 */
public interface ITimeoutProvider {

	/**
	 * @return the timeout in milliseconds, or null to add none
	 */
	Integer getTimeout();
}
