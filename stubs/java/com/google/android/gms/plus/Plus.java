/*
 * Stand-in of the Google Play services class com.google.android.gms.plus.Plus for this project (Google Play
 * services are not used): only the fields the SDK's Google+ plugin reads.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;

public final class Plus {

    public static final Api API = new Api("Plus.API");
    public static final People PeopleApi = new People();
    public static final Account AccountApi = new Account();

    private Plus() {
    }
}
