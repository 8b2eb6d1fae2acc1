package co.midalor.sdk.core;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.login.RaveLoginStatusListener;

import java.util.Collection;

/**
 * Plugins are named by string key throughout, and the same key is passed to the connect,
 * readiness, token and per-plugin policy methods.
 */
public interface RaveAuthenticationManager {

	/**
	 * getState maps codes 0 to 3 through an explicit switch. Reordering these constants keeps
	 * getState correct but changes ordinal().
	 */
	public static enum RaveCALState {
		STATE_NONE, STATE_NO_PERMISSION, STATE_ENABLED, STATE_OPTED_OUT;

		/**
		 * Maps a numeric cross-app login state code to its enum value.
		 */
		public static RaveCALState getState(int state) {
			switch (state) {
			case 0:
				return STATE_NONE;

			case 1:
				return STATE_NO_PERMISSION;

			case 2:
				return STATE_ENABLED;

			case 3:
				return STATE_OPTED_OUT;
			}

			// Any code outside 0 to 3, including negatives, falls back to STATE_NONE, so it cannot
			// be told apart from code 0.
			return STATE_NONE;
		}
	}

	/**
	 * A list of all the registered connect plug-ins for the application
	 * @return List of registered connect plug-ins
	 */
	public Collection<? extends Object> getConnectPlugins();

	/**
	 * Returns an object representing a connect plug-in associated with the
	 * name of the given third party
	 * 
	 * @param key
	 *            Third party plugin key name
	 * @return Object - return NULL if a correspond plugin object cannot be found
	 */
	public Object getConnectPlugin(String key);

	/**
	 * Register a third-party login plugin with Rave. The plugin is referenced
	 * via a string key (e.g. "facebook")
	 * 
	 * @param thirdPartyName
	 *            Name of the third party plugin to register
	 */
	public void registerConnectPlugin(String thirdPartyName);

	/**
	 * Registers a login plugin
	 * 
	 * @param plugin
	 *            The plugin to register
	 */
	public void registerConnectPlugin(RaveConnectPlugin plugin);

	/**
	 * Logs in as a guest
	 * 
	 * @param thirdPartyName
	 *            Name of the third party plugin to authenticate against
	 * @param completionListener
	 *            Completion listener for various status updates during the
	 *            process of logging in and connecting in to a third party
	 *            platform
	 */
	public void loginAsGuest(String thirdPartyName,
			RaveCompletionListener completionListener);

	/**
	 * Will log a user in using their third-party credentials. If they already
	 * have a Rave account, will just return it. If they don't have a Rave
	 * account, it will create one and then return it, passing the newly created
	 * RaveUser. created is true if the account was just created.
	 * 
	 * Returns error with error failure if plug-in lacks credentials for the
	 * given user.
	 * 
	 * @param thirdPartyName
	 *            Name of the third party plugin to authenticate against
	 * @param completionListener
	 *            Completion listener for various status updates during the
	 *            process of logging in and connecting in to a third party
	 *            platform
	 */
	public void loginWith(String thirdPartyName,
			RaveCompletionListener completionListener);

	/**
	 * Attempts to connect to a third party. If successful, returns the raveid,
	 * the username, and the third party credentials. If not successful, checks
	 * the conflict resolution policy to see how it should resolve the conflict.
	 * Manual, etc.
	 * 
	 * @param thirdPartyName
	 *            Name of the third party plugin to authenticate against
	 * @param completionListener
	 *            Completion listener for various status updates during the
	 *            process of logging in and connecting in to a third party
	 *            platform
	 */
	public void connectTo(String thirdPartyName,
			RaveCompletionListener completionListener);

	/**
	 * Attempts to connect to a third party. Overrides the default conflict
	 * resolution policy for this method only. If successful, returns the
	 * raveid, the username, and the third party credentials.
	 * 
	 * @param thirdPartyName
	 *            Name of the third party plugin to authenticate against
	 * @param connectConflictPolicy
	 *            The method in which to handle a conflict to connect to a third
	 *            party platform
	 * @param completionListener
	 *            Completion listener for various status updates during the
	 *            process of logging in and connecting in to a third party
	 *            platform
	 */
	public void connectTo(String thirdPartyName,
			RaveConflictResolutionPolicy connectConflictPolicy,
			RaveCompletionListener completionListener);

	/**
	 * Makes sure that the app and the third party are connected. If there is a
	 * login conflict, will automatically resolve the conflict. If the
	 * credentials do not exist on the third-party login, it will attempt to
	 * reauthenticate or initiate a new authentication. Appropriate errors will
	 * pass through Rave callbacks
	 * 
	 * 
	 * @param thirdPartyName
	 *            Name of the third party plugin
	 * @param completionListener
	 *            Completion listener for various status updates during the
	 *            process of logging in and connecting in to a third party
	 *            platform
	 */
	public void forceConnectTo(String thirdPartyName,
			RaveCompletionListener completionListener);

	/**
	 * Disconnects a user from a third party. If success callback executed - if
	 * the user is not already connected to the plugin, or the disconnect action
	 * was ignored.
	 * 
	 * @param thirdPartyName
	 *            Name of third party plugin
	 * @param completionListener
	 *            Completion listener for various status updates during the
	 *            process of disconnecting from a third party platform
	 */
	public void disconnectFrom(String thirdPartyName,
			RaveCompletionListener completionListener);

	/**
	 * Returns the last known readiness of a connect plugin
	 * 
	 * @param thirdPartyName
	 *            Name of third party plugin
	 * @return True/false
	 */
	public boolean lastKnownReadinessOf(String thirdPartyName);

	/**
	 * Returns the readiness of a connect plugin
	 * 
	 * @param thirdPartyName
	 *            Name of third party plugin
	 * @param readinessListener
	 *            Listener for platform readiness
	 */
	public void checkReadinessOf(String thirdPartyName,
			RaveReadinessListener readinessListener);

	/**
	 * Attempts to get the current token of the given type from a third party
	 * 
	 * @param thirdPartyName
	 *            Name of third party
	 * @param type
	 *            Type of token to retrieve
	 * @return Token value
	 */
	public String getCurrentTokenFrom(String thirdPartyName,
			RaveConnectPlugin.RaveTokenType type);

	/**
	 * Attempts to get the current token of the preferred token type from a
	 * third party
	 * 
	 * @param thirdPartyName
	 *            Name of third party
	 * @return Token value
	 */
	public String getCurrentTokenFrom(String thirdPartyName);

	/**
	 * Given a known token, upgrades a Rave account using that token
	 * 
	 * @param tokenKey
	 *            Key of token
	 * @param tokenValue
	 *            Value of token
	 */
	public void useTokenForRaveUpgradeWith(String tokenKey, String tokenValue);

	/**
	 * Logs out of Rave, including any third-party logins. This clears all
	 * associated tokens from the device, and returns the system to an anonymous
	 * state
	 * 
	 * @param completionCallback
	 *            Callback executed after the logout has completed. If the logout operation was
	 *            successfully queued, will return a success message
	 */
	public void logOut(RaveCompletionListener completionCallback);

	/**
	 * Refreshes the state of a connect plugin
	 * 
	 * @param thirdPartyName
	 *            Name of the third party plugin to refresh
	 * @param connectStateListener
	 *            Listener that will do something based on the refresh state
	 */
	public void fetchConnectStateOf(String thirdPartyName,
			RaveConnectStateListener connectStateListener);

	/**
	 * Will fetch information about the user's profile on a third-party API
	 * Listener could be used to check any third-party information and use it to
	 * auto-populate the user's information
	 * 
	 * @param thirdPartyName
	 *            Name of third party
	 * @param connectStateListener
	 *            Listener
	 */
	public void fetchThirdPartyInfo(String thirdPartyName,
			RaveConnectStateListener connectStateListener);

	/**
	 * Sets the default conflict resolution policy to the given policy
	 * 
	 * @param connectConflictPolicy
	 *            Policy applied if there is a connection error
	 */
	public void setDefaultConflictResolutionPolicy(
			RaveConflictResolutionPolicy connectConflictPolicy);

	/**
	 * Requests that, in the case of a connection conflict from the given
	 * third-party plugin, the given conflict resolution shall be used as the
	 * policy
	 * 
	 * Defaults to the default conflict resolution policy
	 * 
	 * @param plugin
	 *            Third-party plugin
	 * @param connectConflictPolicy
	 *            Connection conflict for the plugin
	 */
	public void setConflictResolutionPolicyFor(String plugin,
			RaveConflictResolutionPolicy connectConflictPolicy);

	/**
	 * Sets policy in the event of a disconnect from a third-party API
	 * 
	 * @param disconnectPolicy
	 *            Policy applied if there is a disconnect from a third-party
	 *            plugin
	 */
	public void setDefaultDisconnectPolicy(
			RaveDisconnectPolicy disconnectPolicy);

	/**
	 * Requests that, in the case of a disconnect from the given third-party
	 * plugin, the given disconnect resolution shall be used as the policy
	 * 
	 * @param plugin
	 *            Third-party plugin
	 * @param disconnectPolicy
	 *            Disconnect resolution for a disconnect from the plugin
	 */
	public void setDisconnectPolicyFor(String plugin,
			RaveDisconnectPolicy disconnectPolicy);

	/**
	 * Sets the default token refresh policy in the event of an invalid token.
	 * 
	 * @param invalidTokenPolicy
	 *            Policy which will be implemented if there is an invalid token
	 */
	public void setDefaultInvalidTokenPolicy(
			RaveInvalidTokenPolicy invalidTokenPolicy);

	/**
	 * Requests that, in the case of an invalid token from the given third-party
	 * plugin, the given token resolution shall be used as the policy
	 * 
	 * @param plugin
	 *            Third-party plugin
	 * @param invalidTokenPolicy
	 *            Token resolution policy if an invalid token is received
	 */
	public void setInvalidTokenPolicyFor(String plugin,
			RaveInvalidTokenPolicy invalidTokenPolicy);

	/**
	 * Set the callback to use for login status updates.
	 * 
	 * @param loginStatusListener
	 *            Listener for login callbacks
	 */
	public void setLoginStatusListener(
			RaveLoginStatusListener loginStatusListener);

	/**
	 * Sets the default behavior of what to do when an access token is directly
	 * injected into a login plugin, but a RaveID has not yet been issued for
	 * that user
	 * 
	 * @param importPolicy
	 *            Policy which will be followed if a token is injected into the
	 *            login plugin
	 */
	public void setDefaultTokenImportPolicy(
			RaveTokenImportPolicy importPolicy);

	/**
	 * Sets the behavior of what to do when an access token is directly injected
	 * into a login plugin, but a RaveID has not yet been issued for that user
	 * 
	 * @param key
	 *            Third-party key
	 * @param importPolicy
	 *            Policy which will be followed if a token is injected into the
	 *            login plugin
	 */
	public void setTokenImportPolicyFor(String key,
			RaveTokenImportPolicy importPolicy);

	/**
	 * Set the merge action for the user after executing a token conflict policy
	 * 
	 * @param mergePolicy
	 *            Merge action taken after a token conflict has been handled
	 */
	public void setMergePolicy(RaveMergePolicy mergePolicy);

	/**
	 * Checks to see if the user is logged into the same Rave account on
	 * multiple applications at the same time
	 * 
	 * @param completionListener
	 *            Listener notified when the check has completed
	 */
	public void checkCrossAppLogin(
			RaveCompletionListener completionListener);

	/**
	 * Fetches the CAL status
	 * 
	 * @return The current cross-app login state
	 */
	public RaveCALState getCALState();

	/**
	 * Sets whether the user wants to participate in cross-app login
	 * 
	 * @param optOut
	 *            Opt out state
	 */
	public void setCALOptOut(boolean optOut);

	/**
	 * The callback for disconnect resolution. This is used to notify Rave
	 * whether the processing of a third-party plugin disconnect has completed
	 * successfully or not.
	 */
	public interface RaveDisconnectResolutionCallback {
		/**
		 * @param success
		 *            Whether the disconnect handling was successful
		 * @param exception
		 *            Exception raised (if not successful)
		 */
		public void finishDisconnectHandling(boolean success,
				Exception exception);
	}

	/**
	 * Defines the protocol to be followed when connection conflicts occur
	 * 
	 * 
	 */
	public interface RaveConflictResolutionPolicy {

		/**
		 * The type of connect conflict
		 * 
		 * 
		 */
		public static enum ConflictType {
			/**
			 * 3rd party account already associated with another Rave account
			 */
			PluginAccountAlreadyAssociatedWithRaveAccount, PluginAccountAlreadyInUse
		}

		/**
		 * The callback that is triggered when there is a login conflict
		 * 
		 * @param plugin
		 *            The third-party plugin key
		 * @param conflictType
		 *            The type of login conflict
		 * @param exception
		 *            The exception (why the conflict occurred)
		 * @param resolutionCallback
		 *            The callback to execute after a resolution has been
		 *            executed
		 */
		public void onConnectConflict(String plugin, ConflictType conflictType,
				RaveException exception,
				RaveConflictResolutionCallback resolutionCallback);
	}

	/**
	 * The policy to be followed if there is an invalid token
	 * 
	 * 
	 */
	public interface RaveInvalidTokenPolicy {
		/**
		 * The callback that is triggered when there is a token refresh failure
		 * 
		 * @param thirdPartyName
		 *            The third-party plugin key that must refresh its tokens
		 * @param resolutionCallback
		 *            The encapsulated completion post-attempt
		 */
		public void onInvalidToken(String thirdPartyName,
				RaveInvalidTokenResolutionCallback resolutionCallback);

	}

	/**
	 * The callback used in the implementation of resolving a token
	 * 
	 * 
	 */
	public interface RaveInvalidTokenResolutionCallback {
		/**
		 * Notifies the callback that the token refresh was a success/failure
		 * 
		 * @param success
		 *            Whether the token refresh was a success or the given error
		 * @param exception
		 *            The exception to be logged, if any
		 */
		public void finishTokenRefresh(boolean success, Exception exception);
	}

	/**
	 * Defines the protocol to be followed when a disconnect occurs
	 * 
	 * 
	 */
	public interface RaveDisconnectPolicy {
		/**
		 * The callback triggered when there is a disconnect from a given
		 * platform
		 * 
		 * @param plugin
		 *            The third-party plugin key
		 * @param disconnectCallback
		 *            The callback to be executed after a disconnect has applied
		 *            for a given third party
		 */
		public void onDisconnect(String plugin,
				RaveDisconnectResolutionCallback disconnectCallback);
	}

	/**
	 * Defines a policy where the current token should be imported to Rave if a
	 * RaveID has not been issued
	 * 
	 * 
	 */
	public interface RaveTokenImportPolicy {
		/**
		 * Whether or not to import a token into Rave if the user does not
		 * currently have a Rave ID
		 * 
		 * @param key
		 *            Third-party key
		 * @return True if the token should be implemented
		 */
		public boolean shouldImportToken(String key);

		/**
		 * If the access token should be imported, the action which will be used
		 * to perform Rave registration will be executed and then Rave will
		 * control the rest of the flow
		 * 
		 * @param key
		 *            Third-party key
		 * @param callback
		 *            Encapsulated token import policy
		 */
		public void performPostImportAction(String key,
				RaveCompletionListener callback);
	}

	/**
	 * Callback to notify that the readiness check has been completed and
	 * whether an exception has been returned
	 * 
	 * 
	 */
	public interface RaveReadinessListener {
		/**
		 * Callback to notify that the readiness check has been completed
		 * 
		 * @param ready
		 *            Whether the user is ready
		 * @param exception
		 *            Any exception returned during the process (if any)
		 */
		public void onComplete(boolean ready, RaveException exception);
	}

	/**
	 * Callback to notify that the connect state fetch has been completed and
	 * whether an exception has been returned
	 * 
	 * 
	 */
	public interface RaveConnectStateListener {
		/**
		 * Callback to notify that the connect state fetch has been completed
		 * 
		 * @param stateChanged
		 *            Whether the state of the user has changed
		 * @param status
		 *            Status returned from the server
		 * @param exception
		 *            Any exception returned during the process (if any)
		 */
		public void onComplete(boolean stateChanged, String status,
				RaveException exception);
	}

	/**
	 * Callback to be followed when the conflict resolution has been performed
	 * 
	 * 
	 */
	public interface RaveConflictResolutionCallback {
		/**
		 * Called when using a manual resolution policy - implementer notifies
		 * Rave when manual conflict resolution has been completed, and whether
		 * an Exception was encountered
		 * 
		 * @param exception
		 *            Any Exception encountered during the process
		 */
		public void conflictHandlingComplete(Exception exception);
	}
}
