/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.login.LoginResult for this project (the real SDK is not
 * used): only the member the SDK's Facebook plugin calls.
 */
package com.facebook.login;

import com.facebook.AccessToken;

public class LoginResult {

    private final AccessToken accessToken;

    LoginResult(AccessToken accessToken) {
        this.accessToken = accessToken;
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }
}
