/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.AccessTokenTracker for this project (the real SDK is not
 * used): only the members the SDK's Facebook plugin calls.
 */
package com.facebook;

/**
 * Tells a subclass when the current access token changes. As in the library, a new tracker starts tracking
 * at once.
 */
public abstract class AccessTokenTracker {

    private boolean tracking;

    public AccessTokenTracker() {
        startTracking();
    }

    protected abstract void onCurrentAccessTokenChanged(AccessToken oldAccessToken, AccessToken currentAccessToken);

    public void startTracking() {
        if (!tracking) {
            tracking = true;
            AccessToken.addTracker(this);
        }
    }

    public boolean isTracking() {
        return tracking;
    }
}
