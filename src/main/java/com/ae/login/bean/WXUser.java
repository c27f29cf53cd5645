/*
 * A User fixed to the WeChat platform, built by ParseJson from a user-info response, with the
 * openid as user id.
 */
package com.ae.login.bean;

import com.ae.login.constants.Code;

/**
 * 微信用户信息（sns/userinfo 的结果）。
 */
public class WXUser extends User {
    public WXUser(String openid, String nickname, String headimgurl) {
        super(openid, nickname, headimgurl, Code.PLATFORM_WX);
    }
}
