/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.share.widget.AppInviteDialog for this project (the real
 * SDK is not used): only the members the SDK's Facebook plugin calls.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.model.AppInviteContent;

/**
 * The app invite dialog. There is no dialog: the test user answers at once (see
 * FacebookSdk.setTestUserAnswer), and the answer reaches, on the main looper, the callback manager given to
 * registerCallback. An invite without an app link URL fails, as the library's check does.
 */
public class AppInviteDialog {

    private static final int REQUEST_CODE = 0xface + 7;

    public static final class Result {
        Result() {
        }
    }

    private CallbackManager callbackManager;

    public AppInviteDialog(Activity activity) {
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Result> callback) {
        this.callbackManager = callbackManager;
        callbackManager.registerCallback(REQUEST_CODE, (resultCode, data) -> {
            if (resultCode == Activity.RESULT_OK) {
                callback.onSuccess(new Result());
            } else if (resultCode == Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("App invite failed with result code " + resultCode));
            }
            return true;
        });
    }

    public void show(AppInviteContent content) {
        final CallbackManager target = callbackManager;
        final boolean valid = content.getApplinkUrl() != null && !content.getApplinkUrl().isEmpty();
        final int answer = valid ? FacebookSdk.takeTestUserAnswer() : Activity.RESULT_FIRST_USER;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (target != null) {
                target.onActivityResult(REQUEST_CODE, answer, null);
            }
        });
    }
}
