/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.GraphResponse for this project (the real SDK is not used):
 * only the members the SDK's Facebook plugin calls.
 */
package com.facebook;

public final class GraphResponse {

    private final FacebookRequestError error;

    GraphResponse(FacebookRequestError error) {
        this.error = error;
    }

    /** Null when the request succeeded. */
    public FacebookRequestError getError() {
        return error;
    }
}
