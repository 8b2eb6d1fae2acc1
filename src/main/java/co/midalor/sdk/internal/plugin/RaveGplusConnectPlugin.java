/*
 * Connects the app's Rave account layer to Google+ through Google Play services. It signs the user
 * in, gets an OAuth token, caches the token with the Google+ user id, loads visible people as
 * contacts and opens Google+ share dialogs. One lazily built GoogleApiClient serves sign-in,
 * contacts, share and logout. Sign-in runs from getNewToken through a permission check and
 * doGetNewTokenAfterPermissionCheck, then a connect or a resolution, then onConnected, and finally
 * initGplusAuth, whose outcome reaches the stored newTokenListener. Resolution and share
 * activities report back through onActivityResult, matched by request code, and initialize must
 * run first because preference, media and availability calls use the stored context.
 */
package co.midalor.sdk.internal.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import co.midalor.sdk.RaveCanceledException;
import co.midalor.sdk.RaveCompletionListener;
import co.midalor.sdk.RaveException;
import co.midalor.sdk.RavePluginConfigurationException;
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
import co.midalor.sdk.internal.RavePermissionManager;
import co.midalor.sdk.internal.core.RaveContactImpl;
import co.midalor.sdk.internal.net.GGServiceManager;
import co.midalor.sdk.internal.net.action.v2.enums.ContactsSource;
import co.midalor.sdk.internal.net.action.v2.me.MeApiController;
import co.midalor.util.logger.RaveLog;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.PlusShare;
import com.google.android.gms.plus.model.people.Person;
import com.google.android.gms.plus.model.people.PersonBuffer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class RaveGplusConnectPlugin extends RaveConnectPluginBase implements
        GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener {
    private static final String TAG = "RaveGplusConnectPlugin";
    public static final String TYPE = "Google+";
    public static final String TOKEN_KEY = "Gplus";
    /**
     * Default-preferences key that holds the Google+ user id of the signed-in account; it is
     * cleared whenever the cached token changes or is removed.
     */
    private static final String SHARED_PREF_KEY_GUID = "co.midalor.login.GplusLoginProvider.guid";
    /**
     * Name of a private preferences file, separate from the default preferences, that holds only
     * the incoming share deep-link id.
     */
    private static final String SHARED_PREF_DEEP_LINK = "co.midalor.login.GplusLoginProvider.DeepLinkId";
    private static final String SHARED_PREF_DEEP_LINK_KEY = "DeepLinkId";
    /**
     * Used both as Scope objects when the client is built and as the space-joined OAuth scope
     * string passed to GoogleAuthUtil.getToken.
     */
    private static final String[] DEFAULT_SCOPES = new String[] {
            "https://www.googleapis.com/auth/plus.login",
            "https://www.googleapis.com/auth/userinfo.email"
    };
    private static final Api[] DEFAULT_APIS = new Api[] {
        Plus.API
    };
    /**
     * Replacing scopes after the client exists changes the token scope string but not the already
     * built client, which was given the old scopes.
     */
    private String[] scopes = DEFAULT_SCOPES;
    private Api[] apis = DEFAULT_APIS;
    /**
     * Request code shared by connection resolutions and user-recoverable auth intents;
     * onActivityResult treats any result with this code as part of sign-in.
     */
    private static final int OUR_REQUEST_CODE = 49404;
    private static final String DISPLAY_NAME = "Google+";
    /**
     * Next candidate request code for share dialogs, kept one above the sign-in code so the two
     * never collide; it is static, so all instances draw from one sequence.
     */
    private static int nextRequestCode = 49405; //Don't use the above to allow auth requests;
    private GoogleApiClient client;
    /**
     * True only while a user-started sign-in is in progress, so that failures during other
     * connects do not open a resolution screen.
     */
    private boolean mResolveOnFail = false;
    /**
     * Last failure reported by the client; doGetNewTokenAfterPermissionCheck starts its resolution
     * directly instead of reconnecting, and onActivityResult clears it.
     */
    private ConnectionResult mConnectionResult;
    private boolean isRegistering = false;
    private Context context;
    /**
     * Pending getNewToken callback; every completion path calls it and then sets it to null, so it
     * fires at most once per sign-in.
     */
    private RaveCompletionListener newTokenListener;
    /**
     * Starts false, so the service counts as available until onStart or getNewToken has checked
     * Play services.
     */
    private boolean isPlayServicesUnavailable;
    /**
     * Pending share callbacks keyed by the decimal string of their request code; every access is
     * synchronized on the map itself.
     */
    private HashMap<String, RaveConnectPluginShareRequestsListener> shareListeners = new HashMap<String, RaveConnectPluginShareRequestsListener>();

    public RaveGplusConnectPlugin() {
    }
    
    public String[] getScopes() {
    	return scopes;
    }
    public void setScopes(String... scopes) {
    	this.scopes = scopes;
    }
    
    public Api[] getApis() {
    	return apis;
    }
    public void setApis(Api... apis) {
    	this.apis = apis;
    }


    @Override
    public void initialize(Context context) {
        super.initialize(context);
        this.context = context;

        migrateV2TokenStorage(TOKEN_KEY);
    }

    @Override
    public String getDisplayName() {
        return DISPLAY_NAME;
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        RaveLog.v(TAG, "ConnectionFailed "+result.toString());
        if (result.hasResolution() && mResolveOnFail) {
            RaveLog.i(TAG, "Requires resolution");
            try {
                // The proxy activity wraps the current activity so the resolution result comes
                // back to this plugin's onActivityResult under OUR_REQUEST_CODE.
                result.startResolutionForResult(
                        new RaveConnectPluginProxyActivity(this, MidaLor.getManager().getCurrentActivity()),
                        OUR_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Retry connect
                clientConnect();
            }
        }
        mConnectionResult = result;
    }

    @Override
    public void onConnected(Bundle bundle) {
        RaveLog.v(TAG, "Connected. Yay!");
        mResolveOnFail = false;
        Context context = MidaLor.getManager().getCurrentActivity().getApplicationContext();

        Person currentPerson = Plus.PeopleApi.getCurrentPerson(client);
        if(currentPerson == null){
            RaveLog.e(TAG, "Current Person is null!  Cannot get GUID!");
        } else {
            String guid = currentPerson.getId();
            onGplusUserIdRetrieved(guid);
        }

        initGplusAuth(context, new RaveCompletionListener() {
            @Override
            public void onComplete(RaveException error) {
                if (error != null) {
                    if (newTokenListener != null) {
                        callSafely(TAG, newTokenListener, error);
                        newTokenListener = null;
                    }
                } else {
                    if (newTokenListener != null) {
                        callSafely(TAG, newTokenListener, null);
                        newTokenListener = null;
                    }
                }
            }
        });
    }

    /**
     * Fetches a token on a background task because GoogleAuthUtil.getToken blocks. With the
     * default scopes the requested scope is "oauth2:" followed by the two scope URLs separated by
     * a space. On success the token is cached before the listener is called, and the listener runs
     * on the background thread.
     */
    private void initGplusAuth(final Context context, final RaveCompletionListener listener) {
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                String scope = "oauth2:"+TextUtils.join(" ", scopes);
                try {
                    String token = GoogleAuthUtil.getToken(context,
                            Plus.AccountApi.getAccountName(client), scope);
                    cacheToken(token);
                    listener.onComplete(null);
                } catch (UserRecoverableAuthException e) {
                    RaveLog.i(TAG, "Auth requires user intervention");
                    startActivityForResult(e.getIntent(), OUR_REQUEST_CODE);
                } catch (IOException e) {
                    RaveLog.e(TAG, "IOException getting G+ Token", e);
                    listener.onComplete(new RaveException(e));
                } catch (GoogleAuthException e) {
                    RaveLog.e(TAG, "GoogleAuthException getting G+ Token", e);
                    listener.onComplete(new RaveException(e));
                }
                return null;
            }
        }.execute(new Void[] {null});
    }

    @Override
    public void onConnectionSuspended(int cause) {
        RaveLog.v(TAG, "Connection Suspended. Bye!");
    }

    @Override
    public void getNewToken(final RaveCompletionListener listener) {
        //Check if play services is avaible
        if (ConnectionResult.SUCCESS != GooglePlayServicesUtil.isGooglePlayServicesAvailable(context)) {
            isPlayServicesUnavailable = true;
            callSafely(TAG, listener, new RavePluginConfigurationException("Google Play services are unavailable or out of date. Please install or update and try again."));
            return;
        }
        else isPlayServicesUnavailable = false;

        if (!RavePermissionManager.checkPermission(context, Manifest.permission.GET_ACCOUNTS)) {
            RavePermissionManager.requestPermission(
                    MidaLor.getManager().getCurrentActivity(),
                    Manifest.permission.GET_ACCOUNTS,
                    "Google+ requires access to your basic Google account info to sign-in. This permission will be called Contacts.",
                    new RavePermissionManager.PermissionRequestCallback() {
                        @Override
                        public void onRequestCompleted(String[] permissions, int[] grantResults) {
                            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                doGetNewTokenAfterPermissionCheck(listener);
                            } else {
                                callSafely(TAG, listener, new RaveCanceledException("Permission denied"));
                            }
                        }
                    });
        }
        else {
            doGetNewTokenAfterPermissionCheck(listener);
        }
    }

    /**
     * When the client is not connected, the listener is parked in newTokenListener and the resolve
     * flag is raised. A recorded failure is resolved directly and otherwise the client connects,
     * so onConnected or onActivityResult finishes the request. An already connected client goes
     * straight to fetching a token with the listener passed in.
     */
    private void doGetNewTokenAfterPermissionCheck(final RaveCompletionListener listener) {
        initClient(this, this);
        RaveLog.v(TAG, "Tapped sign in");
        if (!isClientConnected()) {
            RaveLog.i(TAG, "Attempting to connect");
            mResolveOnFail = true;
            newTokenListener = listener;
            if (mConnectionResult != null) {
                startResolution();
            } else {
                clientConnect();
            }
        } else {
            RaveLog.i(TAG, "Attemping Gplus Auth");
            initGplusAuth(MidaLor.getManager().getCurrentActivity().getApplicationContext(), listener);
        }
    }

    /**
     * Builds the client only when none exists, so the callbacks given here take effect only on the
     * first build; later calls keep whatever callbacks the existing client was built with.
     */
    private void initClient(GoogleApiClient.ConnectionCallbacks connectionCallback, GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        if (client == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(
                    new RaveConnectPluginProxyActivity(
                            this,
                            MidaLor.getManager().getCurrentActivity()),
                    connectionCallback,
                    connectionFailedListener);

            // Every configured scope and API is added before build, because the built client
            // cannot be changed afterwards.
            for (String scopeUri: scopes) {
            	builder.addScope(new Scope(scopeUri));
            }
            for (Api api: apis) {
            	builder.addApi(api);
            }
            client = builder.build();
        }
    }

    @Override
    public void logOut() {
        onGplusUserIdRetrieved(null);
        cacheToken(null);
        GGServiceManager.getInstance().removeScheduledAction(MeApiController.GPLUS_CONTACTS_SCHEDULED_ID);

        try{
            // These logout-only callbacks are used only when no client exists yet: a fresh
            // connection then leads to disconnectGplus, and a failure or suspension just drops the
            // client.
            initClient(new GoogleApiClient.ConnectionCallbacks() {
                @Override
                public void onConnected(Bundle bundle) {
                    RaveLog.d(TAG, "Connected (for logout)");
                    disconnectGplus();
                }

                @Override
                public void onConnectionSuspended(int i) {
                    RaveLog.d(TAG, "Connection suspended (for logout)");
                    client = null;
                }
            }, new GoogleApiClient.OnConnectionFailedListener() {
                @Override
                public void onConnectionFailed(ConnectionResult connectionResult) {
                    RaveLog.d(TAG, "Connection failed (for logout)");
                    client = null;
                }
            });
            // initClient may leave client null only if building fails with a Throwable; an
            // existing connection is cleared at once, otherwise a connect is started and
            // disconnectGplus runs from onConnected.
            if (client != null) {
                if (!isClientConnected()) {
                    clientConnect();
                } else {
                    disconnectGplus();
                }
            }
        }catch(Throwable t) {
            RaveLog.w(TAG, "Error logging out of G+", t);
        }

        super.logOut();
    }

    /**
     * Clears the default account before disconnecting, then drops the client so the next
     * initClient builds a new one with fresh callbacks.
     */
    private void disconnectGplus(){
        RaveLog.d(TAG, "disconnecting Gplus");
        Plus.AccountApi.clearDefaultAccount(client);
        if (isClientConnected()) {
            clientDisconnect();
        }
        client = null;
    }

    @Override
    public void onStart(Activity activity) {
        String deepLinkId = PlusShare.getDeepLinkId(MidaLor.getManager().getCurrentActivity().getIntent());
        if (deepLinkId != null) {
            Log.i(TAG, "Deep link id: " + deepLinkId);
            saveDeepLinkId(activity, deepLinkId);
        }

        int availability = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        // Only disabled, invalid or missing services count as unavailable here, whereas
        // getNewToken treats any status other than SUCCESS as unavailable.
        if(ConnectionResult.SERVICE_DISABLED == availability
                || ConnectionResult.SERVICE_INVALID == availability
                || ConnectionResult.SERVICE_MISSING == availability) {
            isPlayServicesUnavailable = true;
        }
        else isPlayServicesUnavailable = false;
    }

    @Override
    public void onStop() {
    }

    @Override
    public boolean onActivityResult(int requestCode, int responseCode, Intent intent) {
        RaveLog.v(TAG, "ActivityResult: " + requestCode);

        mConnectionResult = null;
        // An approved resolution or consent screen reconnects with the resolve flag raised;
        // onConnected then fetches the token for the waiting listener.
        if (requestCode == OUR_REQUEST_CODE && responseCode == Activity.RESULT_OK) {
            mResolveOnFail = true;
            clientConnect();
            return true;
        } else if (requestCode == OUR_REQUEST_CODE && responseCode != Activity.RESULT_OK) {
            if (responseCode == Activity.RESULT_CANCELED) {
                if (newTokenListener != null) {
                    callSafely(TAG, newTokenListener, new RaveCanceledException("Canceled"));
                    newTokenListener = null;
                }
            } else {
                if (newTokenListener != null) {
                    callSafely(TAG, newTokenListener, new RaveException("Error Connecting to Google+"));
                    newTokenListener = null;
                }
            }
            return true;
        } else {
            // Any other code is looked up among pending shares; a match is removed and its
            // callback told whether the dialog returned RESULT_OK. False is returned even when a
            // share callback ran.
            synchronized (shareListeners) {
                String reqCodeString = String.valueOf(requestCode);
                if(shareListeners.containsKey(reqCodeString)){
                    RaveConnectPluginShareRequestsListener listener = shareListeners.remove(reqCodeString);
                    // Moves the counter back to the freed code so it is reused next. For example,
                    // with 49406 pending and 49405 just finished, the next share starts its search
                    // at 49405.
                    nextRequestCode = requestCode;
                    if (responseCode == Activity.RESULT_OK) {
                        listener.onComplete(null, null, null);
                    } else {
                        listener.onComplete(null, null, new RaveException("Gplus Error - "+responseCode));
                    }
                }
            }
            return false;
        }
    }

    /**
     * The caller checks mConnectionResult for null before calling. A resolvable failure opens its
     * resolution screen, and one with no resolution ends the pending sign-in with an error and
     * forgets the failure.
     */
    private void startResolution() {
        RaveLog.i(TAG, "Starting connection resolution");
        if (mConnectionResult.hasResolution()) {
            try {
                mConnectionResult.startResolutionForResult(
                        new RaveConnectPluginProxyActivity(
                                this, MidaLor.getManager().getCurrentActivity()),
                        OUR_REQUEST_CODE);
            } catch (IntentSender.SendIntentException e) {
                // The intent was canceled before it was sent.  Retry connect
                clientDisconnect();
                clientConnect();

                if (newTokenListener != null) {
                    callSafely(TAG, newTokenListener, new RaveException(e));
                    newTokenListener = null;
                }
            }
        } else {
            mConnectionResult = null;
            if (newTokenListener != null) {
                callSafely(TAG, newTokenListener, new RaveException("Unable to login to Google+"));
                newTokenListener = null;
            }
        }
    }

    @Override
    public String getKeyName() {
        return DISPLAY_NAME;
    }

    @Override
    public void syncFriends(final RaveCompletionListener listener) {
        if (getCurrentToken() == null) {
            callSafely(TAG, listener, new RaveException("No token available"));
            return;
        }

        MidaLor.getManager().getMeManager().setOperationCallback(new IOperationManager.IOperationCallback() {
            @Override
            public void publishResult(int operationCode, Object resultObj) {
                saveLastFriendsSyncDate();
                RaveLog.i(TAG, "Added G+ Friends");
                callSafely(TAG, listener, null);
            }

            @Override
            public void error(int operationCode, String errorMessage) {
                RaveLog.e(TAG, "Error adding G+ Friends");
                callSafely(TAG, listener, RaveException.exception(operationCode, errorMessage));
            }
        });
        MidaLor.getManager().getMeManager().postContacts(ContactsSource.GPLUS, null, null);
    }

    /**
     * Writes synchronously with commit; passing null clears the stored id.
     */
    private void onGplusUserIdRetrieved(String guid) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        prefs.edit().putString(SHARED_PREF_KEY_GUID, guid).commit();
    }

    private String getCachedGplusUserId() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString(SHARED_PREF_KEY_GUID, null);
    }

    @Override
    public void fetchExternalContacts(final RaveContactsManager.RaveContactsListener listener) {
        initClient(this, this);
        if (!isClientConnected()) {
            // A one-shot callback that removes itself on connect, suspend or failure, so repeated
            // fetches do not pile up callbacks.
            clientRegisterConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                // A failed connection ends the fetch as a suspended one does.
                private final GoogleApiClient.OnConnectionFailedListener failedListener = new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        onConnectionSuspended(0);
                    }
                };

                {
                    // The failure listener is registered when the callback object is created,
                    // before the callback itself is registered and before connect is called.
                    clientRegisterConnectionFailedListener(failedListener);
                }

                @Override
                public void onConnected(Bundle connectionHint) {
                    clientUnregisterConnectionCallbacks(this);
                    clientUnregisterConnectionFailedListener(failedListener);
                    loadPeople(listener);
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    clientUnregisterConnectionCallbacks(this);
                    clientUnregisterConnectionFailedListener(failedListener);
                    callSafely(TAG, listener, null, new RaveException("G+ Connection Failed"));
                }
            });
            clientConnect();
        } else {
            loadPeople(listener);
        }
    }

    /**
     * Loads the people visible to the signed-in user and maps each one to a contact carrying the
     * plugin key name, the person id, the display name and the image URL, or null when there is no
     * image.
     */
    private void loadPeople(final RaveContactsManager.RaveContactsListener listener) {
        try {
            Plus.PeopleApi.loadVisible(client, null).setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
                @Override
                public void onResult(People.LoadPeopleResult loadPeopleResult) {
                    // On failure the status text becomes the error message and no list is passed.
                    if (loadPeopleResult.getStatus().isSuccess()) {
                        ArrayList<RaveContact> contacts = new ArrayList<RaveContact>();
                        Person person = null;
                        PersonBuffer pb = loadPeopleResult.getPersonBuffer();
                        for (int i = 0; i < pb.getCount(); i++) {
                            person = pb.get(i);
                            String imageURL = null;
                            if (person.getImage() != null) {
                                imageURL = person.getImage().getUrl();
                            }
                            contacts.add(new RaveContactImpl(
                                    getKeyName(),
                                    person.getId(),
                                    person.getDisplayName(),
                                    imageURL));
                        }
                        // Each person is copied into a RaveContactImpl before the buffer is
                        // closed.
                        pb.close();
                        callSafely(TAG, listener, contacts, null);
                    } else {
                        callSafely(TAG, listener, null, new RaveException(loadPeopleResult.getStatus().toString()));
                    }
                }
            });
        } catch (Exception e) {
            callSafely(TAG, listener, null, new RaveException(e));
        }
    }

    @Override
    public boolean supportsExternalContacts() {
        return true;
    }

    @Override
    public boolean supportsShare() {
        return true;
    }

    @Override
    public void post(String subject, String text, final String imagePath, final RaveCompletionListener listener) {

        final Uri imageUri;
        try {
            // A missing file ends the post at once; a null path throws from the File constructor
            // and lands in the catch below.
            if(!new File(imagePath).exists()){
                listener.onComplete(new RaveException("Image file does not exist."));
                return;
            }

            // Makes sure the camera folder under external storage exists before the media store is
            // asked to insert the image.
            File mediaPath = new File(Environment.getExternalStorageDirectory()
                    .getAbsolutePath() + "/DCIM/Camera");

            if(!mediaPath.exists())
                mediaPath.mkdirs();

            // The returned string is a content URI of the new media-store row; null means the
            // insert failed.
            final String imageUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                    imagePath, null, null);
            if(imageUrl == null){
                listener.onComplete(new RaveException("There was an error preparing the image"));
                return;
            }

            imageUri = Uri.parse(imageUrl);
        } catch (Exception e) {
            listener.onComplete(new RaveException("Image file not found or invalid."));
            return;
        }

        final PlusShare.Builder b = new PlusShare.Builder(MidaLor.getManager().getCurrentActivity())
            .setText(text)
            .setType("text/plain")
            .setStream(imageUri);

        final Intent shareIntent = b.getIntent();

        // Finds the first free code at or above nextRequestCode, advancing the shared counter. For
        // example, with 49405 and 49406 pending, the search ends at 49407 and nextRequestCode
        // becomes 49407.
        int requestCode = nextRequestCode;
        synchronized (shareListeners) {
            while (shareListeners.get(Integer.toString(requestCode)) != null) {
                requestCode = ++nextRequestCode;
            }
            // The callback is stored before the dialog starts, so a result that comes back quickly
            // still finds it.
            shareListeners.put(Integer.toString(requestCode), new RaveConnectPluginShareRequestsListener() {
                @Override
                public void onComplete(List<String> requestIds, List<String> userIds, RaveException e) {
                    listener.onComplete(e);
                    context.getContentResolver().delete(imageUri, null, null);
                }
            });
        }
        startActivityForResult(shareIntent, requestCode);
    }

    @Override
    public void share(final List<String> ids, final String subject, final String message, final RaveConnectPluginShareRequestsListener listener) {
        // Recipients are loaded through a connected client, which a restarted app has not built
        // yet: connect first, as fetchExternalContacts does.
        if (ids != null && ids.size() > 0 && (client == null || !isClientConnected())) {
            initClient(this, this);
            clientRegisterConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                // A failed connection ends the share as a suspended one does.
                private final GoogleApiClient.OnConnectionFailedListener failedListener = new GoogleApiClient.OnConnectionFailedListener() {
                    @Override
                    public void onConnectionFailed(ConnectionResult result) {
                        onConnectionSuspended(0);
                    }
                };

                {
                    clientRegisterConnectionFailedListener(failedListener);
                }

                @Override
                public void onConnected(Bundle connectionHint) {
                    clientUnregisterConnectionCallbacks(this);
                    clientUnregisterConnectionFailedListener(failedListener);
                    // Calls share again with the same arguments; the client is connected now, so
                    // that call skips this branch.
                    share(ids, subject, message, listener);
                }

                @Override
                public void onConnectionSuspended(int cause) {
                    clientUnregisterConnectionCallbacks(this);
                    clientUnregisterConnectionFailedListener(failedListener);
                    listener.onComplete(null, null, new RaveException("G+ Connection Failed"));
                }
            });
            clientConnect();
            return;
        }
        SecureRandom random = new SecureRandom();
        // A random 64-bit value in hex, up to 16 digits because leading zeros are dropped, that
        // serves as both the call-to-action and the content deep-link id, and is reported back as
        // the share request id.
        final String linkId = new BigInteger(64, random).toString(16);
        // A configured RaveGplusShareContentURL takes priority; otherwise the link points to this
        // app's package page on the Play Store.
        String contentURL = RaveSettings.get("RaveGplusShareContentURL");
        if (contentURL == null) {
            contentURL = "https://play.google.com/store/apps/details?id=" + context.getPackageName();
        }
        final Uri contentURI = Uri.parse(contentURL);

        final PlusShare.Builder b = new PlusShare.Builder(MidaLor.getManager().getCurrentActivity())
                .setText(subject)
                .setType("text/plain")
                .addCallToAction("INSTALL_APP", contentURI, linkId)
                .setContentUrl(contentURI)
				.setContentDeepLinkId(linkId);
        
        final RaveConnectPluginShareRequestsListener proxyListener = new RaveConnectPluginShareRequestsListener() {
        	@Override
	    	public void onComplete(List<String> requestIds, List<String> userIds, RaveException e) {
        		if (e == null) {
		    		List<String> theIds = new ArrayList<String>();
		    		theIds.add(linkId);
		    		listener.onComplete(theIds, ids, e);
        		} else {
        			listener.onComplete(new ArrayList<String>(), new ArrayList<String>(), null);
        		}
	    	}
	    };
        
        if(ids != null && ids.size() > 0) {
            // Resolves the ids to Person objects through the connected client, then sends the
            // dialog from the current person to them. A failed lookup ends with the status code
            // and opens no dialog.
            Plus.PeopleApi.load(client, ids).setResultCallback(new ResultCallback<People.LoadPeopleResult>() {
                @Override
                public void onResult(People.LoadPeopleResult result) {
    		        com.google.android.gms.common.api.Status status = result.getStatus();
    		        if (status.isSuccess()) {
    		        	PersonBuffer personBuffer = result.getPersonBuffer();
    			        List<Person> people = new ArrayList<Person>();
    			        Person person = null;
    					for (int i = 0; i < personBuffer.getCount(); i++) {
    						person = personBuffer.get(i);
    						people.add(person);
    					}
    							
    		        	b.setRecipients(Plus.PeopleApi.getCurrentPerson(client), people);
    					// The people are read before the buffer is closed, as they cannot be used after.
    					personBuffer.close();
    			        
    			        final Intent shareIntent = b.getIntent();
    			        int requestCode = nextRequestCode;
    			        synchronized(shareListeners) {
    			            while(shareListeners.get(Integer.toString(requestCode)) != null) {
    			                requestCode = ++nextRequestCode;
    			            }
    			            // Uses the same first-free-code search as post, so share and post
    			            // results never share a code.
    			            shareListeners.put(Integer.toString(requestCode), proxyListener);
    				    }
    			        startActivityForResult(shareIntent, requestCode);
    		        } else {
    		        	listener.onComplete(null, null, new RaveException("Google Plus Error - "+status.getStatusCode()));
    		        }
    	        }
            });
        } else {
            // With no recipients the dialog opens at once, without connecting the client.
            final Intent shareIntent = b.getIntent();
            int requestCode = nextRequestCode;
            synchronized(shareListeners) {
                while(shareListeners.get(Integer.toString(requestCode)) != null) {
                    requestCode = ++nextRequestCode;
                }
                shareListeners.put(Integer.toString(requestCode), proxyListener);
            }
            startActivityForResult(shareIntent, requestCode);
        }
    }

    @Override
    public String getShareInstallId() {
        final String shareInstallId = getDeepLinkId(MidaLor.getManager().getCurrentActivity());
        if (shareInstallId != null) {
            clearShareInstallId();
        }
        return shareInstallId;
    }
    
    private void clearShareInstallId() {
		Activity activity = MidaLor.getManager().getCurrentActivity();
		String externalId = getDeepLinkId(activity);
		if (externalId != null) {
			saveDeepLinkId(activity, null);
		}
	}
    
    private void saveDeepLinkId(Activity activity, String requestId) {
        activity.getSharedPreferences(SHARED_PREF_DEEP_LINK, Context.MODE_PRIVATE)
                .edit()
                .putString(SHARED_PREF_DEEP_LINK_KEY, requestId)
                .commit();
    }

    private String getDeepLinkId(Activity activity) {
        return activity.getSharedPreferences(SHARED_PREF_DEEP_LINK, Context.MODE_PRIVATE)
                .getString(SHARED_PREF_DEEP_LINK_KEY, null);
    }

    /**
     * Clears the stored Google+ user id whenever a cached token is being removed or replaced by a
     * different one. For example, "abc" to "xyz" clears it, "abc" to null clears it, "abc" to
     * "abc" keeps it, and null to anything keeps it.
     */
    public void cacheToken(String token) {
        String lastToken = getCurrentToken(RaveConnectPlugin.RaveTokenType.ACCESS); 
        if ((token == null && lastToken != null) || (lastToken != null && !lastToken.equals(token))) {
            onGplusUserIdRetrieved(null);
        }
        super.cacheToken(TOKEN_KEY, token);
    }

    @Override
    public String getCurrentToken(RaveConnectPlugin.RaveTokenType tokenType) {
        return super.getCachedToken(TOKEN_KEY);
    }

    @Override
    public boolean isServiceAvailable() {
        return !isPlayServicesUnavailable;
    }

    @Override
    public String getConnectedId(RaveUser user) {
        return user.getGooglePlusId();
    }

    @Override
    public Map<String, ?> getRaveAuthDictionary() {
    	Map<String, String> authDict = new HashMap<String, String>();
    	authDict.put("token", getCurrentToken());
    	
    	return authDict;
    }

    @Override
    public String getRaveAuthKey() {
        return "gplus";
    }

    @Override
    public RaveConnectPlugin.ConnectState mapConnectResponse(JSONObject data) throws JSONException {
        RaveConnectPlugin.ConnectState cs = new RaveConnectPlugin.ConnectState();
        JSONObject pluginData = data.getJSONObject("gplus");
        cs.isConnected = pluginData.getBoolean("connected");

        JSONObject user = data.getJSONObject("user");
        cs.userId = user.optString("gp_uid");

        return cs;
    }

    @Override
    protected void checkTokenUidMatchesRaveId(final UIDMatchListener listener) {
        String gpUid = getCachedGplusUserId();
        RaveUser user = MidaLor.getCurrentUser();
        if (gpUid == null && user != null) {
            initClient(this, this);
            if (client != null && isClientConnected() && Plus.PeopleApi.getCurrentPerson(client) != null) {
                gpUid = Plus.PeopleApi.getCurrentPerson(client).getId();
                onGplusUserIdRetrieved(gpUid);
                listener.onCompletion(gpUid.equals(user.getGooglePlusId()), null);
            } else {
                listener.onCompletion(false, new RaveException("Invalid Google+ Token"));
            }
        } else if (user != null && gpUid != null) {
            listener.onCompletion(gpUid.equals(user.getGooglePlusId()), null);
        } else {
            listener.onCompletion(false, new RaveException("No GooglePlusUID or no user available to check"));
        }
    }

    @Override
    public String getCurrentUid() {
        return getCachedGplusUserId();
    }

    /**
     * GoogleApiClient methods below are invoked reflectively.
     */
    private void clientConnect() {
        try {
            Method m = client.getClass().getMethod("connect");
            m.invoke(client);
        } catch (NoSuchMethodException e) {
            RaveLog.e(TAG, "No such method GoogleApiclientConnect()!");
        } catch (InvocationTargetException e) {
            RaveLog.e(TAG, "Error calling GoogleApiclientConnect()", e);
        } catch (IllegalAccessException e) {
            RaveLog.e(TAG, "Error calling GoogleApiclientConnect()", e);
        }
    }
    private void clientDisconnect() {
        try {
            Method m = client.getClass().getMethod("disconnect");
            m.invoke(client);
        } catch (NoSuchMethodException e) {
            RaveLog.e(TAG, "No such method GoogleApiclientDisconnect()!");
        } catch (InvocationTargetException e) {
            RaveLog.e(TAG, "Error calling GoogleApiclientDisconnect()", e);
        } catch (IllegalAccessException e) {
            RaveLog.e(TAG, "Error calling GoogleApiclientDisconnect()", e);
        }
    }
    /**
     * Registers an extra connection callback alongside those given at build time; like the other
     * helpers, failures are only logged.
     */
    private void clientRegisterConnectionCallbacks(GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
        try {
            Method m = client.getClass().getMethod("registerConnectionCallbacks", GoogleApiClient.ConnectionCallbacks.class);
            m.invoke(client, connectionCallbacks);
        } catch (NoSuchMethodException e) {
            RaveLog.e(TAG, "No such method GoogleApiClient.registerConnectionCallbacks()!");
        } catch (InvocationTargetException e) {
            RaveLog.e(TAG, "Error calling GoogleApiClient.registerConnectionCallbacks()", e);
        } catch (IllegalAccessException e) {
            RaveLog.e(TAG, "Error calling GoogleApiClient.registerConnectionCallbacks()", e);
        }
    }
    private void clientUnregisterConnectionCallbacks(GoogleApiClient.ConnectionCallbacks connectionCallbacks) {
        try {
            Method m = client.getClass().getMethod("unregisterConnectionCallbacks", GoogleApiClient.ConnectionCallbacks.class);
            m.invoke(client, connectionCallbacks);
        } catch (NoSuchMethodException e) {
            RaveLog.e(TAG, "No such method GoogleApiClient.unregisterConnectionCallbacks()!");
        } catch (InvocationTargetException e) {
            RaveLog.e(TAG, "Error calling GoogleApiClient.unregisterConnectionCallbacks()", e);
        } catch (IllegalAccessException e) {
            RaveLog.e(TAG, "Error calling GoogleApiClient.unregisterConnectionCallbacks()", e);
        }
    }
    private void clientRegisterConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        try {
            Method m = client.getClass().getMethod("registerConnectionFailedListener", GoogleApiClient.OnConnectionFailedListener.class);
            m.invoke(client, connectionFailedListener);
        } catch (NoSuchMethodException e) {
            RaveLog.e(TAG, "No such method GoogleApiClient.registerConnectionFailedListener()!");
        } catch (InvocationTargetException e) {
            RaveLog.e(TAG, "Error calling GoogleApiClient.registerConnectionFailedListener()", e);
        } catch (IllegalAccessException e) {
            RaveLog.e(TAG, "Error calling GoogleApiClient.registerConnectionFailedListener()", e);
        }
    }
    private void clientUnregisterConnectionFailedListener(GoogleApiClient.OnConnectionFailedListener connectionFailedListener) {
        try {
            Method m = client.getClass().getMethod("unregisterConnectionFailedListener", GoogleApiClient.OnConnectionFailedListener.class);
            m.invoke(client, connectionFailedListener);
        } catch (NoSuchMethodException e) {
            RaveLog.e(TAG, "No such method GoogleApiClient.unregisterConnectionFailedListener()!");
        } catch (InvocationTargetException e) {
            RaveLog.e(TAG, "Error calling GoogleApiClient.unregisterConnectionFailedListener()", e);
        } catch (IllegalAccessException e) {
            RaveLog.e(TAG, "Error calling GoogleApiClient.unregisterConnectionFailedListener()", e);
        }
    }
    /**
     * Returns false both when the client is not connected and when the reflective call fails, so
     * callers cannot tell the two apart; a null client throws NullPointerException, which is not
     * caught.
     */
    private boolean isClientConnected() {
        try {
            Method m = client.getClass().getMethod("isConnected");
            return (Boolean) m.invoke(client);
        } catch (NoSuchMethodException e) {
            RaveLog.e(TAG, "No such method GoogleApiClient.isConnected()!");
        } catch (InvocationTargetException e) {
            RaveLog.e(TAG, "Error calling GoogleApiClient.isConnected()", e);
        } catch (IllegalAccessException e) {
            RaveLog.e(TAG, "Error calling GoogleApiClient.isConnected()", e);
        }
        return false;
    }

}
