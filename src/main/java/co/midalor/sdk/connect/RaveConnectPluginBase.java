/*
 * Gives default behavior for nearly all RaveConnectPlugin methods, so a concrete plugin overrides
 * only what its service supports; getKeyName and getDisplayName are left to subclasses. Capability
 * checks return false and token and auth getters return null. getNewToken and
 * attemptTokenMigration complete at once with no error, while share, post and the mirror methods
 * do nothing. Per-plugin state is stored through the authentication manager's plugin persistence
 * manager and keyed by getKeyName(): cached tokens, the friend-sync preference and the last sync
 * time. checkReadiness chains login, user, connected ID, token and UID checks and records the
 * outcome in lastKnownReadiness.
 */
package co.midalor.sdk.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveSceneContext;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.RaveAuthentication;
import co.midalor.sdk.core.RaveAuthenticationManager;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveContactsManager;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.core.RaveUsersManager;
import co.midalor.sdk.internal.core.RaveCoreAuthentication;
import co.midalor.sdk.ui.ProxyResultListener;
import co.midalor.sdk.ui.SceneContextView;
import co.midalor.util.logger.RaveLog;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Any subclass's getKeyName must stay stable, because every stored value is looked up under it.
 */
public abstract class RaveConnectPluginBase implements RaveConnectPlugin {

    private static final String TAG = "RaveConnectPlugin";

    // Base implementation of plugins.

    // 3rd party SDK lifecycle
    public void initialize(Context context) {}

    // additional RaveConnectPlugin lifecycle
    public void logOut(){
        // clear ready status
        lastKnownReadiness = false;

        // clear Connect data
        ((RaveCoreAuthentication)MidaLor.authenticationManager).getPluginPersistenceManager().clearPluginData(getKeyName());
    }
    /**
     * Calls the listener directly, so unlike the callSafely helpers a null listener throws here.
     */
    public void getNewToken(RaveCompletionListener listener){ listener.onComplete(null); }
    public String getCurrentToken(RaveTokenType format){ return null; }
    /**
     * Overriding the one-argument version is enough for both; checkReadiness relies on this
     * no-argument form.
     */
    public String getCurrentToken(){ return getCurrentToken(RaveTokenType.ACCESS); }


    // <3rd party>UI Utilities
    public boolean supportsShare(){ return false; }
    public void share(List<String> userIdentifiers, String subject, String message, RaveConnectPluginShareRequestsListener listener){}
    public boolean supportsPost(){ return false; }
    public void post(String subject, String message, String imageBase64, RaveCompletionListener listener){}
    public boolean supportsExternalContacts(){ return false; }
    public void fetchExternalContacts(RaveContactsManager.RaveContactsListener listener){}
    public String getShareInstallId(){ return null; }
    public boolean supportsShareInstalled(){ return false; }

    // token migration
    public void useTokenForRaveUpgrade(String token){}
    public boolean hasMigratableTokenData(){ return false; }
    public void attemptTokenMigration(RaveCompletionListener listener){ listener.onComplete(null); };
    public boolean supportsTokenMigration(){ return false; }

    // core interaction
    public Map<String, ?> getRaveAuthDictionary() {
        return null;
    }

    public String getRaveAuthKey() {
        return null;
    }

    public RaveConnectPlugin.ConnectState mapConnectResponse(JSONObject jsonObject) throws JSONException {
        return null;
    }

    public void setAchievementKeyMap(Map<String, String> raveKeyToPluginKeyMap) {}

    public void mirrorUnlockAchievement(String achievementId, RaveCompletionListener listener) {}

    public void setLeaderboardKeyMap(Map<String, String> raveKeyToPluginKeyMap) {}

    public void mirrorSubmitScore(String leaderboardId, float score, RaveCompletionListener listener) {}

    // plugin data
    public String getThirdPartySource() { return null; }

    // activity lifecycle
    public void onStart(Activity activity) {
        // provide override opportunity
    }

    public void onStop() {
        // provide override opportunity
    }

    /**
     * The proxy listeners below pass every proxied result here, whatever its request code, and
     * ignore the returned value.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // provide override opportunity
        return false;
    }

    public void onSaveInstanceState (Bundle outState) {
        // provide override opportunity
    }

    /**
     * Launches through the topmost non-dialog scene view when there is one. Otherwise it falls
     * back to a proxy launch from the current Activity. Both paths need MidaLor's manager to be
     * set up.
     */
    public void startActivityForResult(final Intent intent, final int requestCode) {
        Activity activity = MidaLor.getManager().getCurrentActivity();
        SceneContextView sceneView = MidaLor.getManager().getSceneViewManager().getTopNonDialogView();
        if (sceneView != null) {
            sceneView.getSceneContext().startActivityForResult(intent, requestCode);
        } else if (activity != null) {
            // The listener is registered before the launch so it is in place when the result comes
            // back. It stays registered through results with other request codes and removes
            // itself only after the result for this requestCode.
            RaveSceneContext.addProxyResultListener(new ProxyResultListener() {
                @Override
                public void onActivityResult(int receivedRequestCode, int resultCode, Intent data) {
                    RaveConnectPluginBase.this.onActivityResult(receivedRequestCode, resultCode, data);
                    if (requestCode == receivedRequestCode) {
                        RaveSceneContext.removeProxyResultListener(this);
                    }
                }
            });
            RaveSceneContext.startProxyActivityForResult(activity, intent, requestCode);
        } else {
            // Neither a scene view nor a current Activity exists, so the intent cannot be started.
            throw new RuntimeException("No context available!");
        }
    }

    /**
     * Follows the same routing as startActivityForResult. A SendIntentException from the scene
     * view path reaches the caller, while the proxy path launches from the current Activity.
     */
    public void startIntentSenderForResult(IntentSender intent, final int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException {
        Activity activity = MidaLor.getManager().getCurrentActivity();
        SceneContextView sceneView = MidaLor.getManager().getSceneViewManager().getTopNonDialogView();
        if (sceneView != null) {
            sceneView.getSceneContext().startIntentSenderForResult(intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
        } else if (activity != null) {
            RaveSceneContext.addProxyResultListener(new ProxyResultListener() {
                @Override
                public void onActivityResult(int receivedRequestCode, int resultCode, Intent data) {
                    RaveConnectPluginBase.this.onActivityResult(receivedRequestCode, resultCode, data);
                    if (requestCode == receivedRequestCode) {
                        RaveSceneContext.removeProxyResultListener(this);
                    }
                }
            });
            RaveSceneContext.startProxyIntentSenderForResult(MidaLor.getManager().getCurrentActivity(), intent, requestCode, fillInIntent, flagsMask, flagsValues, extraFlags);
        } else {
            throw new RuntimeException("No context available!");
        }
    }

    /**
     * Both bounds are inclusive. A version below minimum throws and stops the plugin from being
     * used. A version above maximum only logs a warning, so untested newer versions still run.
     */
    protected void checkSDKVersion(String currentVersion, String minimum, String maximum) {
        int currentVersionInt = versionToInt(currentVersion);
        int minimumInt = versionToInt(minimum);
        int maximumInt = versionToInt(maximum);

        if (currentVersionInt < minimumInt) {
            throw new RuntimeException(getKeyName() + " SDK version [" + currentVersionInt + "] is below minimum supported version of [" + minimum + "]");
        }

        if (currentVersionInt > maximumInt) {
            RaveLog.w(TAG, getKeyName() + " SDK version [" + currentVersionInt + "] is newer than the latest verified version of [" + maximum + "]");
        }
    }

    /**
     * Packs major, minor and patch into one integer so versions compare numerically. For example,
     * "2.14.3-beta" becomes "2.14.3" and then 2*1,000,000 + 14*1000 + 3 = 2,014,003. Minor and
     * patch are expected to be below 1000 so they don't spill into the next position.
     */
    protected int versionToInt(String version) {
        int versionCode = 0;

        // Drops everything from the first hyphen, so pre-release suffixes do not affect the
        // comparison.
        String baseVersion = version.split("\\-")[0];
        String[] versionBits = baseVersion.split("\\.");

        // Missing parts count as zero, so "3" gives 3,000,000. A non-numeric part throws
        // NumberFormatException.
        versionCode += Integer.parseInt(versionBits[0]) * 1000 * 1000;
        if (versionBits.length > 1) {
            versionCode += Integer.parseInt(versionBits[1]) * 1000;
        }
        if (versionBits.length > 2) {
            versionCode += Integer.parseInt(versionBits[2]);
        }

        return versionCode;
    }

    /**
     * Each callSafely overload skips a null listener and catches anything the listener throws,
     * logging it under the given tag so it cannot disturb the plugin's own flow.
     */
    protected void callSafely(String tag, RaveCompletionListener listener, RaveException exception) {
        if (listener != null) {
            try {
                listener.onComplete(exception);
            } catch (Throwable e) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), e);
            }
        }
    }

    protected void callSafely(String tag, boolean isReady, RaveAuthenticationManager.RaveReadinessListener listener,
                              RaveException exception) {
        if (listener != null) {
            try {
                listener.onComplete(isReady, exception);
            } catch (Throwable e) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), e);
            }
        }
    }

    protected void callSafely(String tag, RaveUsersManager.RaveUsersListener listener, List<RaveUser> users,
                              RaveException exception) {
        if (listener != null) {
            try {
                listener.onComplete(users, exception);
            } catch (Throwable e) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), e);
            }
        }
    }

    protected void callSafely(String tag, RaveContactsManager.RaveContactsListener listener, List<RaveContact> contacts,
                              RaveException exception) {
        if (listener != null) {
            try {
                listener.onComplete(contacts, exception);
            } catch (Throwable e) {
                RaveLog.e(tag, "Error calling onComplete for listener " + listener.getClass().getName(), e);
            }
        }
    }

    /**
     * Stored per plugin under getKeyName(), so two plugins can use the same key without clashing.
     */
    protected void cacheToken(String key, String token) {
        ((RaveCoreAuthentication)MidaLor.authenticationManager).getPluginPersistenceManager().cacheToken(getKeyName(), key, token);
    }

    protected String getCachedToken(String key) {
        return ((RaveCoreAuthentication)MidaLor.authenticationManager).getPluginPersistenceManager().getCachedToken(getKeyName(), key);
    }

    /**
     * Written by checkReadiness and checkTokenUidMatchesRaveId, and reset to false by logOut.
     */
    protected boolean lastKnownReadiness = false;

    public boolean getLastKnownReadiness() {
        return lastKnownReadiness;
    }

    /**
     * Each early exit sets lastKnownReadiness to false and reports not ready with no exception. A
     * true result needs a logged-in user, a connected ID, a current token and a passing UID check,
     * in that order.
     */
    public void checkReadiness(final RaveAuthenticationManager.RaveReadinessListener listener) {
        RaveLog.d(TAG, "Checking readiness of " + getDisplayName());
        if (!MidaLor.isLoggedIn()) {
            RaveLog.d(TAG, "Not ready - not logged in");
            lastKnownReadiness = false;
            callSafely(TAG, false, listener, null);
            return;
        }
        final RaveUser user = MidaLor.getCurrentUser();
        if (user == null) {
            RaveLog.d(TAG, "Not ready - no user");
            lastKnownReadiness = false;
            callSafely(TAG, false, listener, null);
            return;
        }

        // The callback decides readiness from getConnectedId(user) and getCurrentToken() rather
        // than from its own arguments.
        RaveAuthentication.fetchConnectStateOf(getKeyName(), new RaveAuthenticationManager.RaveConnectStateListener() {
            @Override
            public void onComplete(boolean isConnected, String connectId, RaveException ex) {
                // With the base getThirdPartySource returning null, this is null, so a plugin that
                // overrides neither method is never ready.
                String connectedId = getConnectedId(user);
                if (connectedId == null) {
                    RaveLog.d(TAG, "Not ready - no connected ID");
                    lastKnownReadiness = false;
                    callSafely(TAG, false, listener, null);
                } else if (getCurrentToken() == null) {
                    RaveLog.d(TAG, "Not ready - no token");
                    lastKnownReadiness = false;
                    callSafely(TAG, false, listener, null);
                } else {
                    RaveLog.d(TAG, "Checking for UID match");
                    // This check runs last, and its answer, together with any exception, becomes
                    // both the stored readiness and the listener's result.
                    checkTokenUidMatchesRaveId(new UIDMatchListener() {
                        @Override
                        public void onCompletion(boolean readiness, RaveException ex) {
                            RaveLog.d(TAG, "Matches = " + readiness);
                            lastKnownReadiness = readiness;
                            callSafely(TAG, readiness, listener, ex);
                        }
                    });
                }
            }
        });
    }

    protected interface UIDMatchListener {
        public void onCompletion(boolean readiness, RaveException ex);
    }

    /**
     * The base version always reports ready. An override must call the listener exactly once,
     * because checkReadiness completes only through it.
     */
    protected void checkTokenUidMatchesRaveId(UIDMatchListener listener) {
        lastKnownReadiness = true;
        listener.onCompletion(true, null);
    }

    /**
     * Uses the user's third-party ID only for plugins that name a third-party source; otherwise
     * there is no connected ID.
     */
    protected String getConnectedId(RaveUser raveUser) {
        if (getThirdPartySource() != null) {
            return raveUser.getThirdPartyId();
        }
        return null;
    }

    public boolean isServiceAvailable() {
        return true;
    }

    /**
     * The base plugin has no friends to fetch, so it only records the sync time and reports
     * success.
     */
    public void syncFriends(RaveCompletionListener listener) {
        saveLastFriendsSyncDate();
        callSafely(TAG, listener, null);
    }

    public String getCurrentUid() {
        return null;
    }

    public void setFriendsSyncEnabled(boolean enabled) {
        ((RaveCoreAuthentication)MidaLor.authenticationManager).getPluginPersistenceManager().savePluginData(getKeyName(), "ShouldSyncFriends", enabled);
    }

    /**
     * Checks whether the key exists before reading its value, so an unset preference shows as
     * DEFAULT rather than as a stored false.
     */
    public RaveFriendsSyncState getFriendsSyncState() {
        boolean preference = ((RaveCoreAuthentication)MidaLor.authenticationManager).getPluginPersistenceManager().containsPluginData(getKeyName(), "ShouldSyncFriends");
        if (!preference) {
            return RaveFriendsSyncState.DEFAULT;
        }
        preference = ((RaveCoreAuthentication)MidaLor.authenticationManager).getPluginPersistenceManager().getPluginDataBoolean(getKeyName(), "ShouldSyncFriends", false);
        return preference ? RaveFriendsSyncState.ENABLED : RaveFriendsSyncState.DISABLED;
    }

    public Date getLastFriendsSyncDate() {
        long lastSyncDateL = ((RaveCoreAuthentication)MidaLor.authenticationManager).getPluginPersistenceManager().getPluginDataLong(getKeyName(), "LastFriendsSync", -1);
        // The stored value is milliseconds since the epoch, and -1 marks that no sync has been
        // saved yet.
        return lastSyncDateL == -1 ? null : new Date(lastSyncDateL);
    }

    protected void saveLastFriendsSyncDate() {
        ((RaveCoreAuthentication)MidaLor.authenticationManager).getPluginPersistenceManager().savePluginData(getKeyName(), "LastFriendsSync", new Date().getTime());
    }

    protected void migrateV2TokenStorage(String tokenKey) {
        ((RaveCoreAuthentication)MidaLor.authenticationManager).getPluginPersistenceManager().migrateFromV2(getKeyName(), tokenKey);
    }

}
