/*
 * Serves contact lists from the me manager's cache as RaveContactImpl wrappers, and refreshes them
 * by setting the me manager's shared operation callback and then starting a server request. The
 * updateAll-style methods first run friend sync over every connect plugin, one after another, and
 * only then fetch contacts. External contacts come from connect plugins and can be filtered
 * against the contacts using this application by matching Facebook or Google+ external ids.
 * Whether a plugin syncs depends on its token, its sync state, its readiness and the
 * AutoSyncFriends and ContactsUpdateInterval settings.
 */
package co.midalor.sdk.internal.core;

import android.content.Context;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveContactsManager;
import co.midalor.sdk.core.RaveSharingManager;
import co.midalor.sdk.internal.cache.RaveMeCache;
import co.midalor.sdk.internal.net.action.v2.enums.ContactsPostField;
import co.midalor.sdk.internal.net.action.v2.enums.ContactsSource;
import co.midalor.sdk.internal.net.action.v2.me.pojo.Contact;
import co.midalor.sdk.internal.net.action.v2.me.pojo.FacebookContact;
import co.midalor.util.logger.RaveLog;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Contact management class.
 * <p>
 * Reads cached contacts and updates them from the Rave server and from the
 * connected plugins.
 */
public class RaveContactsManagerImpl extends RaveCoreSupport implements RaveContactsManager, RaveCoreContacts {

	/**
	 * Log tag, also passed to createCompletionCallback and callSafely.
	 */
	protected static final String TAG = RaveContactsManagerImpl.class.getName();
	
	public RaveContactsManagerImpl(Context context) {
		super(context);
	}

	@Override
	public RaveContact getContactByRaveId(String raveId) {
		assertInitialized();
		// Reads only the cache; no request is made.
		return MidaLor.getManager().getMeManager().getCache().getContactByRaveId(raveId);
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RaveContact> getAll() {
		assertInitialized();
		RaveMeCache meCache = MidaLor.getManager().getMeManager().getCache();
		// A null or empty cached list gives an empty list.
		return getRaveContacts(meCache.loadContacts());
	}

	@Override
	public void updateAll(final RaveCompletionListener listener) {
		assertInitialized();
		// Friend sync for all plugins runs first, and its result is ignored, so sync problems
		// never stop the contact fetch.
		tryFriendsSyncAll(new RaveCompletionListener() {
			@Override
			public void onComplete(RaveException exception) {
				String thirdParty = RaveSettings.get(RaveSettings.General.ThirdPartySource);
				// The callback must be set before the request, because the me manager reports that
				// request's result through it.
				MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
				// When ThirdPartySource is configured, contacts are fetched for that source;
				// otherwise the no-argument request is used.
				if (thirdParty != null)
					MidaLor.getManager().getMeManager().getContacts(thirdParty);
				else
					MidaLor.getManager().getMeManager().getContacts();
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RaveContact> getAllUsingApplication(String applicationId) {
		assertInitialized();
		RaveMeCache meCache = MidaLor.getManager().getMeManager().getCache();
		return getRaveContacts(meCache.loadFriends(applicationId));
	}

	@Override
	public void updateAllUsingApplication(final String applicationId, final RaveCompletionListener listener) {
		assertInitialized();
		tryFriendsSyncAll(new RaveCompletionListener() {
			@Override
			public void onComplete(RaveException exception) {
				MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
				MidaLor.getManager().getMeManager().getFriendsForApplication(applicationId);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public List<RaveContact> getAllUsingThisApplication() {
		assertInitialized();
		RaveMeCache meCache = MidaLor.getManager().getMeManager().getCache();
		// Same as getAllUsingApplication with the configured ApplicationID.
		return getRaveContacts(meCache.loadFriends(RaveSettings.get(RaveSettings.General.ApplicationID)));
	}	
	
	@Override
	public void updateAllUsingThisApplication(final RaveCompletionListener listener) {
		assertInitialized();
		tryFriendsSyncAll(new RaveCompletionListener() {
			@Override
			public void onComplete(RaveException exception) {
				MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
				MidaLor.getManager().getMeManager().getFriendsForApplication(RaveSettings.get(RaveSettings.General.ApplicationID));
			}
		});
	}

	@Override
	public List<RaveContact> getFacebook() {
		assertInitialized();
		RaveMeCache meCache = MidaLor.getManager().getMeManager().getCache();
		List<FacebookContact> fbContacts = meCache.loadFacebookContacts();
		ArrayList<RaveContact> raveContacts = new ArrayList<RaveContact>();
		// A null or empty cached list gives an empty list.
		if (fbContacts != null && !fbContacts.isEmpty()) {
			for (FacebookContact contact : fbContacts)
				raveContacts.add(new RaveContactImpl(contact));
		}
		return raveContacts;
	}

	@Override
	public void updateFacebook(RaveCompletionListener listener) {
		assertInitialized();
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		// Unlike the other update methods, no friend sync runs first.
		MidaLor.getManager().getMeManager().getFacebookContacts();
	}

	@Override
	public void deleteContact(String raveId, RaveCompletionListener listener) {
		assertInitialized();
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		MidaLor.getManager().getMeManager().deleteContact(raveId);
	}

	@Override
	public void inviteToAppVia(String invitationMessage, List<RaveContact> contacts, String provider, final RaveCompletionListener listener) {
		assertInitialized();
		// Only the exception is forwarded; the list of share requests is discarded.
		MidaLor.sharingManager.shareVia(provider, contacts, "", invitationMessage, new RaveSharingManager.RaveShareRequestsListener() {
			@Override
			public void onComplete(List<RaveSharingManager.RaveShareRequest> requests, RaveException exception) {
				listener.onComplete(exception);
			}
		});
	}

	private static List<RaveContact> getRaveContacts(List<Contact> contacts) {
		ArrayList<RaveContact> raveContacts = new ArrayList<RaveContact>();
		if (contacts != null && !contacts.isEmpty()) {
			for (Contact contact : contacts)
				raveContacts.add(new RaveContactImpl(contact));
		}
		return raveContacts;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void addContactsByUsername(List<String> usernames, RaveCompletionListener listener) {
		assertInitialized();
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		MidaLor.getManager().getMeManager().postContacts(ContactsSource.GG, ContactsPostField.USERNAMES, usernames);
	}

	@Override
	public void addPhoneBookContactsByEmail(List<String> emails, RaveCompletionListener listener) {
		assertInitialized();
		MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
		MidaLor.getManager().getMeManager().postContacts(ContactsSource.CONTACTS, ContactsPostField.EMAILS, emails);
	}

	/**
	 * The body is empty, so the argument has no effect.
	 */
	public void setPhoneBookAutoUpdate(boolean updatePhoneBookAutoUpdate) {
	}
	
	@Override
	public void fetchExternalFrom(final String pluginKeyName, final RaveContactsManager.RaveContactsFilter filter, final RaveContactsManager.RaveContactsListener listener) {
		assertInitialized();
		RaveConnectPlugin provider = (RaveConnectPlugin) MidaLor.authenticationManager.getConnectPlugin(pluginKeyName);
		// A missing or not-ready provider is reported right away with a null list and an
		// exception.
		if (provider == null || !provider.getLastKnownReadiness()) {
			callSafely(TAG, listener, null, new RaveException("Provider [" + pluginKeyName + "] not available"));
			return;
		}
		provider.fetchExternalContacts(new RaveContactsManager.RaveContactsListener() {
			@Override
			public void onComplete(List<RaveContact> contacts, RaveException exception) {
				if (exception != null) {
					callSafely(TAG, listener, null, exception);
					return;
				}
				// Filtering runs only after a successful fetch.
				filterContactsAndCallback(filter, contacts, listener);
			}
		});
	}

	@SuppressWarnings("unchecked")
	@Override
	public void fetchExternalFromAll(final RaveContactsManager.RaveContactsFilter filter, final RaveContactsManager.RaveContactsListener listener) {
		assertInitialized();
		// Maps each plugin key to whether that plugin has finished. The result is delivered once
		// every value is TRUE, so only the last plugin to finish delivers it. The map also serves
		// as the lock for that shared state.
		final HashMap<String, Boolean> callbackStatus = new HashMap<String, Boolean>();
		for (final RaveConnectPlugin lp : (Collection<RaveConnectPlugin>) (Collection) MidaLor.authenticationManager.getConnectPlugins())
			callbackStatus.put(lp.getKeyName(), Boolean.FALSE);
		// Collects contacts from all plugins and is only changed while holding the callbackStatus
		// lock.
		final List<RaveContact> combinedContacts = new ArrayList<RaveContact>();
		// With no plugin the loop below never runs, so the empty result is delivered here.
		if (callbackStatus.isEmpty()) {
			filterContactsAndCallback(filter, combinedContacts, listener);
		}
		for (final RaveConnectPlugin lp : (Collection<RaveConnectPlugin>) (Collection) MidaLor.authenticationManager.getConnectPlugins()) {
			// Plugins that are not ready, or that do not support external contacts, are marked
			// done at once so they never block delivery.
			if (lp.getLastKnownReadiness() && lp.supportsExternalContacts()) {
				lp.fetchExternalContacts(new RaveContactsManager.RaveContactsListener() {
					@Override
					public void onComplete(List<RaveContact> contacts, RaveException exception) {
						// Callbacks may run on other threads, alongside each other and alongside
						// the marking loop, so reads and updates are serialized here.
						synchronized (callbackStatus) {
							if (contacts != null) combinedContacts.addAll(contacts);
							callbackStatus.put(lp.getKeyName(), Boolean.TRUE);
							Iterator<String> keyIterator = callbackStatus.keySet().iterator();
							while (keyIterator.hasNext()) {
								String key = keyIterator.next();
								// Example with A (ready, supported) and B (not ready), starting
								// from {A:false, B:false}. If A's callback arrives late, B's
								// marking finds A still false and returns early, and A's callback
								// then delivers. If A answers synchronously, A's callback returns
								// early and B's marking delivers.
								if (callbackStatus.get(key).equals(Boolean.FALSE)) return;
							}
							filterContactsAndCallback(filter, combinedContacts, listener);
						}
					}
				});
			} else {
				synchronized (callbackStatus) {
					callbackStatus.put(lp.getKeyName(), Boolean.TRUE);
					boolean done = true;
					for (Iterator<String> iter = callbackStatus.keySet().iterator(); iter.hasNext(); ) {
						String key = iter.next();
						if (callbackStatus.get(key).equals(Boolean.FALSE)) {
							done = false;
						}
					}
					if (done) {
						filterContactsAndCallback(filter, combinedContacts, listener);
					}
				}
			}

		}
	}

	@Override
	public void startFriendSyncFor(final String pluginKeyName, final RaveCompletionListener listener) {
		final RaveConnectPlugin plugin = (RaveConnectPlugin) MidaLor.authenticationManager.getConnectPlugin(pluginKeyName);
		if (plugin == null) {
			callSafely(TAG, listener, new RaveException("No plugin for " + pluginKeyName));
			return;
		}
		// The progress indicator is dismissed on both the success and failure paths.
		MidaLor.getProgress().show("Connecting with " + plugin.getDisplayName() + "...", null);
		((RaveCoreAuthentication)MidaLor.authenticationManager).acquireToken(plugin, new RaveCompletionListener() {
			@Override
			public void onComplete(RaveException exception) {
				if (exception == null) {
					// Forcing skips only the interval check; isFriendSyncEnabled must still hold
					// for the sync to run.
					plugin.setFriendsSyncEnabled(true);
					tryFriendsSync(pluginKeyName, true, new RaveCompletionListener() {
						@Override
						public void onComplete(RaveException exception) {
							MidaLor.getProgress().dismiss();
							if (listener != null) listener.onComplete(exception);
						}
					});
				} else {
					MidaLor.getProgress().dismiss();
					callSafely(TAG, listener, exception);
				}
			}
		});
	}

	@Override
	public void stopFriendSyncFor(String pluginKeyName) {
		RaveConnectPlugin plugin = (RaveConnectPlugin) MidaLor.authenticationManager.getConnectPlugin(pluginKeyName);
		// An unknown key is ignored.
		if (plugin != null) plugin.setFriendsSyncEnabled(false);
	}

	@Override
	public void tryFriendsSync(final String pluginKeyName, boolean force, final RaveCompletionListener listener) {
		RaveConnectPlugin plugin = (RaveConnectPlugin) MidaLor.authenticationManager.getConnectPlugin(pluginKeyName);
		if (plugin == null) {
			callSafely(TAG, listener, new RaveException("No plugin for " + pluginKeyName));
			return;
		}
		// If sync is disabled or not yet due, the listener gets a null exception at the end.
		if (isFriendSyncEnabled(pluginKeyName)) {
			boolean doSync = force;
			if (!doSync) {
				Date lastSync = plugin.getLastFriendsSyncDate();
				// The elapsed time in milliseconds is compared directly to ContactsUpdateInterval.
				// For example, a last sync 600000 ms ago runs again with an interval of 300000 but
				// is skipped with 3600000. A plugin that has never synced always syncs.
				if (lastSync == null || ((new Date()).getTime() - lastSync.getTime()) > RaveSettings.getAsInteger(RaveSettings.General.ContactsUpdateInterval))
					doSync = true;
			}
			if (doSync) {
				// On this path the plugin calls the listener itself, and the return prevents a
				// second call.
				plugin.syncFriends(listener);
				return;
			}
		}
		callSafely(TAG, listener, null);
	}

	@SuppressWarnings("unchecked")
	private void tryFriendsSyncAll(RaveCompletionListener listener) {
		// The double cast through raw Collection changes the element type of the plugin collection
		// so it can be iterated as connect plugins.
		Iterator<RaveConnectPlugin> pluginIterator = ((Collection<RaveConnectPlugin>) (Collection) MidaLor.authenticationManager.getConnectPlugins()).iterator();
		// Plugins sync one at a time, and each starts only after the previous one's callback.
		attemptFriendsSyncNextOrDone(pluginIterator, listener);
	}

	private void tryFriendsSyncIterator(final Iterator<RaveConnectPlugin> pluginIterator, final RaveCompletionListener listener) {
		// Callers check hasNext first.
		RaveConnectPlugin plugin = pluginIterator.next();
		tryFriendsSync(plugin.getKeyName(), false, new RaveCompletionListener() {
			@Override
			public void onComplete(RaveException exception) {
				// The exception is ignored so that one plugin's failure does not stop the
				// remaining plugins.
				attemptFriendsSyncNextOrDone(pluginIterator, listener);
			}
		});
	}

	private void attemptFriendsSyncNextOrDone(final Iterator<RaveConnectPlugin> pluginIterator, final RaveCompletionListener listener) {
		if (pluginIterator.hasNext())
			tryFriendsSyncIterator(pluginIterator, listener);
		else
			listener.onComplete(null);
	}

	@Override
	public boolean isFriendSyncEnabled(String pluginKeyName) {
		RaveConnectPlugin plugin = (RaveConnectPlugin) MidaLor.authenticationManager.getConnectPlugin(pluginKeyName);
		if (plugin == null) return false;
		// Without a current token a plugin never counts as sync-enabled.
		if (plugin.getCurrentToken() == null) return false;
		RaveConnectPlugin.RaveFriendsSyncState state = plugin.getFriendsSyncState();
		if (state == RaveConnectPlugin.RaveFriendsSyncState.ENABLED)
			return !MidaLor.isAuthenticated() || (plugin.getLastKnownReadiness());
		if (state == RaveConnectPlugin.RaveFriendsSyncState.DISABLED) return false;
		// For states other than ENABLED and DISABLED, sync depends on the plugin being ready and
		// its key being listed in AutoSyncFriends.
		List<String> autoSyncPlugins = RaveSettings.getAsList(RaveSettings.General.AutoSyncFriends);
		boolean autoSyncEnabled = autoSyncPlugins != null && autoSyncPlugins.contains(pluginKeyName);
		return plugin.getLastKnownReadiness() && autoSyncEnabled;
	}
	
	private void filterContactsAndCallback(final RaveContactsFilter filter, final List<RaveContact> combinedContacts, final RaveContactsManager.RaveContactsListener listener) {
		// Any filter other than INCLUDE_ALL first refreshes this application's contacts from the
		// server, including the friend sync pass, before comparing.
		if (filter != RaveContactsFilter.INCLUDE_ALL) { // if not include all
			updateAllUsingThisApplication(new RaveCompletionListener() {
				@Override
				public void onComplete(RaveException exception) {
					if (exception != null) {
						callSafely(TAG, listener, null, exception);
						return;
					}
					// Reads the cache that the update above just refreshed.
					List<RaveContact> thisAppContacts = getAllUsingThisApplication();
					List<RaveContact> filteredContacts = new ArrayList<RaveContact>();
					for (RaveContact contact : combinedContacts) {
						boolean isUsingThisApp = isContactOfAny(thisAppContacts, contact);
						// EXCLUDE_USING_APP keeps contacts not using the app; any other
						// non-INCLUDE_ALL filter keeps only those using it.
						if (filter == RaveContactsFilter.EXCLUDE_USING_APP) {
							if (!isUsingThisApp)
								filteredContacts.add(contact);
						} else { // if include only
							if (isUsingThisApp)
								filteredContacts.add(contact);	
						}
					}
					callSafely(TAG, listener, filteredContacts, null); 					
				}
			});
		} else callSafely(TAG, listener, combinedContacts, null);
	}

	private static boolean isContactOfAny(List<RaveContact> thisAppContacts, RaveContact contact) {
		// Only the Facebook and Google+ keys are compared. A contact with ids under other keys
		// never matches, so EXCLUDE_USING_APP keeps it and the include-only filter drops it.
		return isContactOf("Facebook", thisAppContacts, contact) ||
			   isContactOf("Google+", thisAppContacts, contact);
	}

	private static boolean isContactOf(String pluginKeyName, List<RaveContact> thisAppContacts, RaveContact contact) {
		for (RaveContact c : thisAppContacts) {
			String providerId = c.getExternalIds().get(pluginKeyName);
			// A match needs a non-null id under the same key on both contacts.
			if (providerId != null && providerId.equals(contact.getExternalIds().get(pluginKeyName))) return true;
		}
		return false;
	}
	
	/**
	 * A null listener is skipped, and anything the listener throws is logged and swallowed so it
	 * cannot break the caller's flow.
	 */
	protected void callSafely(String tag, RaveContactsManager.RaveContactsListener listener, List<RaveContact> contacts, RaveException exception) {
		if (listener != null) {
			try {
				listener.onComplete(contacts, exception);
			} catch (Throwable t) {
				RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), t);
			}
		}
	}
	
	@Override
	public RaveContact createContactInstance(String source, String externalId, String displayName, String pictureURL) {
		// Builds a contact in memory only, without touching the cache or the server.
		return new RaveContactImpl(source, externalId, displayName, pictureURL);
	}

}
