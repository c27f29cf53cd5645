package com.ae.login.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.ae.login.bean.User;
import com.ae.login.bean.WXAccessToken;

/**
 * Saves and restores the last logged-in user and the WeChat token in one SharedPreferences file.
 * Every write returns without effect on a null context, fills an editor and commits synchronously.
 * Every read returns null for a null context and otherwise builds a new object whose missing keys
 * come back as empty strings or platform 0. clear wipes the whole file, user and token entries
 * alike.
 */
public class AccessTokenKeeper {
    /**
     * 保存当前登录用户到 SharedPreferences。
     *
     * @param user    登录用户
     * @param context 应用程序上下文环境
     */
    public static void writeCurrentLoginUser(User user, Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // user must not be null; only the context is checked.
        editor.putString(PREFERENCES_NICKNAME, user.getNickname());
        editor.putString(PREFERENCES_HEADEIMG, user.getHeadimgurl());
        editor.putString(PREFERENCES_USERID, user.getUserid());
        editor.putInt(PLATFORM_LAST_LOGIN, user.getPlatform());
        editor.commit();
    }

    /**
     * 读取上次登录的用户。
     *
     * @param context 应用程序上下文环境
     * @return 上次登录的 User 对象*/

    public static User readLastLoginUser(Context context) {
        if (context == null) {
            return null;
        }

        User user = new User();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        user.setNickname(pref.getString(PREFERENCES_NICKNAME, ""));
        user.setHeadimgurl(pref.getString(PREFERENCES_HEADEIMG, ""));
        user.setUserid(pref.getString(PREFERENCES_USERID, ""));
        // Platform falls back to 0, the same value as PLATFORM_NONE.
        user.setPlatform(pref.getInt(PLATFORM_LAST_LOGIN, 0));
        return user;
    }

    /**
     * 保存 Token 对象到 SharedPreferences。
     *
     * @param context 应用程序上下文环境
     * @param token   WXAccessToken
     */
    public static void writeWXAccessToken(Context context, WXAccessToken token) {
        // A null token is skipped as well, so a failed exchange leaves the stored token untouched.
        if (context == null || token == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(WX_OPENID, token.getOpenid());
        editor.putString(WX_ACCESS_TOKEN, token.getAccess_token());
        editor.putString(WX_REFRESH_TOKEN, token.getRefresh_token());
        editor.putString(WX_EXPIRES_IN, token.getExpires_in());
        editor.putString(WX_SCOPE, token.getScope());
        editor.commit();
    }

    /**
     * With a non-null context this returns a token even when nothing was saved, with every field
     * empty.
     */
    public static WXAccessToken readWXAccessToken(Context context) {
        if (context == null) {
            return null;
        }

        WXAccessToken token = new WXAccessToken();
        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        token.setOpenid(pref.getString(WX_OPENID, ""));
        token.setAccess_token(pref.getString(WX_ACCESS_TOKEN, ""));
        token.setRefresh_token(pref.getString(WX_REFRESH_TOKEN, ""));
        token.setExpires_in(pref.getString(WX_EXPIRES_IN, ""));
        token.setScope(pref.getString(WX_SCOPE, ""));
        return token;
    }


    /**
     * 清空 SharedPreferences 中保存的全部信息。
     *
     * @param context 应用程序上下文环境
     */
    public static void clear(Context context) {
        if (context == null) {
            return;
        }

        SharedPreferences pref = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_APPEND);
        SharedPreferences.Editor editor = pref.edit();
        // Removes the keys of every method here, not only the token.
        editor.clear();
        editor.commit();
    }

    /**
     * One file for user and token; their key names do not overlap.
     */
    public static final String PREFERENCES_NAME = "com_weibo_sdk_android";

    public static final String PREFERENCES_NICKNAME = "nickname";
    public static final String PREFERENCES_HEADEIMG = "headimg";
    public static final String PREFERENCES_USERID = "userid";
    public static final String PLATFORM_LAST_LOGIN = "platform";

    private static final String WX_ACCESS_TOKEN = "access_token";
    private static final String WX_EXPIRES_IN = "expires_in";
    private static final String WX_OPENID = "openid";
    private static final String WX_SCOPE = "scope";
    private static final String WX_REFRESH_TOKEN = "refresh_token";
}
