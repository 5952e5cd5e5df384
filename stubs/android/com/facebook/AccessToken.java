package com.facebook;

import java.util.Map;

/**
 * Stand-in for the Facebook SDK's access token (a sign-in service that is not rebuilt here): the token of the signed-in
 * account, kept with that account's fields (id, name, email) as the sign-in screen returned them.
 */
public class AccessToken {
    private static AccessToken current;
    private final String token;
    final Map<String, String> account;

    AccessToken(String token, Map<String, String> account) {
        this.token = token;
        this.account = account;
    }

    public String getToken() {
        return token;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }
}
