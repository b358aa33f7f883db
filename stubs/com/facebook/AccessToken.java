// Stand-in for Facebook's access token: the current one, set by a login, cleared by logOut.
package com.facebook;

public class AccessToken {
    private static AccessToken currentAccessToken;

    private final long expiresAtMillis;

    public AccessToken(long expiresAtMillis) {
        this.expiresAtMillis = expiresAtMillis;
    }

    public static AccessToken getCurrentAccessToken() {
        return currentAccessToken;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        currentAccessToken = accessToken;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() >= expiresAtMillis;
    }
}
