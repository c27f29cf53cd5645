/*
 * Plain holder for a signed-in user's id, nickname, avatar URL and platform code. It is filled
 * either through the four-argument constructor or field by field through the no-argument
 * constructor and setters, and nothing is validated.
 */
package com.ae.login.bean;

/**
 * 登录用户：QQ 或微信的用户 id、昵称、头像和平台。
 */
public class User {
    private String userid;
    private String nickname;
    private String headimgurl;
    /**
     * Platform code stored unchanged; WXUser sets it to Code.PLATFORM_WX.
     */
    private int platform;

    public User() {
    }

    public User(String userid, String nickname, String headimgurl, int platform) {
        this.userid = userid;
        this.nickname = nickname;
        this.headimgurl = headimgurl;
        this.platform = platform;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getHeadimgurl() {
        return headimgurl;
    }

    public void setHeadimgurl(String headimgurl) {
        this.headimgurl = headimgurl;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
