/*
 * Stand-in of the Google Play services class com.google.android.gms.common.api.Api for this project (Google Play
 * services are not used): a named API a client is built with.
 */
package com.google.android.gms.common.api;

public final class Api {

    private final String name;

    public Api(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
