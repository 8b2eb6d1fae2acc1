/*
 * Stand-in of the Google Play services class com.google.android.gms.auth.UserRecoverableAuthException for this
 * project (Google Play services are not used): only the member the SDK's Google+ plugin calls.
 */
package com.google.android.gms.auth;

import android.content.Intent;

/** A token that needs the user's consent first; the intent opens the consent screen. */
public class UserRecoverableAuthException extends GoogleAuthException {

    private final Intent intent;

    public UserRecoverableAuthException(String message, Intent intent) {
        super(message);
        this.intent = intent;
    }

    public Intent getIntent() {
        return intent;
    }
}
