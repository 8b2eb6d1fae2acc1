/*
 * Stand-in of the Google Play services class com.google.android.gms.auth.GoogleAuthException for this project
 * (Google Play services are not used).
 */
package com.google.android.gms.auth;

public class GoogleAuthException extends Exception {
    public GoogleAuthException(String message) {
        super(message);
    }
}
