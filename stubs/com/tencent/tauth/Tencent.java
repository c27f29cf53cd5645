package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

import com.tencent.connect.auth.QQToken;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for Tencent QQ Connect's entry point. Sign-in starts the QQ app for a result; the app
 * forwards that result to {@link #onActivityResultData}. The QQ app answers RESULT_OK with
 * {@link #EXTRA_RESPONSE} (a JSON object with access_token, expires_in, openid and the account's
 * nickname and figureurl_qq_2), or with {@link #EXTRA_ERROR_CODE} and {@link #EXTRA_ERROR_MSG};
 * any other result is a cancel. The accounts it signed in are kept in memory and answer
 * {@link com.tencent.connect.UserInfo#getUserInfo}.
 */
public class Tencent {
    public static final String QQ_PACKAGE = "com.tencent.mobileqq";
    public static final String ACTION_LOGIN = "com.tencent.mobileqq.action.LOGIN";
    public static final int REQUEST_LOGIN = 0x5101;
    public static final String EXTRA_RESPONSE = "response";
    public static final String EXTRA_ERROR_CODE = "error_code";
    public static final String EXTRA_ERROR_MSG = "error_msg";

    private static final Map<String, JSONObject> PROFILES_BY_TOKEN = new HashMap<>();

    private final QQToken token;

    private Tencent(String appId) {
        token = new QQToken(appId);
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Intent intent = new Intent(ACTION_LOGIN).setPackage(QQ_PACKAGE)
                .putExtra("client_id", token.getAppId())
                .putExtra("scope", scope);
        activity.startActivityForResult(intent, REQUEST_LOGIN);
        return 0;
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != REQUEST_LOGIN) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null) {
            listener.onCancel();
            return true;
        }
        int errorCode = data.getIntExtra(EXTRA_ERROR_CODE, 0);
        if (errorCode != 0) {
            listener.onError(new UiError(errorCode, data.getStringExtra(EXTRA_ERROR_MSG), null));
            return true;
        }
        JSONObject response;
        try {
            response = new JSONObject(String.valueOf(data.getStringExtra(EXTRA_RESPONSE)));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "bad response", e.getMessage()));
            return true;
        }
        synchronized (PROFILES_BY_TOKEN) {
            PROFILES_BY_TOKEN.put(response.optString("access_token"), response);
        }
        listener.onComplete(response);
        return true;
    }

    /** The account that the QQ app signed in with this access token, or null. */
    public static JSONObject profileOf(String accessToken) {
        synchronized (PROFILES_BY_TOKEN) {
            return PROFILES_BY_TOKEN.get(accessToken);
        }
    }

    public void setAccessToken(String accessToken, String expiresIn) {
        token.setAccessToken(accessToken, SystemClock.elapsedRealtime() + Long.parseLong(expiresIn) * 1000);
    }

    public void setOpenId(String openId) {
        token.setOpenId(openId);
    }

    public String getOpenId() {
        return token.getOpenId();
    }

    public QQToken getQQToken() {
        return token;
    }

    public boolean isSessionValid() {
        return token.isSessionValid();
    }

    public void logout(Context context) {
        token.setAccessToken(null, 0);
        token.setOpenId(null);
    }
}
