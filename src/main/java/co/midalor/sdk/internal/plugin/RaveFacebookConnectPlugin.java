/*
 * Connects the SDK to Facebook through the Facebook Android SDK: login and token caching, friend
 * contacts, app invites, posting and referral tracking from app links. initialize sets up the
 * Facebook SDK, and its completion callback creates a token tracker, activates app events and runs
 * any deferred app-link fetch that onStart queued before then. Login and invite flows register a
 * callback on the one CallbackManager before launching Facebook UI, and their results come back
 * through onActivityResult. The access token string is cached by the base class under TOKEN_KEY,
 * the Facebook user id in default shared preferences, and an app-link referral id in its own
 * preferences file until getShareInstallId consumes it.
 */
package co.midalor.sdk.internal.plugin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;

import bolts.AppLinks;

import co.midalor.sdk.RaveCanceledException;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RaveNoNetworkException;
import co.midalor.sdk.RaveSettings;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.connect.RaveConnectPlugin;
import co.midalor.sdk.connect.RaveConnectPluginBase;
import co.midalor.sdk.connect.RaveConnectPluginProxyActivity;
import co.midalor.sdk.connect.RaveConnectPluginShareRequestsListener;
import co.midalor.sdk.core.RaveContact;
import co.midalor.sdk.core.RaveContactsManager;
import co.midalor.sdk.core.RaveUser;
import co.midalor.sdk.internal.IOperationManager;
import co.midalor.sdk.internal.core.RaveContactImpl;
import co.midalor.sdk.internal.net.action.v2.enums.ContactsSource;
import co.midalor.util.logger.RaveLog;

import com.facebook.AccessToken;
import com.facebook.AccessTokenTracker;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookRequestError;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.applinks.AppLinkData;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.AppInviteContent;
import com.facebook.share.widget.AppInviteDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Plugin registered under the key "Facebook"; the base class supplies token storage, callSafely
 * and the shared logout behaviour used throughout.
 */
public class RaveFacebookConnectPlugin extends RaveConnectPluginBase {
    private static final String TAG = "RaveFacebookConnectPlugin";

    public static final String TYPE = "Facebook";
    public static final String DISPLAY_NAME = "Facebook";
    /**
     * Serves both as the plugin key returned by getKeyName and as the slot the base class caches
     * the access token string under.
     */
    public static final String TOKEN_KEY = "Facebook";

    /**
     * Preference key for the last known Facebook user id, read by getCachedFacebookUserId only
     * when the SDK has no current access token.
     */
    private static final String SHARED_PREF_KEY_FBUID = "co.midalor.login.FacebookLoginProvider.fbuid";

    /**
     * hasPublishPermission needs every entry here granted, and requestPublishPermission treats the
     * request as refused when every entry is declined.
     */
    private static final List<String> PUBLISH_PERMISSIONS = Arrays.asList(new String[]{
            "publish_actions"
    });

    /**
     * Separate private preferences file that holds one referral id taken from an app link, stored
     * under SHARED_PREF_REQUEST_KEY.
     */
    private static final String SHARED_PREF_REQUEST = "co.midalor.FacebookLoginProvider.FbRequest";
    private static final String SHARED_PREF_REQUEST_KEY = "RequestId";
    /**
     * Shared by the login, re-authorisation and invite-dialog flows; each registers its callback
     * here before showing Facebook UI, and onActivityResult feeds results back in.
     */
    private CallbackManager callbackManager;

    /**
     * Set only in the SDK init callback; onStart uses it to decide whether to fetch deferred link
     * data now or queue the fetch.
     */
    private boolean isInitialized;
    private Context context;
    /**
     * Holds at most one queued fetch; a second onStart before init completes replaces it, and the
     * init callback runs it once and clears it.
     */
    private Runnable deferredFetch;
    /**
     * Set by useTokenForRaveUpgrade; while non-null it makes hasMigratableTokenData true and is
     * what attemptTokenMigration installs as the current token.
     */
    private String upgradeToken;
    /**
     * Created in the init callback but started only by onStart, in its no-app-link branch, after
     * initialisation has finished.
     */
    private AccessTokenTracker accessTokenTracker;

    @Override
    public void initialize(Context context) {
        super.initialize(context);
        this.context = context;

        // If the class loads, the RuntimeException escapes, because the catches below handle only
        // the two class-not-found cases, so initialize stops before touching the SDK.
        try {
            Class.forName("com.facebook.Session");
            throw new RuntimeException("Rave requires Facebook SDK 4 or higher for Facebook integration");
        } catch (NoClassDefFoundError e) {
            // this is good, its not defined
        } catch (java.lang.ClassNotFoundException e) {
            // this is good, its not defined
        }

        // The application id and logging behaviours are set before sdkInitialize so the SDK starts
        // with them.
        FacebookSdk.setApplicationId(RaveSettings.get(RaveSettings.Facebook.ApplicationId));
        FacebookSdk.addLoggingBehavior(LoggingBehavior.DEVELOPER_ERRORS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.CACHE);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_INFO);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.GRAPH_API_DEBUG_WARNING);

        // The callback may run after initialize returns, so isInitialized, the tracker and the
        // deferred fetch are all handled inside it rather than here.
        FacebookSdk.sdkInitialize(context.getApplicationContext(), new FacebookSdk.InitializeCallback() {
            @Override
            public void onInitialized() {
                isInitialized = true;

                accessTokenTracker = new AccessTokenTracker() {
                    @Override
                    protected void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken) {
                        // Every token change goes through cacheToken, so a null or different token
                        // also clears the cached user id.
                        cacheToken(currentAccessToken != null ? currentAccessToken.getToken() : null);
                    }
                };

                activateApp();

                RaveLog.d(TAG, "Facebook SDK initialized");
                // Runs the fetch that onStart queued because it ran before initialisation
                // finished.
                if (deferredFetch != null) {
                    deferredFetch.run();
                    deferredFetch = null;
                }
            }
        });

        callbackManager = CallbackManager.Factory.create();
    }

    /**
     * Logs app activation only when the AppEventsEnabled setting is true; also called once from
     * the SDK init callback.
     */
    public void activateApp() {
        if (RaveSettings.getAsBoolean(RaveSettings.Facebook.AppEventsEnabled)) {
            AppEventsLogger.activateApp(context);
        }
    }

    @Override
    public void onStart(final Activity activity) {
        // If the user opened an app link, get the target URL
        Uri targetUrl = AppLinks.getTargetUrlFromInboundIntent(activity, activity.getIntent());
        // A direct app link wins: its referral query parameter is saved immediately, e.g. a target
        // with referral=123 stores "123"; without the parameter null is saved, which removes any
        // earlier id.
        if (targetUrl != null) {
            RaveLog.d(TAG, "App Link Target URL: " + targetUrl.toString());

            String referralId = targetUrl.getQueryParameter("referral");
            RaveLog.d(TAG, "Referral ID = " + referralId);

            saveFBRequestId(activity, referralId);
        } else {
            //See if we've been deferred linked
            final Runnable fetch = new Runnable() {
                public void run() {
                    AppLinkData.fetchDeferredAppLinkData(
                            activity,
                            RaveSettings.get(RaveSettings.Facebook.ApplicationId),
                            new AppLinkData.CompletionHandler() {
                                @Override
                                public void onDeferredAppLinkDataFetched(AppLinkData appLinkData) {
                                    // No deferred link data, or data without a target URI, leaves
                                    // the stored referral id untouched.
                                    if (appLinkData != null && appLinkData.getTargetUri() != null) {
                                        String referralId = appLinkData.getTargetUri().getQueryParameter("referral");
                                        RaveLog.d(TAG, "Referral ID = " + referralId);

                                        saveFBRequestId(activity, referralId);
                                    }
                                }
                            });
                }
            };

            // The token tracker is started only here, once initialisation is done, and only if it
            // is not already tracking.
            if (isInitialized) {
                if (accessTokenTracker != null && !accessTokenTracker.isTracking()) {
                    accessTokenTracker.startTracking();
                }

                fetch.run();
            } else {
                deferredFetch = fetch;
            }
        }
    }

    @Override
    public String getKeyName() {
        return TOKEN_KEY;
    }

    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        // The callback manager claims results for Facebook login and dialog requests; any other
        // request code falls through to the base class.
        if (callbackManager.onActivityResult(requestCode, resultCode, data)) {
            return true;
        }

        return super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Every outcome registers a null callback on the login manager, detaching this listener, so
     * each listener receives a single result.
     */
    private FacebookCallback<LoginResult> createLoginCallback(final RaveCompletionListener listener) {
        return new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult loginResult) {
                RaveLog.d(TAG, "Success");

                // The token is cached before the user id is stored because cacheToken clears the
                // stored id when the token changes; reversing the two would wipe the new id.
                cacheToken(loginResult.getAccessToken().getToken());
                onFacebookUserIdRetrieved(loginResult.getAccessToken().getUserId());

                LoginManager.getInstance().registerCallback(callbackManager, null);
                listener.onComplete(null);
            }

            @Override
            public void onCancel() {
                RaveLog.d(TAG, "Cancel");

                LoginManager.getInstance().registerCallback(callbackManager, null);
                listener.onComplete(new RaveCanceledException("canceled"));
            }

            @Override
            public void onError(FacebookException exception) {
                RaveLog.d(TAG, "Error - " + exception);

                LoginManager.getInstance().registerCallback(callbackManager, null);
                // A message containing CONNECTION_FAILURE becomes a no-network exception; any
                // other failure is wrapped in a plain RaveException.
                if (exception.getMessage() != null && exception.getMessage().contains("CONNECTION_FAILURE"))
                    listener.onComplete(new RaveNoNetworkException(exception.getMessage()));
                else
                    listener.onComplete(new RaveException(exception));
            }
        };
    }

    /**
     * FB has their own UI mechanism for dealing with asking for new permissions.
     * Just re-call login, and let FB figure out what to do
     */
    @Override
    public void getNewToken(final RaveCompletionListener listener) {
        // Check if we already have a FB access token
        if (AccessToken.getCurrentAccessToken() != null) {
            // An existing SDK token ends the call with success after re-caching it, without asking
            // for any read permissions.
            RaveLog.d(TAG, "Already have a FB access token");
            cacheToken(AccessToken.getCurrentAccessToken().getToken());
            listener.onComplete(null);
            return;
        }

        List<String> permissions = new ArrayList<String>();

        // get Permissions to request
        StringTokenizer st = new StringTokenizer(RaveSettings.get(RaveSettings.Facebook.ReadPermissions), ",");
        // ReadPermissions is a comma list; for example "email, public_profile" yields "email" and
        // "public_profile" after trimming, and consecutive commas produce no empty entries.
        while (st.hasMoreTokens()) {
            permissions.add(st.nextToken().trim());
        }

        RaveLog.d(TAG, "logging into Facebook with Read Permissions");
        // The callback is registered before login starts, so the result delivered through
        // onActivityResult reaches this listener.
        LoginManager.getInstance().registerCallback(callbackManager, createLoginCallback(listener));
        LoginManager.getInstance().logInWithReadPermissions(new RaveConnectPluginProxyActivity(this, MidaLor.getManager().getCurrentActivity()), permissions);
    }


    /**
     * yes, there are a few ways to do this. but, it works.
     */
    private boolean isFBAppInstalled(Context context) {
        // Reports true exactly when the package manager finds the com.facebook.katana package; a
        // NameNotFoundException means false.
        final PackageManager pm = context.getPackageManager();
        boolean app_installed = false;
        try {
            pm.getPackageInfo("com.facebook.katana", PackageManager.GET_ACTIVITIES);
            app_installed = true;
        } catch (PackageManager.NameNotFoundException e) {
            app_installed = false;
        }
        return app_installed;
    }

    @Override
    public Map<String, ?> getRaveAuthDictionary() {
        // Sent with the fixed version "2.0" and the current token; a missing token is stored as a
        // null value rather than leaving the key out.
        Map<String, String> authDict = new HashMap<String, String>();
        authDict.put("ga_version", "2.0");
        authDict.put("token", getCurrentToken());
        return authDict;
    }

    @Override
    public String getRaveAuthKey() {
        return "facebook";
    }

    @Override
    public ConnectState mapConnectResponse(JSONObject data) throws JSONException {
        ConnectState cs = new ConnectState();
        // Both "facebook" with a boolean "connected" and "user" must be present or a JSONException
        // is thrown; a missing fb_uid gives an empty string.
        JSONObject pluginData = data.getJSONObject("facebook");
        cs.isConnected = pluginData.getBoolean("connected");
        JSONObject user = data.getJSONObject("user");
        cs.userId = user.optString("fb_uid");
        return cs;
    }

    @Override
    public String getConnectedId(RaveUser user) {
        return user.getFacebookId();
    }

    private void cacheToken(String token) {
        String lastToken = getCurrentToken(RaveTokenType.ACCESS);

        // check if the token is different (meaning a different FB user is now logged in...
        if (token == null && lastToken != null || (lastToken != null && !lastToken.equals(token))) {
            onFacebookUserIdRetrieved(null);
        }

        cacheToken(TOKEN_KEY, token);
    }

    @Override
    public String getCurrentToken(RaveConnectPlugin.RaveTokenType type) {
        // The token type is ignored; every type maps to the single cached Facebook token.
        return getCachedToken(TOKEN_KEY);
    }

    @Override
    public void syncFriends(final RaveCompletionListener listener) {
        // Without a cached token the listener gets an error immediately and nothing is posted.
        if (getCurrentToken() == null) {
            callSafely(TAG, listener, new RaveException("No token available"));
            return;
        }

        // The callback is set on the shared me-manager before postContacts so that operation's
        // result reaches this listener; error code 302 also logs the user out before the error is
        // reported.
        MidaLor.getManager().getMeManager().setOperationCallback(new IOperationManager.IOperationCallback() {
            @Override
            public void publishResult(int operationCode, Object resultObj) {
                saveLastFriendsSyncDate();
                RaveLog.i(TAG, "Added FB Friends");
                callSafely(TAG, listener, null);
            }

            @Override
            public void error(int errorCode, String message) {
                if (errorCode == 302)
                    logOut();
                RaveLog.e(TAG, "Error adding FB Friends");
                callSafely(TAG, listener, RaveException.exception(errorCode, message));
            }
        });
        MidaLor.getManager().getMeManager().postContacts(ContactsSource.FACEBOOK, null, null);
    }

    @Override
    public void logOut() {
        // Clearing the token first also clears the user id when a token was cached; the explicit
        // clear after the SDK logout covers the case where none was.
        cacheToken(null);
        LoginManager.getInstance().logOut();

        onFacebookUserIdRetrieved(null);

        super.logOut();
    }

    @Override
    protected void checkTokenUidMatchesRaveId(UIDMatchListener listener) {
        String fbUid = getCachedFacebookUserId();
        RaveUser user = MidaLor.getCurrentUser();

        // No Facebook id with a signed-in user fails as an invalid token; with both present the
        // result is whether they match; with no user the check fails with an error.
        if (fbUid == null && user != null) {
            if (fbUid == null) {
                // invalid FB Session
                listener.onCompletion(false, new RaveException("Invalid Facebook Token"));
                return;

            } else {
                listener.onCompletion(fbUid.equals(user.getFacebookId()), null);
            }
        } else if (user != null && fbUid != null) {
            // check if this token is for the said user
            listener.onCompletion(fbUid.equals(user.getFacebookId()), null);
        } else {
            // no FB uid or no user info to check
            listener.onCompletion(false, new RaveException("No FacebookUID or no user available to check"));
        }
    }

    @Override
    public String getCurrentUid() {
        return getCachedFacebookUserId();
    }

    private void onFacebookUserIdRetrieved(final String fbuid) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        // commit writes synchronously; a null id removes the key, which is how logout and token
        // changes forget the user.
        prefs.edit().putString(SHARED_PREF_KEY_FBUID, fbuid).commit();
    }

    private String getCachedFacebookUserId() {
        // The live SDK token's user id takes precedence; the stored preference is only a fallback
        // when the SDK has no current token.
        if (AccessToken.getCurrentAccessToken() != null) {
            return AccessToken.getCurrentAccessToken().getUserId();
        } else {
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            return prefs.getString(SHARED_PREF_KEY_FBUID, null);
        }
    }

    @Override
    public boolean supportsShare() {
        return true;
    }

    /**
     * The referral id is a random int passed through Math.abs and appended as a referral query
     * parameter; for instance, 57 turns an invite URL with no query into one ending
     * "?referral=57".
     */
    @Override
    public void share(List<String> contactIds, String subject, String message, final RaveConnectPluginShareRequestsListener listener) {
        // NOTE: Ignores message and subject.

        final int referralId = Math.abs(new Random().nextInt());
        final String url = RaveSettings.get(RaveSettings.Facebook.AppInviteURL);

        // A missing or empty AppInviteURL setting reports an error without showing any dialog.
        if (url != null && !"".equals(url)) {
            AppInviteContent content = new AppInviteContent.Builder()
                    .setApplinkUrl(Uri.parse(url).buildUpon().appendQueryParameter("referral", String.valueOf(referralId)).build().toString())
                    .build();

            AppInviteDialog dialog = new AppInviteDialog(MidaLor.getManager().getCurrentActivity());
            // Registered on the shared callback manager so the dialog's result arrives via
            // onActivityResult; on success the listener gets a one-item list holding the referral
            // id and an empty second list.
            dialog.registerCallback(callbackManager, new FacebookCallback<AppInviteDialog.Result>() {
                @Override
                public void onSuccess(AppInviteDialog.Result result) {
                    listener.onComplete(Arrays.asList(String.valueOf(referralId)), new ArrayList<>(), null);
                }

                @Override
                public void onCancel() {
                    listener.onComplete(null, null, new RaveCanceledException("canceled"));
                }

                @Override
                public void onError(FacebookException e) {
                    listener.onComplete(null, null, new RaveException(e));
                }
            });

            dialog.show(content);
        } else {
            if (listener != null)
                listener.onComplete(null, null, new RaveException("No invite URL provided"));
        }
    }

    @Override
    public boolean supportsShareInstalled() {
        return true;
    }

    @Override
    public boolean supportsExternalContacts() {
        return true;
    }

    @Override
    public void fetchExternalContacts(final RaveContactsManager.RaveContactsListener listener) {
        //fetch transaction
        GraphRequest request = GraphRequest.newMyFriendsRequest(AccessToken.getCurrentAccessToken(), new GraphRequest.GraphJSONArrayCallback() {
            @Override
            public void onCompleted(JSONArray jsonArray, GraphResponse graphResponse) {
                if (graphResponse.getError() != null) {
                    // A login-recoverable error starts Facebook's re-authorisation UI; success
                    // re-runs this whole fetch, while cancel or error logs out and reports to the
                    // listener.
                    if (graphResponse.getError().getCategory() == FacebookRequestError.Category.LOGIN_RECOVERABLE) {
                        // tell FB authorize again
                        // register as callback

                        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
                            @Override
                            public void onSuccess(LoginResult loginResult) {
                                // re-fetch
                                fetchExternalContacts(listener);
                            }

                            @Override
                            public void onCancel() {
                                logOut();
                                callSafely(TAG, listener, null, new RaveCanceledException("canceled"));
                            }

                            @Override
                            public void onError(FacebookException error) {
                                logOut();
                                callSafely(TAG, listener, null, new RaveException(error));
                            }
                        });

                        // fire up the UI hint, requesting new permissions
                        LoginManager.getInstance().resolveError(MidaLor.getManager().getCurrentActivity(), graphResponse);
                    } else {
                        // report actual error
                        callSafely(TAG, listener, null, new RaveException(graphResponse.getError().getException()));
                    }
                    // The friend array is read only when the response carries no error.
                    return;
                }

                ArrayList<RaveContact> contacts = new ArrayList<RaveContact>();
                // Entries lacking "id" or "name" throw JSONException and are skipped, so the list
                // may be shorter than the response; for id "42" the picture URL ends
                // "/42/picture".
                for (int i = 0; i < jsonArray.length(); i++) {
                    try {
                        JSONObject obj = jsonArray.getJSONObject(i);
                        String id = obj.getString("id");
                        String name = obj.getString("name");
                        String profilePicURL = "http://graph.facebook.com/" + id + "/picture";
                        contacts.add(new RaveContactImpl(getKeyName(), id, name, profilePicURL));
                    } catch (JSONException e) {
                    }
                }

                callSafely(TAG, listener, contacts, null);
            }
        });

        request.executeAsync();
    }

    @Override
    public void post(final String subject, final String message, final String pathToImage, final RaveCompletionListener listener) {
        // Posting starts once the permission step reports back. An exception from that step is
        // reported to the caller and nothing is posted.
        requestPublishPermission(new RaveCompletionListener() {
            @Override
            public void onComplete(RaveException exception) {
                if (exception != null) {
                    callSafely(TAG, listener, exception);
                    return;
                }
                // The callback is set before the post call so that operation's result reaches this
                // listener; an image path selects the image post, otherwise a text-only post is
                // made.
                MidaLor.getManager().getMeManager().setOperationCallback(createCompletionCallback(TAG, listener));
                if (pathToImage != null)
                    MidaLor.getManager().getMeManager().postFacebookMessageWithImage(message, pathToImage);
                else
                    MidaLor.getManager().getMeManager().postFbBrag(message);
            }
        });
    }

    protected IOperationManager.IOperationCallback createCompletionCallback(final String tag, final RaveCompletionListener listener) {
        return new IOperationManager.IOperationCallback() {
            @Override
            public void publishResult(int operationCode, Object resultObj) {
                callSafely(tag, listener, null);
            }

            @Override
            public void error(int errorCode, String message) {
                // Error codes 302 and 432 log the user out before the error is passed on; any
                // other code is only reported.
                if (errorCode == 302 || errorCode == 432)
                    logOut();

                callSafely(tag, listener, RaveException.exception(errorCode, message));
            }
        };
    }

    @Override
    public boolean supportsPost() {
        return true;
    }

    @Override
    public void useTokenForRaveUpgrade(String token) {
        upgradeToken = token;
    }

    @Override
    public boolean hasMigratableTokenData() {
        // Either a token supplied for upgrade or a live SDK token counts as migratable data.
        if (upgradeToken != null)
            return true;

        return (AccessToken.getCurrentAccessToken() != null);
    }

    @Override
    public void attemptTokenMigration(RaveCompletionListener listener) {
        // The upgrade token becomes the SDK's current token with the configured app id and every
        // other field null; the else branch needs a current SDK token, so callers check
        // hasMigratableTokenData first.
        if (upgradeToken != null) {
            AccessToken.setCurrentAccessToken(new AccessToken(upgradeToken, RaveSettings.get(RaveSettings.Facebook.ApplicationId), null, null, null, null, null, null));
            listener.onComplete(null);
        } else {
            cacheToken(AccessToken.getCurrentAccessToken().getToken());
            listener.onComplete(null);
        }
    }

    @Override
    public boolean supportsTokenMigration() {
        return true;
    }

    /**
     * An empty subset always yields true; for example {"a"} against {"a","b"} is true, while {"c"}
     * against it is false.
     */
    private boolean isSubsetOf(Collection<String> subset, Collection<String> superset) {
        for (String string : subset) {
            if (!superset.contains(string)) {
                return false;
            }
        }
        return true;
    }

    protected boolean hasPublishPermission() {
        // With no current token the answer is false, even if permissions were granted in an
        // earlier session.
        AccessToken token = AccessToken.getCurrentAccessToken();

        if (token == null) {
            return false;
        }

        return isSubsetOf(PUBLISH_PERMISSIONS, token.getPermissions());
    }

    private boolean requestPublishPermission(RaveCompletionListener listener) {
        // Already granted: the listener succeeds at once and no login UI is shown.
        if (hasPublishPermission()) {
            callSafely(TAG, listener, null);
            return true;
        }

        // If the access token available to the current state has previously declined our request to
        // grant the missing permissions, do not make a new request.
        AccessToken token = AccessToken.getCurrentAccessToken();
        // When every publish permission is among the token's declined ones, the listener is called
        // with no exception and false is returned, without prompting again.
        if (token != null && isSubsetOf(PUBLISH_PERMISSIONS, token.getDeclinedPermissions())) {
            callSafely(TAG, listener, null);
            return false;
        }

        RaveLog.d(TAG, "logging into Facebook with Read Permissions");
        LoginManager.getInstance().registerCallback(callbackManager, createLoginCallback(listener));
        // Publish login goes through the same proxy activity and callback as read login, so a
        // success also caches the new token and user id.
        LoginManager.getInstance().logInWithPublishPermissions(new RaveConnectPluginProxyActivity(this, MidaLor.getManager().getCurrentActivity()), PUBLISH_PERMISSIONS);
        return true;
    }

    @Override
    public String getShareInstallId() {
        // A one-shot read: a found id is cleared right away, so a second call returns null until
        // another app link stores a new one.
        String shareInstallId = getFBRequestId(MidaLor.getManager().getCurrentActivity());
        if (shareInstallId != null)
            clearShareInstallId();

        return shareInstallId;
    }

    private void clearShareInstallId() {
        Activity activity = MidaLor.getManager().getCurrentActivity();
        // Writes null only when an id is stored, and a null value removes the key from the file.
        String externalId = getFBRequestId(activity);
        if (externalId != null)
            saveFBRequestId(activity, null);
    }

    private void saveFBRequestId(Activity activity, String requestId) {
        // commit writes synchronously, so the id is on disk before onStart or the deferred-link
        // callback returns.
        activity.getSharedPreferences(SHARED_PREF_REQUEST, Activity.MODE_PRIVATE).edit().putString(SHARED_PREF_REQUEST_KEY, requestId).commit();
    }

    private String getFBRequestId(Activity activity) {
        return activity.getSharedPreferences(SHARED_PREF_REQUEST, Activity.MODE_PRIVATE).getString(SHARED_PREF_REQUEST_KEY, null);
    }
}
