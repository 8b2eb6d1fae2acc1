package co.midalor.sdk.core;

/**
 * A user offered as merge target, with the app data key selected on that account.
 */
public interface RaveMergeUser extends RaveUser {
	public String getSelectedAppDataKey();
}
