package com.tencent.connect;

import android.content.Context;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for Tencent QQ Connect's user-info call: answers with the nickname and figureurl_qq_2
 * of the account the QQ app signed in with the token's access token, or an error when the session
 * is not valid or the account is unknown.
 */
public class UserInfo {
    private final QQToken token;

    public UserInfo(Context context, QQToken token) {
        this.token = token;
    }

    public void getUserInfo(IUiListener listener) {
        JSONObject account = token.isSessionValid() ? Tencent.profileOf(token.getAccessToken()) : null;
        if (account == null || !account.optString("openid").equals(token.getOpenId())) {
            listener.onError(new UiError(100030, "token invalid", token.getOpenId()));
            return;
        }
        try {
            JSONObject info = new JSONObject();
            info.put("ret", 0);
            info.put("nickname", account.optString("nickname"));
            info.put("figureurl_qq_2", account.optString("figureurl_qq_2"));
            listener.onComplete(info);
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad account", e.getMessage()));
        }
    }
}
