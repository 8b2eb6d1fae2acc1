/*
 * Stand-in of the Google Play services interface com.google.android.gms.common.api.ResultCallback for this
 * project (Google Play services are not used).
 */
package com.google.android.gms.common.api;

public interface ResultCallback<R> {
    void onResult(R result);
}
