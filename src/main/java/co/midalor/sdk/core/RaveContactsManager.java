package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;

import java.util.List;

/**
 * Each get* returns a list directly, while the matching update* reports completion through a
 * listener.
 */
public interface RaveContactsManager {
    /**
     * Filter passed to the external-contact fetches to choose contacts by whether they use the
     * application.
     */
    public static enum RaveContactsFilter {
        INCLUDE_ALL, INCLUDE_ONLY_USING_APP, EXCLUDE_USING_APP
    }

    /**
     * The contact list and the exception arrive in the same callback.
     */
    public static interface RaveContactsListener {
        public void onComplete(List<RaveContact> contacts, RaveException exception);
    }

    // get contacts: all contacts
    public List<RaveContact> getAll();

    public void updateAll(RaveCompletionListener completionListener);

    // get contacts: contacts using the given application
    public List<RaveContact> getAllUsingApplication(String application);

    public void updateAllUsingApplication(String application, RaveCompletionListener completionListener);

    /**
     * Same as getAllUsingApplication, but without naming the application.
     */
    public List<RaveContact> getAllUsingThisApplication();

    public void updateAllUsingThisApplication(RaveCompletionListener completionListener);

    // contact management: add
    public void addContactsByUsername(List<String> username, RaveCompletionListener completionListener);

    public void addPhoneBookContactsByEmail(List<String> emails, RaveCompletionListener completionListener);

    // contact management: 3rd party
    // get external contacts: get external contacts from plugin with these contact sources
    public void fetchExternalFrom(String plugin, RaveContactsFilter filter, RaveContactsListener completion);

    public void fetchExternalFromAll(RaveContactsFilter filter, RaveContactsListener completion);

    // contact management: create
    // create Rave contact without creating Rave user
    public RaveContact createContactInstance(String username, String raveid, String thumbnail, String key);

    // contact management: friend syncing
    public void startFriendSyncFor(String thirdPartyPlugin, RaveCompletionListener completionListener);

    /**
     * Unlike startFriendSyncFor, stopping takes no listener and reports no completion.
     */
    public void stopFriendSyncFor(String thirdPartyPlugin);

    public boolean isFriendSyncEnabled(String thirdPartyPlugin);

    // contact management: deletion
    public void deleteContact(String raveId, RaveCompletionListener completionListener);

    // contact management: app invites
    public void inviteToAppVia(String invitationMessage, List<RaveContact> contacts, String plugin,
            RaveCompletionListener completion);

    /**
     * Looked up by the same rave id that deleteContact takes.
     */
    public RaveContact getContactByRaveId(String raveId);

    public List<RaveContact> getFacebook();

    public void updateFacebook(RaveCompletionListener raveCompletion);
}
