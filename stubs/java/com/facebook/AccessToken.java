/*
 * Stand-in of the Facebook SDK 4.x class com.facebook.AccessToken for this project (the real SDK is not used):
 * only the members the SDK's Facebook plugin calls.
 */
package com.facebook;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A token string with its application, user and permissions. The current token is kept in memory; setting it
 * tells every tracking AccessTokenTracker at once, on the caller's thread.
 */
public final class AccessToken {

    private static AccessToken currentAccessToken;
    private static final List<AccessTokenTracker> trackers = new ArrayList<AccessTokenTracker>();

    private final String token;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;

    /** The application id, the source and the two dates are not kept: the stand-in's tokens do not expire. */
    public AccessToken(String accessToken, String applicationId, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions, AccessTokenSource accessTokenSource,
                       Date expirationTime, Date lastRefreshTime) {
        this.token = accessToken;
        this.userId = userId;
        this.permissions = Collections.unmodifiableSet(permissions == null
                ? new HashSet<String>() : new HashSet<String>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(declinedPermissions == null
                ? new HashSet<String>() : new HashSet<String>(declinedPermissions));
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        List<AccessTokenTracker> listeners;
        synchronized (AccessToken.class) {
            old = currentAccessToken;
            currentAccessToken = accessToken;
            listeners = new ArrayList<AccessTokenTracker>(trackers);
        }
        if (old != accessToken) {
            for (AccessTokenTracker tracker : listeners) {
                tracker.onCurrentAccessTokenChanged(old, accessToken);
            }
        }
    }

    static synchronized void addTracker(AccessTokenTracker tracker) {
        trackers.add(tracker);
    }

    static synchronized void reset() {
        currentAccessToken = null;
        trackers.clear();
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }

    public Set<String> getPermissions() {
        return permissions;
    }

    public Set<String> getDeclinedPermissions() {
        return declinedPermissions;
    }
}
