/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.login.LoginManager for this project (the real SDK is not
 * used): only the members the SDK's Facebook plugin and its Facebook test screen call.
 */
package com.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.AccessTokenSource;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphResponse;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Logs the test user in. There is no login screen: the test user answers at once (see
 * FacebookSdk.setTestUserAnswer), and the answer reaches, on the main looper, the callback manager that the last
 * callback was registered with, as a login screen's result would. On success the test user, "test_user_" plus
 * the application id, gets a new current token "&lt;user id&gt;:&lt;serial&gt;" (the stand-in server reads the uid before the first colon) with the permissions
 * asked for added to those already granted.
 */
public class LoginManager {

    private static final int REQUEST_CODE = 0xface;
    private static final String EXTRA_PERMISSIONS = "com.facebook.login.permissions";

    private static LoginManager instance;
    private static int tokenSerial;

    private CallbackManager callbackManager;

    LoginManager() {
    }

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    /** A null callback still lets a login set the current token; it only goes untold. */
    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                AccessToken token = newTestUserToken(data);
                AccessToken.setCurrentAccessToken(token);
                if (callback != null) {
                    callback.onSuccess(new LoginResult(token));
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                if (callback != null) {
                    callback.onCancel();
                }
            } else if (callback != null) {
                callback.onError(new FacebookException("Login failed with result code " + resultCode));
            }
            return true;
        });
    }

    public void logInWithReadPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    public void logInWithPublishPermissions(Activity activity, Collection<String> permissions) {
        logIn(permissions);
    }

    /** Resolves a login-recoverable Graph error by logging in again. */
    public void resolveError(Activity activity, GraphResponse response) {
        logIn(Collections.<String>emptySet());
    }

    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    private void logIn(Collection<String> permissions) {
        final CallbackManager target = callbackManager;
        final int answer = FacebookSdk.takeTestUserAnswer();
        final Intent data = new Intent().putStringArrayListExtra(EXTRA_PERMISSIONS, new ArrayList<String>(permissions));
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.onActivityResult(REQUEST_CODE, answer, data);
            }
        });
    }

    private static AccessToken newTestUserToken(Intent data) {
        AccessToken old = AccessToken.getCurrentAccessToken();
        Set<String> granted = new HashSet<String>();
        if (old != null) {
            granted.addAll(old.getPermissions());
        }
        if (data != null && data.getStringArrayListExtra(EXTRA_PERMISSIONS) != null) {
            granted.addAll(data.getStringArrayListExtra(EXTRA_PERMISSIONS));
        }
        String appId = FacebookSdk.getApplicationId();
        String userId = "test_user_" + appId;
        String token;
        synchronized (LoginManager.class) {
            token = userId + ":" + (++tokenSerial);
        }
        return new AccessToken(token, appId, userId, granted, null, AccessTokenSource.TEST_USER, null, new Date());
    }
}
