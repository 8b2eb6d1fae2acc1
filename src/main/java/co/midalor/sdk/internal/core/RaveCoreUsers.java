package co.midalor.sdk.internal.core;

import java.util.Collection;

/**
 * RaveCoreUsers
 * 
 * <p>
 * Internal Core Users interface.
 */
public interface RaveCoreUsers {
	/**
	 * Tells the current user observers which user fields changed, with the key names that
	 * saveToCurrentUser and parseUser report.
	 */
	public void fireUserDataChanged(Collection<String> changedKeys);
}
