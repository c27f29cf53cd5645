/*
 * Holds a signed-in user's platform id, token and two flags, adulthood and real-name verification,
 * set through setters and read through getters, with toString giving a JSON-like text form.
 */
package com.cyvatix.opensdk.entity;

import androidx.annotation.NonNull;

public class AccountToken {
    /**
     * 平台用户唯一id
     */
    private String uid;
    /**
     * token
     */
    private String token;
    /**
     * 当前用户是否成年
     */
    private boolean adult;
    /**
     * 当前用户是否已经完成实名认证
     */
    private boolean realNameAuth;

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    public boolean isAdult() {
        return adult;
    }

    public boolean isRealNameAuth() {
        return realNameAuth;
    }

    public void setAdult(boolean adult) {
        this.adult = adult;
    }

    public void setRealNameAuth(boolean realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @NonNull
    @Override
    public String toString() {
        // Values are joined as they are and each boolean is quoted, so uid u1, token t, adult
        // true, realNameAuth false gives
        // {"uid":"u1","token":"t","adult":"true","realNameAuth":"false"}.
        return "{\"uid\":\"" + uid +
                "\",\"token\":\"" + token +
                "\",\"adult\":\"" + isAdult() +
                "\",\"realNameAuth\":\"" + isRealNameAuth() +
                "\"}";
    }
}
