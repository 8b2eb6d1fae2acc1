/*
 * Stand-in of the Google Play services class com.google.android.gms.common.api.Status for this project (Google
 * Play services are not used): only the members the SDK's Google+ plugin calls.
 */
package com.google.android.gms.common.api;

/** A status code: 0 or less is success; the stand-in answers 4 (sign-in required) for an unconnected client. */
public final class Status {

    private final int statusCode;

    public Status(int statusCode) {
        this.statusCode = statusCode;
    }

    public boolean isSuccess() {
        return statusCode <= 0;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "Status{statusCode=" + statusCode + "}";
    }
}
