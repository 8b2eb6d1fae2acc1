/*
 * Declares the contract every third-party connect plugin meets so the SDK core can drive it
 * without knowing the service behind it. The core uses it to get and migrate tokens, share, post
 * and fetch contacts, and mirror achievements and scores. It also uses it to forward activity
 * lifecycle and results, check readiness, and track friend syncing. Capability queries such as
 * supportsShare or supportsPost come in pairs with the action they guard.
 */
package co.midalor.sdk.connect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.core.RaveAuthenticationManager;
import co.midalor.sdk.core.RaveContactsManager;

import java.util.Date;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public interface RaveConnectPlugin {

    /**
     * The plain result of mapConnectResponse: the service's user ID and whether the account counts
     * as connected.
     */
    public static class ConnectState {
        public String userId;
        public boolean isConnected;
    }

    /**
     * Chooses which token getCurrentToken returns.
     */
    public enum RaveTokenType {
        ACCESS,
        SECRET
    }

    // 3rd party SDK lifecycle
    public void initialize(Context context);

    // additional RaveConnectPlugin lifecycle
    public void getNewToken(RaveCompletionListener listener);
    public String getCurrentToken(RaveTokenType format);
    /**
     * In RaveConnectPluginBase this returns the ACCESS form of the one-argument version.
     */
    public String getCurrentToken();
    public void logOut();

    // <3rd party>UI Utilities
    public boolean supportsShare();
    /**
     * Callers check supportsShare first; results come back through the share-requests listener
     * rather than a plain completion.
     */
    public void share(List<String> userIdentifiers, String subject, String message, RaveConnectPluginShareRequestsListener listener);
    public boolean supportsPost();
    public void post(String subject, String message, String imageBase64, RaveCompletionListener listener);
    public boolean supportsExternalContacts();
    public void fetchExternalContacts(RaveContactsManager.RaveContactsListener listener);
    public String getShareInstallId();
    public boolean supportsShareInstalled();

    // token migration
    public void useTokenForRaveUpgrade(String string);
    public boolean hasMigratableTokenData();
    public void attemptTokenMigration(RaveCompletionListener listener);
    public boolean supportsTokenMigration();

    // rave core interaction
    public Map<String,?> getRaveAuthDictionary();
    public String getRaveAuthKey();
    /**
     * Turns a connect response from the server into a ConnectState; it may throw when the JSON
     * lacks the expected fields.
     */
    public RaveConnectPlugin.ConnectState mapConnectResponse(JSONObject jsonObject) throws JSONException;

    /**
     * The map links each Rave achievement or leaderboard key to the service's own key, which the
     * matching mirror call then uses.
     */
    public void setAchievementKeyMap(Map<String, String> raveKeyToPluginKeyMap);

    public void mirrorUnlockAchievement(String achievementId, RaveCompletionListener listener);

    public void setLeaderboardKeyMap(Map<String, String> raveKeyToPluginKeyMap);

    public void mirrorSubmitScore(String leaderboardId, float score, RaveCompletionListener listener);

    // plugin data
    public String getKeyName();
    public String getDisplayName();
    public String getThirdPartySource();

    // activity lifecycle
    public void onStart(Activity activity);
    public void onStop();
    public void startActivityForResult(Intent intent, int requestCode);
    public void startIntentSenderForResult(IntentSender intent, int requestCode, Intent fillInIntent, int flagsMask, int flagsValues, int extraFlags) throws IntentSender.SendIntentException;
    /**
     * Its boolean return lets a plugin report whether it acted on the result.
     */
    public boolean onActivityResult(int requestCode, int resultCode, Intent data);
    public void onSaveInstanceState (Bundle outState);

    // readiness
    public boolean getLastKnownReadiness();
    public void checkReadiness(RaveAuthenticationManager.RaveReadinessListener listener);
    public boolean isServiceAvailable();
    public void syncFriends(RaveCompletionListener listener);
    public String getCurrentUid();

    // Friends Sync State
    public void setFriendsSyncEnabled(boolean enabled);

    /**
     * DEFAULT means no preference has been stored yet. ENABLED and DISABLED reflect the last value
     * passed to setFriendsSyncEnabled.
     */
    public static enum RaveFriendsSyncState {
        DEFAULT,
        ENABLED,
        DISABLED
    };
    public RaveFriendsSyncState getFriendsSyncState();
    /**
     * In RaveConnectPluginBase this is null until a friend sync has been recorded.
     */
    public Date getLastFriendsSyncDate();

}
