/*
 * Immutable result of a Facebook login: the user id from the access token, the profile name, and
 * the profile picture uri as a string.
 */
package com.pridelio.libfacebook;

/**
 * Facebook 登录用户：id、昵称和头像地址。
 */
public class User {
    private final String userid;
    private final String nickname;
    private final String headimgurl;

    public User(String userid, String nickname, String headimgurl) {
        this.userid = userid;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
    }

    public String getUserid() {
        return userid;
    }

    public String getNickname() {
        return nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }
}
