/*
 * Turns WeChat API response text into WXAccessToken or WXUser objects. Both public methods first
 * go through parse and only read fields once it has returned an object, so any null from parse is
 * passed straight on to the caller.
 */
package com.ae.login.utils;

import com.ae.login.bean.WXAccessToken;
import com.ae.login.bean.WXUser;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析微信接口的返回；出错（无正文、非 JSON 或带 errcode）时返回 null。
 */
public class ParseJson {

    public static WXAccessToken getAccessToken(String json) {
        JSONObject object = parse(json);
        if (object == null) {
            return null;
        }
        WXAccessToken token = new WXAccessToken();
        // optString yields an empty string for a missing key, so a response without a field still
        // produces a token, with that field empty rather than null.
        token.setAccess_token(object.optString("access_token"));
        token.setExpires_in(object.optString("expires_in"));
        token.setRefresh_token(object.optString("refresh_token"));
        token.setOpenid(object.optString("openid"));
        token.setScope(object.optString("scope"));
        return token;
    }

    public static WXUser getWXUserINfo(String json) {
        JSONObject object = parse(json);
        if (object == null) {
            return null;
        }
        return new WXUser(object.optString("openid"), object.optString("nickname"), object.optString("headimgurl"));
    }

    private static JSONObject parse(String json) {
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // Any errcode key, even one with the value 0, counts as an error and drops the whole
            // response.
            return object.has("errcode") ? null : object;
        } catch (JSONException e) {
            L.i("bad json: " + e);
            return null;
        }
    }
}
