/*
 * Holds the outcome of a login: identity, token, phone, real-name data and adult flag, plus the
 * server result as a Bundle. Most setters return this, so a result can be built in one chained
 * expression. setResultBundle returns nothing and so must come last or stand as a separate
 * statement.
 */
package com.cyvatix.sdk.inner.base;

import android.os.Bundle;

/**
 * 登录结果：用户资料和接口返回的结果（code，失败时还有 title、content）
 */
public class UserInfo {
    /**
     * 0 帐号或手机登录，2 游客登录
     */
    private int loginType;
    private String uid;
    private String token;
    private String mobile;
    private String mobileToken;
    private boolean registered;
    private String nickName;
    private String profile;
    private String realName;
    private String idCard;
    private String sex;
    /**
     * Whether the real-name data marks the user as an adult, read through isAdult; false until
     * set.
     */
    private boolean adult;
    private String realNameType;
    /**
     * Null until setResultBundle runs, so readers must handle a result built without it.
     */
    private Bundle resultBundle;

    /**
     * Each chaining setter assigns one field and returns the same instance, for example new
     * UserInfo().setUid(id).setToken(token).setLoginType(2) for a guest login.
     */
    public UserInfo setLoginType(int loginType) {
        this.loginType = loginType;
        return this;
    }

    public UserInfo setUid(String uid) {
        this.uid = uid;
        return this;
    }

    public UserInfo setToken(String token) {
        this.token = token;
        return this;
    }

    public UserInfo setMobile(String mobile) {
        this.mobile = mobile;
        return this;
    }

    public UserInfo setMobileToken(String mobileToken) {
        this.mobileToken = mobileToken;
        return this;
    }

    public UserInfo setRegistered(boolean registered) {
        this.registered = registered;
        return this;
    }

    public UserInfo setNickName(String nickName) {
        this.nickName = nickName;
        return this;
    }

    public UserInfo setProfile(String profile) {
        this.profile = profile;
        return this;
    }

    public UserInfo setRealName(String realName) {
        this.realName = realName;
        return this;
    }

    public UserInfo setIdCard(String idCard) {
        this.idCard = idCard;
        return this;
    }

    public UserInfo setSex(String sex) {
        this.sex = sex;
        return this;
    }

    public UserInfo setAdult(boolean adult) {
        this.adult = adult;
        return this;
    }

    public UserInfo setRealNameType(String realNameType) {
        this.realNameType = realNameType;
        return this;
    }

    /**
     * Returns void, unlike the other setters, so it cannot sit in the middle of a chain.
     */
    public void setResultBundle(Bundle resultBundle) {
        this.resultBundle = resultBundle;
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public String getMobile() {
        return mobile;
    }

    public String getMobileToken() {
        return mobileToken;
    }

    public String getRealName() {
        return realName;
    }

    public boolean isAdult() {
        return adult;
    }

    public Bundle getResultBundle() {
        return resultBundle;
    }
}
