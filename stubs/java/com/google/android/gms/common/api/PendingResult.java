/*
 * Stand-in of the Google Play services class com.google.android.gms.common.api.PendingResult for this project
 * (Google Play services are not used): only the member the SDK's Google+ plugin calls.
 */
package com.google.android.gms.common.api;

import android.os.Handler;
import android.os.Looper;

/** A result that is handed to its callback on the main looper. */
public class PendingResult<R> {

    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public void setResultCallback(final ResultCallback<? super R> callback) {
        new Handler(Looper.getMainLooper()).post(() -> callback.onResult(result));
    }
}
