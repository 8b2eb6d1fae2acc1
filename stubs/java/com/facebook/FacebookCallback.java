/*
 * Stand-in of the Facebook SDK 4.x interface com.facebook.FacebookCallback for this project (the real SDK is not
 * used).
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
