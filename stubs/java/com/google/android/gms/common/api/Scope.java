/*
 * Stand-in of the Google Play services class com.google.android.gms.common.api.Scope for this project (Google
 * Play services are not used): an OAuth scope a client is built with.
 */
package com.google.android.gms.common.api;

public final class Scope {

    private final String scopeUri;

    public Scope(String scopeUri) {
        this.scopeUri = scopeUri;
    }

    @Override
    public String toString() {
        return scopeUri;
    }
}
