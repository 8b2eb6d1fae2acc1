/*
 * Supplies an access token to listeners and caches the token and its expiry time in private shared
 * preferences. fetchAccessToken reuses a cached token that has at least a day left, returning it
 * directly in offline mode and after a server validation otherwise; in every other case it
 * requests a new token. Both server calls build JSON GET requests through the server gateway and
 * queue them, so results arrive later in response handlers. Every listener call goes through
 * callSafely, so an exception thrown by a listener is logged instead of escaping the handler.
 */
package co.midalor.sdk.internal;

import android.content.Context;
import android.content.SharedPreferences;

import co.midalor.sdk.RaveException;
import co.midalor.sdk.MidaLor;
import co.midalor.sdk.core.AccessTokenListener;
import co.midalor.sdk.internal.core.RaveCoreSupport;
import co.midalor.sdk.internal.net.RaveServerGateway;
import co.midalor.util.logger.RaveLog;

import com.android.volley.toolbox.JsonObjectRequest;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class RaveAccessTokenManager extends RaveCoreSupport {

    private static final String TAG = "RaveAccessTokenManager";

    private static final long DAY_MS = 24 * 60 * 60 * 1000; // 1 Day in milliseconds
    
    public RaveAccessTokenManager(Context context) {
        super(context);
    }
    
    /**
     * Equals 604,800,000 ms; it is computed in int arithmetic but stays below the int limit. It is
     * the locally assumed lifetime of a freshly fetched token.
     */
    private static final long ACCESS_TOKEN_VALIDITY_PERIOD = 7 * 24 * 60 * 60 * 1000; // 7 Days in milliseconds

    /**
     * Names the preferences file; the two entry keys below reuse the same prefix with a suffix.
     */
    private static final String SHARED_PREFS_KEY = RaveAccessTokenManager.class.getSimpleName();


    /**
     * Clears every entry in the preferences file, token and expiry together, so the next fetch
     * requests a new token; commit writes synchronously.
     */
    public static void clearCache(Context ctx) {
        SharedPreferences prefs = ctx.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
        prefs.edit().clear().commit();
    }

    private static final String SHARED_PREFS_KEY_ACCESS_TOKEN_EXPIRE
            = RaveAccessTokenManager.class.getSimpleName() + ".AccessTokenExpire";
    private static final String SHARED_PREFS_KEY_ACCESS_TOKEN
            = RaveAccessTokenManager.class.getSimpleName() + ".AccessToken";

    public static void fetchAccessToken(
            final Context context,
            final AccessTokenListener listener) {
        final SharedPreferences prefs =
                context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
        // A missing expiry reads as 0, which fails the one-day check below and forces a new token.
        final long expire = prefs.getLong(SHARED_PREFS_KEY_ACCESS_TOKEN_EXPIRE, 0);
        final String token = prefs.getString(SHARED_PREFS_KEY_ACCESS_TOKEN, null);
        final long currentTime = System.currentTimeMillis();
        // A token is reused only when at least one full day remains: an expiry 36 hours ahead
        // passes, while one 12 hours ahead goes to fetchNewAccessToken.
        if ((token != null) && ((expire - currentTime) >= DAY_MS)) {
            // Offline mode skips the server round trip and relies on the stored expiry alone.
            if (MidaLor.isOfflineMode()) {
                RaveLog.d(TAG, "Returning existing token");
                callSafely(TAG, listener, token, null);
            } else {
                validateAccessToken(token, new RaveAccessTokenValidationListener() {
                    @Override
                    public void onComplete(boolean isValid, Date expires,
                                           RaveException error) {
                        // A valid token has its stored expiry replaced by the server's date. A
                        // validation error also arrives as invalid, so any failure leads to
                        // requesting a new token.
                        if (isValid) {
                            prefs.edit()
                                    .putLong(SHARED_PREFS_KEY_ACCESS_TOKEN_EXPIRE, expires.getTime())
                                    .commit();
                            callSafely(TAG, listener, token, null);
                        } else {
                            fetchNewAccessToken(context, listener);
                        }
                    }
                });
            }
        } else {
            RaveLog.d(TAG, "Getting new token");
            fetchNewAccessToken(context, listener);
        }
    }

    private static void fetchNewAccessToken(
            final Context context,
            final AccessTokenListener listener) {
        String path = "/me/token";

        JsonObjectRequest req = getServerGateway().createJSONGETRequest(path, null, new RaveServerGateway.RaveServerJSONResponseHandler() {

            @Override
            public void onResponse(JSONObject data, RaveException error) {
                if (error != null) {
                    callSafely(TAG, listener, null, error);
                    return;
                }
                try {
                    // A response without a token field throws JSONException, so nothing is stored
                    // and the listener gets a wrapped error.
                    String token = data.getString("token");
                    SharedPreferences prefs =
                            context.getSharedPreferences(SHARED_PREFS_KEY, Context.MODE_PRIVATE);
                    // The expiry is set locally to now plus seven days rather than taken from the
                    // server; error is null at this point, so the listener sees success.
                    prefs.edit()
                            .putLong(SHARED_PREFS_KEY_ACCESS_TOKEN_EXPIRE,
                                    System.currentTimeMillis() + ACCESS_TOKEN_VALIDITY_PERIOD)
                            .putString(SHARED_PREFS_KEY_ACCESS_TOKEN, token)
                            .commit();
                    callSafely(TAG, listener, token, error);
                } catch (JSONException e) {
                    callSafely(TAG, listener, null, new RaveException(e));
                }
            }
        });
        getServerGateway().queueRequest(req);
    }
    
    private static void validateAccessToken(
            final String token,
            final RaveAccessTokenValidationListener listener) {
        // The token itself becomes the last path segment of the validation request.
        String path = "/me/token/%s";

        JsonObjectRequest req = getServerGateway().createJSONGETRequest(String.format(path, token), null, new RaveServerGateway.RaveServerJSONResponseHandler() {

            @Override
            public void onResponse(JSONObject data, RaveException error) {
                
                if (error != null) {
                    callSafely(TAG, listener, false, null, error);
                    return;
                }
                try {
                    // Both is_valid and expires are required; if either is missing, the listener
                    // is told the token is invalid and gets the parsing error.
                    boolean is_valid = data.getBoolean("is_valid");
                    String expires = data.getString("expires");
                    Date expireDate = fromServerDate(expires);
                    
                    callSafely(TAG, listener, is_valid, expireDate, error);
                    
                } catch (JSONException e) {
                    callSafely(TAG, listener, false, null, new RaveException(e));
                }
            }
        });
        getServerGateway().queueRequest(req);
    }

    /**
     * Skips a null listener and logs any Throwable thrown by onComplete, so a failing listener
     * cannot break the response handler that called it.
     */
    private static void callSafely(
            String tag,
            AccessTokenListener listener,
            String token,
            RaveException e) {
        if (listener != null) {
            try {
                listener.onComplete(token, e);
            } catch (Throwable t) {
                RaveLog.e(tag, "Error calling onComplete for listener "
                        + listener.getClass().getName(), t);
            }
        }
    }

    /**
     * Receives the outcome of validateAccessToken: the validity flag, the expiry reported by the
     * server, and an error when the request or the parsing failed.
     */
    public interface RaveAccessTokenValidationListener {
        void onComplete(boolean isValid, Date expires, RaveException e);
    }

    /**
     * Applies the same guard as the overload above, for validation listeners.
     */
    private static void callSafely(
            String tag,
            RaveAccessTokenValidationListener listener,
            boolean isValid,
            Date expires,
            RaveException e) {
        if (listener != null) {
            try {
                listener.onComplete(isValid, expires, e);
            } catch (Throwable t) {
                RaveLog.e(tag, "Error calling onComplete for listener "
                        + listener.getClass().getName(), t);
            }
        }
    }
}
