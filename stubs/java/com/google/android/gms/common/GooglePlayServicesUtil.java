/*
 * Stand-in of the Google Play services class com.google.android.gms.common.GooglePlayServicesUtil for this
 * project (Google Play services are not used): only the member the SDK's Google+ plugin calls.
 */
package com.google.android.gms.common;

import android.content.Context;

public final class GooglePlayServicesUtil {

    private GooglePlayServicesUtil() {
    }

    /** The stand-in services are always there. */
    public static int isGooglePlayServicesAvailable(Context context) {
        return ConnectionResult.SUCCESS;
    }
}
