package co.midalor.sdk.internal.core;

import co.midalor.sdk.RaveCompletionListener;

/**
 * RaveCoreContacts
 * 
 * <p>
 * Internal Core Contacts interface.
 */
public interface RaveCoreContacts {
	/**
	 * Syncs the friends of the named plugin into the contacts. Without force, a sync runs only when
	 * friend sync is enabled for the plugin and the update interval has passed.
	 */
	public void tryFriendsSync(String pluginKeyName, boolean force, RaveCompletionListener listener);
}
