package co.midalor.sdk;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import co.midalor.sdk.core.RaveAchievementsManager;
import co.midalor.sdk.core.RaveAppDataKeysManager;
import co.midalor.sdk.core.RaveAuthenticationManager;
import co.midalor.sdk.core.RaveContactsManager;
import co.midalor.sdk.core.RaveGiftsManager;
import co.midalor.sdk.core.RaveLeaderboardsManager;
import co.midalor.sdk.core.RavePromotionsManager;
import co.midalor.sdk.core.RaveSharingManager;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.core.RaveUsersManager;
import co.midalor.sdk.internal.RaveSystemManager;
import co.midalor.sdk.internal.core.RaveAchievementsManagerImpl;
import co.midalor.sdk.internal.core.RaveAppDataKeysManagerImpl;
import co.midalor.sdk.internal.core.RaveAuthenticationManagerImpl;
import co.midalor.sdk.internal.core.RaveContactsManagerImpl;
import co.midalor.sdk.internal.core.RaveCoreAuthentication;
import co.midalor.sdk.internal.core.RaveCoreManager;
import co.midalor.sdk.internal.core.RaveGiftsManagerImpl;
import co.midalor.sdk.internal.core.RaveLeaderboardsManagerImpl;
import co.midalor.sdk.internal.core.RavePromotionsManagerImpl;
import co.midalor.sdk.internal.core.RaveSharingManagerImpl;
import co.midalor.sdk.internal.core.RaveUsersManagerImpl;
import co.midalor.sdk.internal.core.auth.RaveMetaUser;
import co.midalor.sdk.internal.net.NetworkUtils;
import co.midalor.sdk.internal.service.ConfigAlarmServiceController;
import co.midalor.sdk.ui.RaveProgressDialogDisplay;
import co.midalor.sdk.ui.RaveProgressDisplay;
import co.midalor.util.logger.RaveLog;

import java.io.InputStream;

/**
 * The static entry point of the SDK. The host app calls initializeRave once (e.g. from its first
 * Activity's onCreate) and onStart/onStop from each Activity's matching lifecycle methods.
 * 
 * <p>
 * The managers exist before initializeRave, without a context, so that plugins, policies and
 * listeners can be registered on them first; initializeRave hands them the application context.
 */
public class MidaLor {

	private static final String TAG = "MidaLor";

	/*
	 * Built in this order on purpose: the app data keys manager registers itself as an observer of
	 * the users manager in its constructor.
	 */
	public static RaveAuthenticationManager authenticationManager = new RaveAuthenticationManagerImpl(null);
	public static RaveUsersManager usersManager = new RaveUsersManagerImpl(null);
	public static RaveContactsManager contactsManager = new RaveContactsManagerImpl(null);
	public static RaveGiftsManager giftsManager = new RaveGiftsManagerImpl(null);
	public static RaveLeaderboardsManager leaderboardsManager = new RaveLeaderboardsManagerImpl(null);
	public static RaveAchievementsManager achievementsManager = new RaveAchievementsManagerImpl(null);
	public static RaveAppDataKeysManager appDataKeysManager = new RaveAppDataKeysManagerImpl(null);
	public static RaveSharingManager sharingManager = new RaveSharingManagerImpl(null);
	public static RavePromotionsManager promotionsManager = new RavePromotionsManagerImpl(null);

	/**
	 * Set when initializeRave starts the system manager, cleared when that start fails.
	 */
	private static RaveSystemManager systemManager;

	private static RaveProgressDisplay progress;

	private static BroadcastReceiver networkChangeReceiver;

	private static boolean configUpdatesStarted = false;

	/**
	 * The system manager of a started SDK.
	 * 
	 * @throws RuntimeException when initializeRave has not been called (or failed)
	 */
	public static RaveSystemManager getManager() {
		RaveSystemManager manager = systemManager;
		if (manager == null) {
			throw new RuntimeException("Rave has not been started.  You must call MidaLor.initializeRave() first.");
		}
		return manager;
	}

	public static void initializeRave(Context context) {
		initializeRave(context, null, null);
	}

	public static void initializeRave(Context context, RaveCompletionListener listener) {
		initializeRave(context, null, listener);
	}

	public static void initializeRave(Context context, InputStream configStream) {
		initializeRave(context, configStream, null);
	}

	/**
	 * Loads the settings (explicit ones, then the manifest meta-data, then configStream or
	 * res/raw/config), opens the cache and the server connections, then runs the login chain.
	 * The listener hears once the login chain is done, or at once if the start fails.
	 * 
	 * @param context any context of the app; its application context is kept
	 * @param configStream JSON settings, or null to read res/raw/config
	 * @param listener told when the SDK is ready, may be null
	 */
	public static void initializeRave(Context context, InputStream configStream, RaveCompletionListener listener) {
		Context appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;

		systemManager = RaveSystemManager.getInstance();
		try {
			systemManager.init(appContext, configStream);
		} catch (Exception e) {
			RaveLog.e(TAG, "Rave initialization failed: " + e.getMessage(), e);
			systemManager = null;
			if (listener != null) {
				listener.onComplete(e instanceof RaveException ? (RaveException) e : new RaveException(e));
			}
			return;
		}

		for (Object manager : getManagers()) {
			((RaveCoreManager) manager).setContext(appContext);
		}

		// Before the login chain: it can reach calls that assert initialization.
		RaveSystemManager.setIsInitializedInternal(true);

		startConfigUpdates(appContext);
		registerNetworkChangeReceiver(appContext);

		for (Object manager : getManagers()) {
			if (manager != authenticationManager) {
				((RaveCoreManager) manager).onRaveInit(null);
			}
		}
		// Last: it initializes the plugins and runs the login chain, then calls the listener.
		((RaveCoreManager) authenticationManager).onRaveInit(listener);
	}

	private static Object[] getManagers() {
		return new Object[] { authenticationManager, usersManager, contactsManager, giftsManager, leaderboardsManager,
				achievementsManager, appDataKeysManager, sharingManager, promotionsManager };
	}

	/**
	 * Starts the periodic configuration (skin) update check. An interval of 0 turns it off.
	 */
	private static void startConfigUpdates(Context appContext) {
		if (configUpdatesStarted) {
			return;
		}
		// The same setting the controller reads under its legacy name.
		if (RaveSettings.getAsInteger(RaveSettings.General.ConfigUpdateInterval) <= 0) {
			return;
		}
		try {
			ConfigAlarmServiceController controller = ConfigAlarmServiceController.getInstance();
			controller.initService(appContext, getManager().getMediator(), getManager().getConfigManager());
			controller.startAlarmService(appContext);
			configUpdatesStarted = true;
		} catch (Exception e) {
			RaveLog.e(TAG, "Could not start the configuration updates", e);
		}
	}

	/**
	 * Reruns the login chain (session, user refresh, friend sync) whenever the connectivity
	 * changes.
	 */
	private static void registerNetworkChangeReceiver(Context appContext) {
		if (networkChangeReceiver != null) {
			return;
		}
		networkChangeReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// The sticky broadcast delivered on registration is the current state, not a change.
				if (isInitialStickyBroadcast()) {
					return;
				}
				((RaveCoreAuthentication) authenticationManager).didNetworkChange(null);
			}
		};
		appContext.registerReceiver(networkChangeReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/**
	 * To be called from each Activity's onStart. Makes the activity the one scenes and dialogs are
	 * shown over, and checks the login state again (e.g. for a cross-app login made meanwhile).
	 * Does nothing while the SDK is not started.
	 */
	public static void onStart(Activity activity) {
		if (systemManager == null) {
			RaveLog.w(TAG, "onStart before a successful initializeRave, ignored");
			return;
		}
		systemManager.onStart(activity);
		((RaveCoreAuthentication) authenticationManager).onStart(null);
	}

	/**
	 * To be called from each Activity's onStop. Does nothing while the SDK is not started.
	 */
	public static void onStop() {
		onStop(null);
	}

	/**
	 * To be called from each Activity's onStop with that activity: a late onStop of the previous
	 * activity, after the next one's onStart, then leaves the next one's scenes running.
	 */
	public static void onStop(Activity activity) {
		if (systemManager == null) {
			return;
		}
		systemManager.onStop(activity);
	}

	public static boolean isInitialized() {
		return RaveSystemManager.isInitializedInternal();
	}

	/**
	 * True when there is a current user, a guest included.
	 */
	public static boolean isLoggedIn() {
		return ((RaveCoreAuthentication) authenticationManager).isLoggedIn();
	}

	public static boolean isLoggedInAsGuest() {
		return isLoggedIn() && getMetaUserState() == RaveUser.RaveUserState.ANONYMOUS;
	}

	public static boolean isPersonalized() {
		return isLoggedIn() && getMetaUserState() == RaveUser.RaveUserState.PERSONALIZED;
	}

	public static boolean isAuthenticated() {
		return isLoggedIn() && getMetaUserState() == RaveUser.RaveUserState.AUTHENTICATED;
	}

	private static RaveUser.RaveUserState getMetaUserState() {
		RaveMetaUser metaUser = ((RaveCoreAuthentication) authenticationManager).getMetaUser();
		return metaUser != null ? metaUser.getState() : null;
	}

	/**
	 * The current user, or null when there is none yet.
	 */
	public static RaveUser getCurrentUser() {
		return usersManager.getCurrent();
	}

	public static String getDeviceId() {
		return getManager().getDeviceIdManager().getDeviceId();
	}

	/**
	 * True when neither a mobile nor a Wi-Fi network is connected (or connecting).
	 */
	public static boolean isOfflineMode() {
		return !NetworkUtils.isNetworkConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkConnected(context);
	}

	/**
	 * The progress display the SDK shows over the current activity during sign-in and connect.
	 */
	public static RaveProgressDisplay getProgress() {
		if (progress == null) {
			progress = new RaveProgressDialogDisplay();
		}
		return progress;
	}

	public static boolean isPluginReady(String pluginKeyName) {
		return authenticationManager.lastKnownReadinessOf(pluginKeyName);
	}

	public static void checkReadinessOf(String pluginKeyName, RaveAuthenticationManager.RaveReadinessListener listener) {
		authenticationManager.checkReadinessOf(pluginKeyName, listener);
	}

	public static void connectTo(String pluginKeyName, RaveCompletionListener listener) {
		authenticationManager.connectTo(pluginKeyName, listener);
	}

	public static void loginWith(String pluginKeyName, RaveCompletionListener listener) {
		authenticationManager.loginWith(pluginKeyName, listener);
	}
}
