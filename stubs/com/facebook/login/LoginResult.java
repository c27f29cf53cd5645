package com.facebook.login;

/** Stand-in for the Facebook SDK: a completed sign-in, its access token and user id. */
public class LoginResult {
    private final String accessToken;
    private final String userId;

    public LoginResult(String accessToken, String userId) {
        this.accessToken = accessToken;
        this.userId = userId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getUserId() {
        return userId;
    }
}
