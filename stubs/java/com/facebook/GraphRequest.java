/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.GraphRequest for this project (the real SDK is not used):
 * only the members the SDK's Facebook plugin calls.
 */
package com.facebook;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;

/**
 * The me/friends request. It answers on the main looper with the test user's friends given to
 * FacebookSdk.setTestUserFriends, or with a login-recoverable error when no access token was given.
 */
public final class GraphRequest {

    public interface GraphJSONArrayCallback {
        void onCompleted(JSONArray objects, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONArrayCallback callback;

    private GraphRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMyFriendsRequest(AccessToken accessToken, GraphJSONArrayCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (accessToken == null) {
                callback.onCompleted(null, new GraphResponse(new FacebookRequestError(
                        FacebookRequestError.Category.LOGIN_RECOVERABLE,
                        "An active access token must be used to query information about the current user.")));
            } else {
                callback.onCompleted(FacebookSdk.getTestUserFriends(), new GraphResponse(null));
            }
        });
    }
}
