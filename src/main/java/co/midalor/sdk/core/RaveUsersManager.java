package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.internal.core.RaveUserImpl;

import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The <code>RaveUsersManager</code> interface is the access point for the functionality that is
 * associated with getting and setting users in the Rave system.
 */
public interface RaveUsersManager {

    /**
     * <p>This interface provides a way for the application developer to receive notifications when
     * the state of the associated Rave current user changes.</p>
     */
    public interface RaveCurrentUserObserver {

        /**
         * <p>This method is called to notify the observer that the associated Rave current user has
         * been updated.  The collection of changed fields that is passed to this method lets the
         * observer know which user model properties were updated.</p>
         *
         * @param updatedFields the list of fields that have been changed due to this update
         */
        public void userChanged(Collection<String> updatedFields);

    }

    /**
     * <p>This interface provides a way for the application developer to receive the result of an
     * account existence check.</p>
     */
    public interface RaveAccountExistsListener {

        /**
         * <p>This method is called by the SDK to notify the observer when an account existence
         * check completes.</p>
         *
         * @param value <i>true</i> if the account exists; <i>false</i> if it does not
         *
         * @param linked <i>true</i> if the account is linked; <i>false</i> otherwise
         *
         * @param error the <code>RaveException</code> object that contains information about the
         * error that caused this operation to fail, or <code>null</code> on success
         */
        void onComplete(boolean value, boolean linked, RaveException error);

    }


    /**
     * <p><code>RaveUserChanges</code> instances contain changes to the current user that are to
     * be sent to the server with <code>pushUserChanges()</code>.</p>
     */
    public static class RaveUserChanges {

        /**
         * The fields are public and each setter only assigns its field, so writing a field
         * directly has the same effect as calling its setter.
         */
        public String displayName;

        public String realName;

        public String email;

        /**
         * The setter stores the given Date reference as is, so changing that Date afterwards also
         * changes what this object holds.
         */
        public Date birthdate;

        public String gender;

        /**
         * <p>Sets the display name for the <code>RaveUserChanges</code> object.</p>
         *
         * @param displayName the display name for the account
         */
        public void setDisplayName(final String displayName) {
            this.displayName = displayName;
        }

        /**
         * <p>Sets the real name for the <code>RaveUserChanges</code> object.</p>
         *
         * @param realName the real name associated with the account
         */
        public void setRealName(final String realName) {
            this.realName = realName;
        }

        /**
         * <p>Sets the email address for the <code>RaveUserChanges</code> object.</p>
         *
         * @param email the email address associated with the account
         */
        public void setEmail(final String email) {
            this.email = email;
        }

        /**
         * <p>Sets the profile birthdate for the <code>RaveUserChanges</code> object.</p>
         *
         * @param birthdate the <code>Date</code> object that represents the profile birthdate for
         * this model
         */
        public void setBirthdate(final Date birthdate) {
            this.birthdate = birthdate;
        }

        /**
         * <p>Sets the gender information for the <code>RaveUserChanges</code> object.</p>
         *
         * @param gender the gender information for this user model
         */
        public void setGender(final String gender) {
            this.gender = gender;
        }

    }

    /**
     * <p>Callback interface used by {@link #fetchIdentities(RaveIdentitiesListener)} and
     * {@link #fetchIdentitiesForApplication(RaveIdentitiesListener)}</p>
     */
    public interface RaveIdentitiesListener {

        /**
         * Receives the identity list together with an error argument, the same completion shape as
         * the other listeners in this interface.
         */
        void onComplete(List<String> identities, RaveException error);

    }

    /**
     * <p>Fetches the current user's account information from the Rave server.</p>
     *
     * @param handler a callback that will be executed once the request is completed
     */
    public void updateCurrent(final RaveCompletionListener handler);

    /**
     * <p>Pushes the current user's information up to the Rave server.</p>
     *
     * @param handler a callback that will be executed once the request is completed
     */
    public void pushCurrent(final RaveCompletionListener handler);

    /**
     * <p>Pushes the fields indicated in <code>changes</code> to the Rave server.</p>
     *
     * @param changes a <code>RaveUserChanges</code> instance containing the local changes to be
     * pushed to the Rave server
     *
     * @param handler a callback that will be executed once the request is completed
     */
    public void pushUserChanges(
            final RaveUserChanges changes,
            final RaveCompletionListener handler
    );

    /**
     * <p>Uploads the file pointed to by <code>path</code> to the Rave server as the profile
     * picture.</p>
     *
     * @param path a <code>String</code> representing the path to the file to be uploaded
     *
     * @param handler a callback that will be executed once the request is completed
     */
    public void pushProfilePicture(final String path, final RaveCompletionListener handler);

    /**
     * Callback shared by all fetchRandomUsersForApplication overloads; it receives the user list
     * and an error argument together.
     */
    public interface RaveUsersListener {

        void onComplete(List<RaveUser> users, RaveException error);

    }

    /**
     * Fetch Rave registered Users
     */
    public void fetchRandomUsersForApplication(RaveUsersListener callback);

    /**
     * Variant that also takes rave_id; the four-argument form adds isRandom and size on top of it.
     */
    public void fetchRandomUsersForApplication(String rave_id, RaveUsersListener callback);

    /**
     * Widest form of the query; size is a plain int and this declaration puts no bound on it.
     */
    public void fetchRandomUsersForApplication(
            String rave_id,
            boolean isRandom,
            int size,
            RaveUsersListener callback
    );

    /**
     * <p>Gets a <code>RaveUser</code> instance for the user with the given ID.</p>
     *
     * @param userId A unique ID for the user to be retrieved.
     *
     * @return A <code>RaveUser</code> object representing the user with the specified user ID.
     */
    public RaveUser getUserById(final String userId);

    /**
     * <p>Updates the information of the user with the given ID.</p>
     *
     * @param userId the ID of the user whose information is to be updated
     * @param handler a callback that will be executed once the operation is completed
     */
    public void updateUserById(final String userId, final RaveCompletionListener handler);

    /**
     * The result arrives through AccessTokenListener.onComplete(token, error), the same call
     * RaveAccessTokenManager makes on its listener.
     */
    public void fetchAccessToken(AccessTokenListener callback);

    /**
     * <p>Fetches a list of supported social network identities.</p>
     *
     * @param callback <code>RaveIdentitiesListener</code> callback that obtains
     * <code>String</code> objects that identify the supported social networks
     */
    public void fetchIdentities(RaveIdentitiesListener callback);

    /**
     * Reports through the same RaveIdentitiesListener as fetchIdentities, so one listener type
     * serves both calls.
     */
    public void fetchIdentitiesForApplication(RaveIdentitiesListener callback);

    /**
     * Checks if thirdPartyId(e.g. phone number) has an associated social network account
     */
    void checkThirdPartyAccountExists(String thirdPartyId, RaveAccountExistsListener handler);

    /**
     * <p>Checks whether the given account name is registered on the Rave server.</p>
     *
     * @param displayName the name that is to be checked
     *
     * @param existsListener a {@link RaveAccountExistsListener} instance that processes the callback once the
     * check is completed.
     */
    public void checkAccountExists(
            String displayName,
            RaveAccountExistsListener existsListener
    );

    /**
     * <p>This adds an observer to watch for changes to the current Rave user.</p>
     *
     * @param observer the <code>RaveCurrentUserObserver</code> instance that is started watching
     * for changes to the current Rave user.
     */
    public void addCurrentUserObserver(final RaveCurrentUserObserver observer);

    /**
     * <p>This removes an observer from the list of objects that are watching for changes to the
     * current Rave user.</p>
     *
     * @param observer the <code>RaveCurrentUserObserver</code> instance that is stopped from
     * watching for changes to the current Rave user.
     */
    public void removeCurrentUserObserver(final RaveCurrentUserObserver observer);

    /**
     * Returns the implementation type RaveUserImpl rather than the RaveUser interface returned by
     * getUserById.
     */
    public RaveUserImpl getCurrent();

}
