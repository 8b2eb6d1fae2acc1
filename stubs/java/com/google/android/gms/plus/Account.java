/*
 * Stand-in of the Google Play services type com.google.android.gms.plus.Account for this project (Google Play
 * services are not used): only the members the SDK's Google+ plugin calls.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.GoogleApiClient;

/** The account a connected client is signed in with: the one test account. */
public final class Account {

    Account() {
    }

    /** "test_user@" plus the package name of the client's context; null while the client is not connected. */
    public String getAccountName(GoogleApiClient client) {
        return client.isConnected() ? "test_user@" + client.getContext().getPackageName() : null;
    }

    /** There is only the test account, so the next connect picks it again: nothing is left to clear. */
    public void clearDefaultAccount(GoogleApiClient client) {
    }
}
