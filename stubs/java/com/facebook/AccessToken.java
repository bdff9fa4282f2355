/*
 * Stand-in for the Facebook SDK's AccessToken (facebook-core): the token of the signed-in
 * Facebook account (facebook.accessToken in stubs/signin.properties); the current one is set by
 * a login and cleared by LoginManager.logOut, and AccessTokenTrackers are told of each change.
 */
package com.facebook;

public final class AccessToken {

    private static AccessToken currentAccessToken;

    private final String token;
    private final String userId;

    /** Stand-in constructor (the real one also takes permissions, source and dates). */
    public AccessToken(String accessToken, String userId) {
        this.token = accessToken;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        synchronized (AccessToken.class) {
            return currentAccessToken;
        }
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        AccessToken old;
        synchronized (AccessToken.class) {
            old = currentAccessToken;
            currentAccessToken = accessToken;
        }
        // Trackers are called here, on the caller's thread, before this returns, unlike the
        // Facebook SDK, which tells them through a local broadcast.
        if (old != accessToken) {
            AccessTokenTracker.notifyChange(old, accessToken);
        }
    }

    /** A new app (process or test) starts signed out and with no trackers. */
    static void forget() {
        synchronized (AccessToken.class) {
            currentAccessToken = null;
        }
        AccessTokenTracker.forgetAll();
    }

    public String getToken() {
        return token;
    }

    @Override
    public String toString() {
        return "{AccessToken token:" + token + " userId:" + userId + "}";
    }
}
