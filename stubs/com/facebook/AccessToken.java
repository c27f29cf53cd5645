package com.facebook;

/** Stand-in for the Facebook SDK: the access token of a completed sign-in and the user it belongs to. */
public class AccessToken {
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getUserId() {
        return userId;
    }
}
