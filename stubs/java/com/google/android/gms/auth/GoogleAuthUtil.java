/*
 * Stand-in of the Google Play services class com.google.android.gms.auth.GoogleAuthUtil for this project
 * (Google Play services are not used): only the member the SDK's Google+ plugin calls.
 */
package com.google.android.gms.auth;

import android.content.Context;

import java.io.IOException;
import java.util.concurrent.atomic.AtomicInteger;

public final class GoogleAuthUtil {

    private static final AtomicInteger tokenSerial = new AtomicInteger();

    private GoogleAuthUtil() {
    }

    /**
     * Hands back a new token "&lt;account name&gt;:&lt;serial&gt;" (the stand-in server reads the uid before the first colon) for the signed-in test account (the
     * account name is also the test user's Google+ id); the test user has already consented to every scope.
     */
    public static String getToken(Context context, String accountName, String scope)
            throws IOException, UserRecoverableAuthException, GoogleAuthException {
        if (accountName == null) {
            throw new GoogleAuthException("BadUsername");
        }
        return accountName + ":" + tokenSerial.incrementAndGet();
    }
}
