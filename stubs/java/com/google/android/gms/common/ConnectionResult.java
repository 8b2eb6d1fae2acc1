/*
 * Stand-in of the Google Play services class com.google.android.gms.common.ConnectionResult for this project
 * (Google Play services are not used): only the members the SDK's Google+ plugin calls.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.IntentSender;

/** The outcome of a failed connection, with the screen (a pending intent) that may resolve it. */
public final class ConnectionResult {

    public static final int SUCCESS = 0;
    public static final int SERVICE_MISSING = 1;
    public static final int SERVICE_DISABLED = 3;
    public static final int SERVICE_INVALID = 9;

    private final int statusCode;
    private final PendingIntent resolution;

    public ConnectionResult(int statusCode, PendingIntent resolution) {
        this.statusCode = statusCode;
        this.resolution = resolution;
    }

    public boolean hasResolution() {
        return resolution != null;
    }

    public void startResolutionForResult(Activity activity, int requestCode) throws IntentSender.SendIntentException {
        if (hasResolution()) {
            activity.startIntentSenderForResult(resolution.getIntentSender(), requestCode, null, 0, 0, 0);
        }
    }

    @Override
    public String toString() {
        return "ConnectionResult{statusCode=" + statusCode + ", resolution=" + resolution + "}";
    }
}
