// Stand-in for the Facebook SDK's AccessToken: the token of the logged-in user, and the process-wide
// current token. Changing the current token notifies the AccessTokenTrackers that are tracking.
package com.facebook;

import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public final class AccessToken {
    private static AccessToken currentAccessToken;

    private final String token;
    private final String applicationId;
    private final String userId;
    private final Set<String> permissions;
    private final Set<String> declinedPermissions;
    private final Date expires;

    public AccessToken(String token, String applicationId, String userId, Collection<String> permissions,
                       Collection<String> declinedPermissions, Date expires) {
        this.token = token;
        this.applicationId = applicationId;
        this.userId = userId;
        // Null permission collections throw NullPointerException here, while the SDK takes null as
        // an empty set.
        this.permissions = Collections.unmodifiableSet(new HashSet<>(permissions));
        this.declinedPermissions = Collections.unmodifiableSet(new HashSet<>(declinedPermissions));
        this.expires = expires;
    }

    public static synchronized AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    /**
     * The token lives only in memory here, while the SDK also caches it and restores it at start.
     */
    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = currentAccessToken;
            currentAccessToken = accessToken;
        }
        AccessTokenTracker.currentAccessTokenChanged(old, accessToken);
    }

    public String getToken() {
        return token;
    }

    public String getApplicationId() {
        return applicationId;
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

    public boolean isExpired() {
        return !new Date().before(expires);
    }
}
