/*
 * Wraps the SDK's account, payment, ad-reporting and "buoy" requests behind one process-wide
 * instance. Each public method builds a JSONObject body and posts it with ApiClient.post to a
 * relative path. It then reads the integer "code" from the header Bundle in an ApiCallback, where
 * 0 selects the success branch. It maps fields of the body's "data" object (or "state" for payment
 * queries) into a UserInfo, Bundle, String, list or raw JSONObject and passes it to a Func or
 * HgAdRequestCallback. The only shared state is the singleton and a main-looper Handler, used by
 * getGameList and getSideVideoList alone. Synchronized methods lock the singleton only while their
 * own body runs; anything the ApiCallback does after post returns is outside that lock.
 */
package com.cyvatix.sdk.inner.net;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.Keep;
import androidx.annotation.NonNull;

import com.cyvatix.opensdk.entity.OrderInfo;
import com.cyvatix.sdk.inner.account.DialogController;
import com.cyvatix.sdk.inner.base.UserInfo;
import com.cyvatix.sdk.inner.bean.FileBean;
import com.cyvatix.sdk.inner.hgads.nativead.NativeAdInfo;
import com.cyvatix.sdk.inner.utils.Logger;
import com.cyvatix.sdk.inner.utils.SpUtils;
import com.cyvatix.sdk.mediation.interfaces.Func;

import hgsdk.AccountStore;
import hgsdk.ApiCallback;
import hgsdk.ApiClient;
import hgsdk.HeaderItem;
import hgsdk.HgAdEntity;

import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口管理
 */
public class NetworkManager {
    static {
        MediaType.parse("text/plain;charset=utf-8");
    }

    /**
     * Bound to the main looper at construction. getGameList and getSideVideoList post their final
     * onSuccess/onFailure through it, so those two callbacks run on the main thread. Every other
     * method calls its callback on whatever thread invokes onResult.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Initialization-on-demand holder: the JVM loads this nested class, and so runs the private
     * constructor, only on the first getInstance call. Class initialization makes that single
     * construction thread-safe without explicit locking.
     */
    private static class SingletonHolder {
        static NetworkManager instance = new NetworkManager();
    }

    /**
     * Returns the one shared instance; every caller sees the same Handler and the same lock for
     * the synchronized methods.
     */
    public static NetworkManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Construction first asks the platform for its default trust managers, then builds an
     * OkHttpClient with RequestInterceptor and DefaultHostVerifier. Checked security exceptions
     * are only printed, so construction still completes when they occur.
     */
    private NetworkManager() {
        try {
            // TrustManagerFactory.getDefaultAlgorithm() selects the platform's standard algorithm,
            // and init with a null KeyStore makes the factory use the system default trust store.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory
                    .getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);

            TrustManager[] trustManagers = trustManagerFactory.getTrustManagers();
            // Precondition on the platform: exactly one trust manager, and it must be an
            // X509TrustManager. Anything else throws IllegalStateException, which the catch below
            // does not cover. Because this runs inside SingletonHolder's static initializer, such
            // a failure would surface from the first getInstance call as an
            // ExceptionInInitializerError.
            if (trustManagers.length != 1 || !(trustManagers[0] instanceof X509TrustManager)) {
                throw new IllegalStateException(
                        "Unexpected default trust managers:" + Arrays.toString(trustManagers));
            }
            // Safe to cast here because the check above has already confirmed the single element
            // is an X509TrustManager.
            X509TrustManager trustManager = (X509TrustManager) trustManagers[0];

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The null first argument means no client key managers are supplied, and the null
            // third argument lets the SSLContext choose its default SecureRandom.
            sslContext.init(null, new TrustManager[] {trustManager}, null);
            sslContext.getSocketFactory();
        } catch (NoSuchAlgorithmException | KeyStoreException | KeyManagementException e) {
            e.printStackTrace();
        }

        new OkHttpClient.Builder().addInterceptor(new RequestInterceptor())
                .hostnameVerifier(new DefaultHostVerifier()).build();
    }

    /**
     * 手机令牌登录
     */
    public synchronized void mobileTokenLogin(Context context, String mobile, String mobileToken,
            final Func<UserInfo> callback) {
        // Posts mobile and mobileToken to sdk/user/mobileTokenLogin/. The request goes out from
        // inside the try, so only building the body or issuing the post can reach the catch below.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            json.put("mobileToken", mobileToken);
            ApiClient.post(context, "sdk/user/mobileTokenLogin/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    // The "data" object is checked before the code is looked at. A response with
                    // no data object therefore ends in onFailure(-1, ...) whether the server
                    // reported success or an error.
                    int code = jsonHead.getInt("code");
                    JSONObject dataObj = jsonBody.optJSONObject("data");
                    if (dataObj == null) {
                        if (callback != null) {
                            callback.onFailure(-1, "dataObj is null");
                        }
                        return;
                    }
                    Bundle result = new Bundle();
                    // Success path: every UserInfo field is read with optString/optInt, so a
                    // missing key becomes "" or 0 rather than throwing. Example: isReg 1 gives
                    // registered true, and isReg absent (0) gives false. adult "1" gives true,
                    // while "0" or absent ("") gives false. Login type is fixed at 0.
                    if (code == 0) {
                        String uid = dataObj.optString("uid");
                        String token = dataObj.optString("token");
                        String mobile = dataObj.optString("mobile");
                        String mobileToken = dataObj.optString("mobileToken");
                        int isReg = dataObj.optInt("isReg");
                        String nickName = dataObj.optString("nickName");
                        String profile = dataObj.optString("profile");
                        String realName = dataObj.optString("realName");
                        String idCard = dataObj.optString("idCard");
                        String adult = dataObj.optString("adult");
                        String sex = dataObj.optString("sex");
                        String realNameType = dataObj.optString("realNameType");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setLoginType(0).setUid(uid).setToken(token).setMobile(mobile)
                                .setMobileToken(mobileToken).setRegistered(isReg == 1)
                                .setNickName(nickName).setProfile(profile).setRealName(realName)
                                .setIdCard(idCard).setSex(sex)
                                .setAdult(TextUtils.equals(adult, "1")).setRealNameType(realNameType);
                        // Both branches end in onSuccess, so the "code" entry in the result Bundle
                        // is what lets a caller tell a real login (0) from a server rejection.
                        result.putInt("code", code);
                        userInfo.setResultBundle(result);
                        if (callback != null) {
                            callback.onSuccess(userInfo);
                        }
                    } else {
                        // Rejection path, delivered as onSuccess with an otherwise empty UserInfo.
                        // Example: header code 3 with msg "m" and data
                        // {"error":1003,"popupWindow":{"title":"T"}} gives a bundle of code 1003,
                        // title "T", content "m". With no "error" key the code is -1, and with no
                        // popupWindow the title is "".
                        int errorCode = dataObj.optInt("error", -1);
                        String msg = jsonHead.getString("msg", "");
                        JSONObject windowObj = dataObj.optJSONObject("popupWindow");
                        String title = "";
                        if (windowObj != null) {
                            title = windowObj.optString("title", "");
                        }
                        result.putInt("code", errorCode);
                        result.putString("title", title);
                        result.putString("content", msg);
                        if (callback != null) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setResultBundle(result);
                            callback.onSuccess(userInfo);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // This catch calls callback without a null check, so it needs a non-null callback to
            // report the failure.
            callback.onFailure(-1, "\u767b\u5165\u5931\u8d25\u3002");
        }
    }

    /**
     * 游客登录
     */
    public synchronized void visitorLogin(Context context, final Func<UserInfo> callback) {
        // Guest login posts an empty JSON body to sdk/user/visitorLogin/. It marks the resulting
        // UserInfo with login type 2 instead of the 0 used by the password and mobile logins.
        JSONObject json = new JSONObject();
        try {
            ApiClient.post(context, "sdk/user/visitorLogin/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    // As with the other login handlers, a missing "data" object is reported as
                    // onFailure before the header code is considered.
                    int code = jsonHead.getInt("code");
                    JSONObject dataObj = jsonBody.optJSONObject("data");
                    if (dataObj == null) {
                        if (callback != null) {
                            callback.onFailure(-1, "dataObj is null");
                        }
                        return;
                    }
                    Bundle result = new Bundle();
                    // Fills the same profile fields as password login. No mobileToken or
                    // registration flag is read on this path. adult counts as true only when it is
                    // exactly "1".
                    if (code == 0) {
                        String uid = dataObj.optString("uid");
                        String token = dataObj.optString("token");
                        String mobile = dataObj.optString("mobile");
                        String nickName = dataObj.optString("nickName");
                        String profile = dataObj.optString("profile");
                        String realName = dataObj.optString("realName");
                        String idCard = dataObj.optString("idCard");
                        String adult = dataObj.optString("adult");
                        String sex = dataObj.optString("sex");
                        String realNameType = dataObj.optString("realNameType");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setLoginType(2).setUid(uid).setToken(token).setMobile(mobile)
                                .setNickName(nickName).setProfile(profile).setRealName(realName)
                                .setIdCard(idCard).setSex(sex).setAdult(TextUtils.equals(adult, "1"))
                                .setRealNameType(realNameType);
                        // Stores code 0 in the result Bundle so a consumer reading getResultBundle
                        // sees the same shape as after the other logins.
                        result.putInt("code", code);
                        userInfo.setResultBundle(result);
                        if (callback != null) {
                            callback.onSuccess(userInfo);
                        }
                    } else {
                        // Unlike the other logins, a non-zero code here goes to onFailure with a
                        // fixed message. No popupWindow title or error code is extracted.
                        if (callback != null) {
                            callback.onFailure(-1, "\u767b\u5165\u5931\u8d25");
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // Catches JSONException thrown inside the try and reports it through onFailure with
            // the same fixed message. The null check matches the one in the response path.
            if (callback != null) {
                callback.onFailure(-1, "\u767b\u5165\u5931\u8d25");
            }
        }
    }

    /**
     * 激活信息
     */
    public synchronized void activate(Context context, final Func<JSONObject> callback) {
        // Sends the activation report to sdk/ad/active/. isActivate reflects the boolean stored
        // under "isFirst" in SpUtils: "1" when true, "0" otherwise. platId is always "1".
        JSONObject json = new JSONObject();
        boolean isFirst = SpUtils.getBoolean(context, "isFirst");
        try {
            json.put("isActivate", isFirst ? "1" : "0");
            json.put("platId", "1");
            ApiClient.post(context, "sdk/ad/active/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    // On code 0 the raw "data" JSONObject is handed to the caller unchanged, so
                    // the caller must parse it. On any other code the header "msg" (default "")
                    // goes to onFailure with code -1.
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = jsonBody.optJSONObject("data");
                        if (dataObj == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "dataObj is null");
                            }
                            return;
                        }
                        if (callback != null) {
                            callback.onSuccess(dataObj);
                        }
                    } else {
                        String msg = jsonHead.getString("msg", "");
                        if (callback != null) {
                            callback.onFailure(-1, msg);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // A JSONException here is only logged and printed. The callback is not invoked on this
            // path.
            Logger.log("initSDK#exception: msg = " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * 发送验证码（type 1，带 uid）
     */
    public void sendBindSmsCode(Context context, String uid, String mobile, final Func<Integer> callback) {
        // Bind-phone SMS request: type "1" and, unlike the reset and login variants, includes the
        // uid. The shared sendSmsRequest builds the post and parses the response.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            json.put("uid", uid);
            json.put("type", "1");
            sendSmsRequest(context, json, callback);
        } catch (JSONException e) {
            // sendSmsRequest declares JSONException, so a failure building or posting the request
            // arrives here. It is reported with a fixed message and code -1, and this call has no
            // null check on callback.
            callback.onFailure(-1, "\u83b7\u53d6\u5931\u8d25\u3002");
            e.printStackTrace();
        }
    }

    /**
     * Shared by sendBindSmsCode (type "1"), sendLoginSmsCode (type "2") and sendResetSmsCode (type
     * "3"); only the body each caller built differs. Each caller catches the JSONException this
     * method declares.
     */
    private void sendSmsRequest(Context context, JSONObject json, final Func<Integer> callback)
            throws JSONException {
        ApiClient.post(context, "sdk/user/sms/", json, new ApiCallback() {
            @Override
            public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                int code = jsonHead.getInt("code");
                if (code == 0) {
                    JSONObject dataObj = jsonBody.optJSONObject("data");
                    if (dataObj == null) {
                        if (callback != null) {
                            callback.onFailure(-1, "dataObj is null");
                        }
                        return;
                    }
                    // The Integer passed to onSuccess is data.deadline read with optInt. A missing
                    // or non-numeric value yields 0, so callers receive 0 rather than a failure in
                    // that case.
                    int interval = dataObj.optInt("deadline");
                    if (callback != null) {
                        callback.onSuccess(interval);
                    }
                } else {
                    // Any non-zero code passes the header "msg" to onFailure, with "" when the
                    // header has no msg.
                    String msg = jsonHead.getString("msg", "");
                    if (callback != null) {
                        callback.onFailure(-1, msg);
                    }
                }
            }
        });
    }

    /**
     * 登入
     */
    public synchronized void login(Context context, String user, String pswd,
            final Func<UserInfo> callback) {
        // Username/password login against sdk/user/login/. The response handling matches
        // mobileTokenLogin: missing data leads to onFailure, code 0 to a filled UserInfo, and
        // anything else to onSuccess with an error Bundle.
        JSONObject json = new JSONObject();
        try {
            json.put("username", user);
            json.put("passwd", pswd);
            ApiClient.post(context, "sdk/user/login/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    int code = jsonHead.getInt("code");
                    // The data object is required before branching, so even a server error without
                    // "data" surfaces as onFailure("dataObj is null") rather than as the error
                    // Bundle.
                    JSONObject dataObj = jsonBody.optJSONObject("data");
                    if (dataObj == null) {
                        if (callback != null) {
                            callback.onFailure(-1, "dataObj is null");
                        }
                        return;
                    }
                    Bundle result = new Bundle();
                    if (code == 0) {
                        // No mobileToken or isReg is read here, so those UserInfo fields keep
                        // whatever defaults UserInfo has. Login type is 0, the same as the
                        // mobile-based logins.
                        String uid = dataObj.optString("uid");
                        String token = dataObj.optString("token");
                        String mobile = dataObj.optString("mobile");
                        String nickName = dataObj.optString("nickName");
                        String profile = dataObj.optString("profile");
                        String realName = dataObj.optString("realName");
                        String idCard = dataObj.optString("idCard");
                        String adult = dataObj.optString("adult");
                        String sex = dataObj.optString("sex");
                        String realNameType = dataObj.optString("realNameType");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setLoginType(0).setUid(uid).setToken(token).setMobile(mobile)
                                .setNickName(nickName).setProfile(profile).setRealName(realName)
                                .setIdCard(idCard).setSex(sex).setAdult(TextUtils.equals(adult, "1"))
                                .setRealNameType(realNameType);
                        result.putInt("code", code);
                        userInfo.setResultBundle(result);
                        if (callback != null) {
                            callback.onSuccess(userInfo);
                        }
                    } else {
                        // Error fields map the same way as in mobileTokenLogin: data.error
                        // (default -1) becomes the code, popupWindow.title (default "") the title,
                        // and the header msg the content.
                        int errorCode = dataObj.optInt("error", -1);
                        String msg = jsonHead.getString("msg", "");
                        JSONObject windowObj = dataObj.optJSONObject("popupWindow");
                        String title = "";
                        if (windowObj != null) {
                            title = windowObj.optString("title", "");
                        }
                        result.putInt("code", errorCode);
                        result.putString("title", title);
                        result.putString("content", msg);
                        if (callback != null) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setResultBundle(result);
                            callback.onSuccess(userInfo);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // Requires a non-null callback, which is invoked here without the check used in the
            // response handler.
            callback.onFailure(-1, "\u767b\u5165\u5931\u8d25\u3002");
        }
    }

    /**
     * 查询支付结果
     */
    public void queryPayResult(Context context, String orderId, final Func<Void> callback) {
        // A content dialog is shown through DialogController before the request is built. It is
        // opened whichever way the query ends, including when the catch below runs.
        DialogController.getInstance().showContentDialog("\u83b7\u53d6\u652f\u4ed8\u7ed3\u679c...");
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            ApiClient.post(context, "sdk/pay/query/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    // A zero header code alone is not enough. The payment state object must also
                    // be present and report code 1.
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        // The state object is read from the top level of the body under "state",
                        // not from "data" as the other handlers do.
                        JSONObject dataObj = jsonBody.optJSONObject("state");
                        if (dataObj == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "stateObj is null");
                            }
                            return;
                        }
                        int code1 = dataObj.optInt("code");
                        dataObj.optString("msg");
                        // Only state.code exactly 1 counts as paid. Example: 0 (also the optInt
                        // result when the key is absent) or 2 goes to onFailure with code -1 and a
                        // fixed message. callback is called here without a null check.
                        if (code1 == 1) {
                            callback.onSuccess(null);
                        } else {
                            callback.onFailure(-1, "\u5fae\u4fe1\u652f\u4ed8\u672a\u5230\u8d26");
                        }
                    } else {
                        // A non-zero header code is reported with the same fixed message as an
                        // unpaid state, so the caller cannot tell the two apart.
                        callback.onFailure(-1, "\u5fae\u4fe1\u652f\u4ed8\u672a\u5230\u8d26");
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1, "\u5fae\u4fe1\u652f\u4ed8\u67e5\u8be2\u652f\u4ed8\u7ed3\u679c\u51fa\u9519\u3002");
        }
    }

    /**
     * 注册
     */
    public synchronized void register(Context context, String user, String pswd, final Func<String> callback) {
        // Registers username and passwd at sdk/user/reg/ and yields only the new "uid" from data.
        // uid is "" if the key is missing, since optString is used.
        JSONObject json = new JSONObject();
        try {
            json.put("username", user);
            json.put("passwd", pswd);
            ApiClient.post(context, "sdk/user/reg/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    // On a non-zero code the header "msg" is forwarded as is; no error code or
                    // popup title is extracted here.
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = jsonBody.optJSONObject("data");
                        if (dataObj == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "dataObj is null");
                            }
                            return;
                        }
                        String uid = dataObj.optString("uid");
                        if (callback != null) {
                            callback.onSuccess(uid);
                        }
                    } else {
                        String msg = jsonHead.getString("msg", "");
                        if (callback != null) {
                            callback.onFailure(-1, msg);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1, "\u6ce8\u518c\u5931\u8d25\u3002");
        }
    }

    /**
     * 验证码验证
     */
    public synchronized void verifyAccountMobile(Context context, String user, String mobile, String mobileCode,
            final Func<String> callback) {
        // Checks username, mobile and SMS code at sdk/user/matchAccountMobile/. On success it
        // yields data.editPwToken, the token that resetPassword sends alongside the new password.
        JSONObject json = new JSONObject();
        try {
            json.put("username", user);
            json.put("mobile", mobile);
            json.put("code", mobileCode);
            ApiClient.post(context, "sdk/user/matchAccountMobile/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    // A success response without data, or with an absent editPwToken, gives
                    // onFailure or onSuccess("") respectively. The token is not validated further
                    // here.
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = jsonBody.optJSONObject("data");
                        if (dataObj == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "dataObj is null");
                            }
                            return;
                        }
                        String editPwToken = dataObj.optString("editPwToken");
                        if (callback != null) {
                            callback.onSuccess(editPwToken);
                        }
                    } else {
                        String msg = jsonHead.getString("msg", "");
                        if (callback != null) {
                            callback.onFailure(-1, msg);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1, "\u9a8c\u8bc1\u5931\u8d25");
        }
    }

    /**
     * 绑定手机
     */
    public synchronized void bindMobile(Context context, String uid, String mobile, String mobileCode,
            final Func<Void> callback) {
        // Binds mobile to uid at sdk/user/bindMobile/ using the SMS code. Success carries no
        // payload (onSuccess(null)); only the header code is read.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("mobile", mobile);
            json.put("code", mobileCode);
            ApiClient.post(context, "sdk/user/bindMobile/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        String msg = jsonHead.getString("msg", "");
                        if (callback != null) {
                            callback.onFailure(-1, msg);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1, "\u7ed1\u5b9a\u5931\u8d25\u3002");
        }
    }

    /**
     * 实名认证
     */
    public void realNameAuth(Context context, String uid, String realName, String idCard,
            final Func<Boolean> callback) {
        // Submits uid, realName and idCard to sdk/user/realName/. On success it yields whether the
        // server marks the user as an adult.
        JSONObject json = new JSONObject();
        try {
            json.put("uid", uid);
            json.put("realName", realName);
            json.put("idCard", idCard);
            ApiClient.post(context, "sdk/user/realName/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = jsonBody.optJSONObject("data");
                        if (dataObj == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "dataObj is null");
                            }
                            return;
                        }
                        // adult counts as true only when it is exactly the string "1". Any other
                        // value, including absent, gives false.
                        Boolean isAdult = TextUtils.equals(dataObj.optString("adult"), "1");
                        if (callback != null) {
                            callback.onSuccess(isAdult);
                        }
                    } else {
                        String msg = jsonHead.getString("msg", "");
                        if (callback != null) {
                            callback.onFailure(-1, msg);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1, "\u7ed1\u5b9a\u5931\u8d25\u3002");
        }
    }

    /**
     * 获取支付通道
     */
    public synchronized void getPayChannel(Context context, String money, final Func<Bundle> callback) {
        // Asks sdk/pay/channel/ which payment mode applies for the given money string. The uid is
        // read from AccountStore's current account, so an account must be set before calling.
        JSONObject json = new JSONObject();
        try {
            String uid = AccountStore.getInstance().getCurrentAccount().getUid();
            json.put("money", money);
            json.put("uid", uid);
            ApiClient.post(context, "sdk/pay/channel/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    int code = jsonHead.getInt("code");
                    // As with the logins, data must be present before either branch runs. A server
                    // error without data is reported as onFailure, not as an error Bundle.
                    JSONObject dataObj = jsonBody.optJSONObject("data");
                    if (dataObj == null) {
                        if (callback != null) {
                            callback.onFailure(-1, "dataObj is null");
                        }
                        return;
                    }
                    Bundle result = new Bundle();
                    if (code == 0) {
                        result.putInt("code", code);
                        // orderChannel "1" sets payType "1" and, when data.way exists, lists its
                        // keys as payChannels. Example: way {"a":...,"b":...} gives payChannels
                        // ["a","b"] in the order keys() yields. orderChannel "2" sets payType "2".
                        // Any other value leaves both keys out, so the bundle holds only code 0.
                        String orderChannel = dataObj.optString("orderChannel");
                        if (TextUtils.equals(orderChannel, "1")) {
                            result.putString("payType", "1");
                            JSONObject wayObj = dataObj.optJSONObject("way");
                            if (wayObj != null) {
                                List<String> channels = new ArrayList<>();
                                Iterator<String> keys = wayObj.keys();
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    channels.add(key);
                                }
                                result.putStringArray("payChannels",
                                        channels.toArray(new String[0]));
                            }
                        } else if (TextUtils.equals(orderChannel, "2")) {
                            result.putString("payType", "2");
                        }
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else {
                        // Error path, still through onSuccess. code is data.error (default -1),
                        // title is popupWindow.title (default ""), and content is the header msg;
                        // callers must check "code" to tell outcomes apart.
                        int code1 = dataObj.optInt("error", -1);
                        String msg = jsonHead.getString("msg", "");
                        JSONObject windowObj = dataObj.optJSONObject("popupWindow");
                        String title = "";
                        if (windowObj != null) {
                            title = windowObj.optString("title", "");
                        }
                        result.putInt("code", code1);
                        result.putString("title", title);
                        result.putString("content", msg);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1, "\u83b7\u53d6\u652f\u4ed8\u72b6\u6001\u5931\u8d25\u3002");
        }
    }

    /**
     * 重置密码
     */
    public synchronized void resetPassword(Context context, String user, String pswd, String editPwToken,
            final Func<Void> callback) {
        // Posts username, the new passwd and the editPwToken (the value verifyAccountMobile
        // yields) to sdk/user/resetPwd/. Success carries no payload.
        JSONObject json = new JSONObject();
        try {
            json.put("username", user);
            json.put("passwd", pswd);
            json.put("editPwToken", editPwToken);
            ApiClient.post(context, "sdk/user/resetPwd/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    // Only the header code is read. A non-zero code forwards the header "msg", or
                    // "" if it has none.
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        if (callback != null) {
                            callback.onSuccess(null);
                        }
                    } else {
                        String msg = jsonHead.getString("msg", "");
                        if (callback != null) {
                            callback.onFailure(-1, msg);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1, "\u4fee\u6539\u5bc6\u7801\u5931\u8d25");
        }
    }

    /**
     * 创建订单，返回支付链接
     */
    public synchronized void createPayUrlOrder(Context context, OrderInfo orderInfo, final Func<Bundle> callback) {
        // Creates an order whose server reply includes a payment URL. The body combines the
        // current account's uid and userName with the OrderInfo fields, plus fixed orderChannel
        // "1" and way "10". createOrder sends the same body with way "3".
        JSONObject json = new JSONObject();
        try {
            String uid = AccountStore.getInstance().getCurrentAccount().getUid();
            String userName = AccountStore.getInstance().getCurrentAccount().getUserName();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("money", orderInfo.getPrice());
            json.put("orderChannel", "1");
            json.put("way", "10");
            json.put("cpOrder", orderInfo.getCpOrderId());
            json.put("goodsID", orderInfo.getProductId());
            json.put("goodsName", orderInfo.getProductName());
            json.put("roleID", orderInfo.getRoleId());
            json.put("roleName", orderInfo.getRoleName());
            json.put("roleLevel", orderInfo.getRoleLevel());
            json.put("extension", orderInfo.getExtension());
            json.put("notifyURL", orderInfo.getNotifyURL());
            json.put("serverId", orderInfo.getServerId());
            json.put("serverName", orderInfo.getServerName());
            ApiClient.post(context, "sdk/pay/createOrder/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    int code = jsonHead.getInt("code");
                    // A non-zero header code is reported with a fixed message and code -1. The
                    // header msg is not forwarded on this path.
                    if (code == 0) {
                        JSONObject dataObj = jsonBody.optJSONObject("data");
                        if (dataObj == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "dataObj is null");
                            }
                            return;
                        }
                        // optString turns a missing key into "", so payURL is tested for emptiness
                        // rather than null.
                        String payURL = dataObj.optString("payURL");
                        String referer = dataObj.optString("referer");
                        String orderId = dataObj.optString("orderId");
                        // An empty payURL is reported with code -2, which is distinct from the -1
                        // used for request and server failures. This call has no null check on
                        // callback.
                        if (TextUtils.isEmpty(payURL)) {
                            callback.onFailure(-2, "\u652f\u4ed8payURL\u4e3a\u7a7a");
                        } else {
                            Bundle result = new Bundle();
                            result.putString("url", payURL);
                            // The JSON key "referer" is stored under the Bundle key "referrer", so
                            // consumers must read "referrer". orderId may be "" if the server
                            // omitted it.
                            result.putString("referrer", referer);
                            result.putString("orderId", orderId);
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    } else {
                        callback.onFailure(-1, "\u521b\u5efa\u8ba2\u5355\u72b6\u6001\u5931\u8d25\u3002");
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1, "\u521b\u5efa\u8ba2\u5355\u72b6\u6001\u5931\u8d25\u3002");
        }
    }

    /**
     * 创建订单
     */
    public synchronized void createOrder(Context context, OrderInfo orderInfo, final Func<Bundle> callback) {
        // Same order body as createPayUrlOrder except way "3". The reply is expected to carry
        // payData instead of a URL, and the uid and userName again come from AccountStore's
        // current account.
        JSONObject json = new JSONObject();
        try {
            String uid = AccountStore.getInstance().getCurrentAccount().getUid();
            String userName = AccountStore.getInstance().getCurrentAccount().getUserName();
            json.put("uid", uid);
            json.put("userName", userName);
            json.put("money", orderInfo.getPrice());
            json.put("orderChannel", "1");
            json.put("way", "3");
            json.put("cpOrder", orderInfo.getCpOrderId());
            json.put("goodsID", orderInfo.getProductId());
            json.put("goodsName", orderInfo.getProductName());
            json.put("roleID", orderInfo.getRoleId());
            json.put("roleName", orderInfo.getRoleName());
            json.put("roleLevel", orderInfo.getRoleLevel());
            json.put("extension", orderInfo.getExtension());
            json.put("notifyURL", orderInfo.getNotifyURL());
            json.put("serverId", orderInfo.getServerId());
            json.put("serverName", orderInfo.getServerName());
            ApiClient.post(context, "sdk/pay/createOrder/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = jsonBody.optJSONObject("data");
                        if (dataObj == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "dataObj is null");
                            }
                            return;
                        }
                        // Success requires a non-empty payData. An empty one gives onFailure(-2,
                        // ...), while orderId is passed through even when it is "".
                        String payData = dataObj.optString("payData");
                        String orderId = dataObj.optString("orderId");
                        if (TextUtils.isEmpty(payData)) {
                            callback.onFailure(-2, "\u652f\u4ed8payData\u4e3a\u7a7a");
                        } else {
                            Bundle result = new Bundle();
                            result.putString("payData", payData);
                            result.putString("orderId", orderId);
                            if (callback != null) {
                                callback.onSuccess(result);
                            }
                        }
                    } else {
                        // A non-zero code and the JSONException catch below use the same fixed
                        // message, so the caller sees identical failures for both.
                        callback.onFailure(-1, "\u521b\u5efa\u8ba2\u5355\u72b6\u6001\u5931\u8d25\u3002");
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1, "\u521b\u5efa\u8ba2\u5355\u72b6\u6001\u5931\u8d25\u3002");
        }
    }

    /**
     * 发送验证码（type 3）
     */
    public void sendResetSmsCode(Context context, String mobile, final Func<Integer> callback) {
        // Password-reset SMS request: type "3" with only the mobile number; no uid is sent.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            json.put("type", "3");
            sendSmsRequest(context, json, callback);
        } catch (JSONException e) {
            // Reached when building the body or sendSmsRequest throws JSONException. callback is
            // used without a null check.
            callback.onFailure(-1, "\u83b7\u53d6\u5931\u8d25\u3002");
            e.printStackTrace();
        }
    }

    /**
     * 发送验证码（type 2）
     */
    public void sendLoginSmsCode(Context context, String mobile, final Func<Integer> callback) {
        // Login SMS request: type "2" with only the mobile number. The deadline value
        // sendSmsRequest extracts is what onSuccess receives.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            json.put("type", "2");
            sendSmsRequest(context, json, callback);
        } catch (JSONException e) {
            callback.onFailure(-1, "\u83b7\u53d6\u5931\u8d25\u3002");
            e.printStackTrace();
        }
    }

    /**
     * 手机验证码登录
     */
    public synchronized void mobileLogin(Context context, String mobile, String smsCode,
            final Func<UserInfo> callback) {
        // SMS-code login at sdk/user/mobileLogin/. Parsing matches mobileTokenLogin field for
        // field, including mobileToken and the isReg to registered mapping, and login type is 0.
        JSONObject json = new JSONObject();
        try {
            json.put("mobile", mobile);
            json.put("code", smsCode);
            ApiClient.post(context, "sdk/user/mobileLogin/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    // The result Bundle is created before the data check; it is only used once
                    // data is known to be present.
                    int code = jsonHead.getInt("code");
                    Bundle result = new Bundle();
                    JSONObject dataObj = jsonBody.optJSONObject("data");
                    if (dataObj == null) {
                        if (callback != null) {
                            callback.onFailure(-1, "dataObj is null");
                        }
                        return;
                    }
                    // Example: data {"isReg":1,"adult":"1"} yields registered true and adult true.
                    // isReg 0, or any value other than 1, yields registered false.
                    if (code == 0) {
                        String uid = dataObj.optString("uid");
                        String token = dataObj.optString("token");
                        String mobile = dataObj.optString("mobile");
                        String mobileToken = dataObj.optString("mobileToken");
                        int isReg = dataObj.optInt("isReg");
                        String nickName = dataObj.optString("nickName");
                        String profile = dataObj.optString("profile");
                        String realName = dataObj.optString("realName");
                        String idCard = dataObj.optString("idCard");
                        String adult = dataObj.optString("adult");
                        String sex = dataObj.optString("sex");
                        String realNameType = dataObj.optString("realNameType");
                        UserInfo userInfo = new UserInfo();
                        userInfo.setLoginType(0).setUid(uid).setToken(token).setMobile(mobile)
                                .setMobileToken(mobileToken).setRegistered(isReg == 1)
                                .setNickName(nickName).setProfile(profile).setRealName(realName)
                                .setIdCard(idCard).setSex(sex)
                                .setAdult(TextUtils.equals(adult, "1")).setRealNameType(realNameType);
                        result.putInt("code", code);
                        userInfo.setResultBundle(result);
                        if (callback != null) {
                            callback.onSuccess(userInfo);
                        }
                    } else {
                        // Error details go back through onSuccess in the UserInfo's result Bundle
                        // (code from data.error, default -1; title; content from the header msg).
                        // No profile fields are set on that UserInfo.
                        int errorCode = dataObj.optInt("error", -1);
                        String msg = jsonHead.getString("msg", "");
                        JSONObject windowObj = dataObj.optJSONObject("popupWindow");
                        String title = "";
                        if (windowObj != null) {
                            title = windowObj.optString("title", "");
                        }
                        result.putInt("code", errorCode);
                        result.putString("title", title);
                        result.putString("content", msg);
                        if (callback != null) {
                            UserInfo userInfo = new UserInfo();
                            userInfo.setResultBundle(result);
                            callback.onSuccess(userInfo);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            callback.onFailure(-1, "\u767b\u5165\u5931\u8d25\u3002");
        }
    }

    /**
     * 广告源列表
     */
    public synchronized void requestAdSources(Context context, String siteId,
            @NonNull HgAdRequestCallback callback) {
        // One of six public synchronized entry points that all delegate unchanged to
        // fetchAdSourceList; the siteId is passed straight through.
        fetchAdSourceList(context, siteId, callback);
    }

    /**
     * 广告源列表
     */
    public synchronized void loadAdSources(Context context, String siteId,
            @NonNull HgAdRequestCallback callback) {
        // Same delegation as requestAdSources; the result arrives through HgAdRequestCallback as
        // the data JSON text.
        fetchAdSourceList(context, siteId, callback);
    }

    /**
     * 广告源列表
     */
    public synchronized void requestAdSourceList(Context context, String siteId,
            @NonNull HgAdRequestCallback callback) {
        // Same delegation as the other ad-source entry points; no parameter is altered before
        // fetchAdSourceList.
        fetchAdSourceList(context, siteId, callback);
    }

    /**
     * 广告源列表
     */
    public synchronized void queryAdSources(Context context, String siteId,
            @NonNull HgAdRequestCallback callback) {
        // Same delegation; callback must be non-null because fetchAdSourceList invokes it without
        // a check.
        fetchAdSourceList(context, siteId, callback);
    }

    /**
     * 广告源列表
     */
    public synchronized void getAdSources(Context context, String siteId,
            @NonNull HgAdRequestCallback callback) {
        // Same delegation; locking only covers the call into fetchAdSourceList, not the later
        // response handling.
        fetchAdSourceList(context, siteId, callback);
    }

    /**
     * 心跳包
     */
    public synchronized void heartbeat(Context context, final Func<Bundle> callback) {
        // Sends the periodic check to sdk/user/timing/ with the current account's uid.
        // HGLoginCheck carries the account's login-check flag as "1" or "0".
        JSONObject json = new JSONObject();
        try {
            String uid = AccountStore.getInstance().getCurrentAccount().getUid();
            boolean isCheck = AccountStore.getInstance().getCurrentAccount().isLoginCheck();
            json.put("uid", uid);
            json.put("HGLoginCheck", isCheck ? "1" : "0");
            // The flag is cleared as soon as it has been put in the body, before the response
            // arrives. So "1" is sent on only one heartbeat per time the flag is set, even if that
            // request fails.
            if (isCheck) {
                AccountStore.getInstance().getCurrentAccount().setLoginCheck(false);
            }
            ApiClient.post(context, "sdk/user/timing/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    int code = jsonHead.getInt("code");
                    JSONObject dataObj = jsonBody.optJSONObject("data");
                    Bundle result = new Bundle();
                    // Success needs no data object; only code 0 is put in the result Bundle.
                    if (code == 0) {
                        result.putInt("code", code);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else {
                        // Unlike the login handlers, data is checked only on the error path. A
                        // rejection without data becomes onFailure, while one with data becomes
                        // onSuccess with code, title and content, shaped like the login error
                        // Bundles.
                        if (dataObj == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "dataObj is null");
                            }
                            return;
                        }
                        int errorCode = dataObj.optInt("error", -1);
                        String msg = jsonHead.getString("msg", "");
                        JSONObject windowObj = dataObj.optJSONObject("popupWindow");
                        String title = "";
                        if (windowObj != null) {
                            title = windowObj.optString("title", "");
                        }
                        result.putInt("code", errorCode);
                        result.putString("title", title);
                        result.putString("content", msg);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    }
                }
            });
        } catch (JSONException e) {
            // Requires a non-null callback, which is invoked here without a check.
            callback.onFailure(-1, "\u5fc3\u8df3\u5305\u53d1\u9001\u5931\u8d25\u3002");
        }
    }

    /**
     * 广告源列表
     */
    public synchronized void obtainAdSources(Context context, String siteId,
            @NonNull HgAdRequestCallback callback) {
        // Sixth alias that delegates unchanged to fetchAdSourceList.
        fetchAdSourceList(context, siteId, callback);
    }

    /**
     * sdk/ad/listSub/ 广告
     */
    public synchronized void reportAdList(Context context, String adId, List<HgAdEntity> hgAdEntityList,
            @NonNull HgAdRequestCallback callback) {
        // Both arguments are checked before any JSON is built, and each failure reports its own
        // message through the required non-null callback.
        if (TextUtils.isEmpty(adId)) {
            callback.onFailure("adList id is empty");
            return;
        }
        if (hgAdEntityList == null || hgAdEntityList.size() == 0) {
            callback.onFailure("ad entities is empty");
            return;
        }
        try {
            JSONObject json = new JSONObject();

            JSONArray listAd = new JSONArray();
            // Null entries are skipped rather than rejected. A list containing only nulls
            // therefore still sends an adList of "[]".
            for (HgAdEntity itemAd : hgAdEntityList) {
                if (itemAd == null)
                    continue;
                JSONObject itemJson = new JSONObject();
                itemJson.put("sourceId", itemAd.getSourceId());
                // A null state is sent as "0". Example: an entity with state null becomes
                // {"sourceId":..., "state":"0", "reqId":...}.
                String state = itemAd.getState() == null ? "0" : itemAd.getState();
                itemJson.put("state", state);
                itemJson.put("reqId", itemAd.getReqId());
                listAd.put(itemJson);
            }

            // adList is sent as the array's JSON text, a string value, not as a nested array, so
            // the server receives a quoted array string.
            json.put("adList", listAd.toString());
            json.put("listId", adId);

            Logger.log("list:" + json.toString());
            ApiClient.post(context, "sdk/ad/listSub/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    int code = jsonHead.getInt("code");
                    // The server's answer is reduced to a fixed success or failure string; the
                    // body is not read.
                    if (code == 0) {
                        callback.onSuccess("ad report success");
                    } else {
                        callback.onFailure("ad report failed");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.toString());
        }
    }

    /**
     * sdk/ad/adWatchedNotify/ 广告
     */
    public synchronized void reportAdWatched(Context context, HgAdEntity hgAdEntity,
            @NonNull HgAdRequestCallback callback) {
        // Null entity and empty reqId are rejected up front. Only reqId is sent to
        // sdk/ad/adWatchedNotify/.
        if (hgAdEntity == null) {
            callback.onFailure("HgAdEntity id is null");
            return;
        }
        String reqId = hgAdEntity.getReqId();
        if (TextUtils.isEmpty(reqId)) {
            callback.onFailure("HgAdEntity.reqId id is null");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("reqId", reqId);
            Logger.log("list:" + json.toString());
            ApiClient.post(context, "sdk/ad/adWatchedNotify/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    // Only the header code is consulted, and the callback receives one of two
                    // fixed strings.
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        callback.onSuccess("ad report event onAdCompleted success");
                    } else {
                        callback.onFailure("ad report event onAdCompleted failed");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.toString());
        }
    }

    /**
     * sdk/ad/adClickNotify/ 广告
     */
    public synchronized void reportAdClick(Context context, HgAdEntity hgAdEntity,
            @NonNull HgAdRequestCallback callback) {
        // Validation mirrors reportAdWatched. The request goes to sdk/ad/adClickNotify/ with reqId
        // alone.
        if (hgAdEntity == null) {
            callback.onFailure("HgAdEntity id is null");
            return;
        }
        String reqId = hgAdEntity.getReqId();
        if (TextUtils.isEmpty(reqId)) {
            callback.onFailure("HgAdEntity.reqId id is null");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            json.put("reqId", reqId);
            Logger.log("list:" + json.toString());
            ApiClient.post(context, "sdk/ad/adClickNotify/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    // Code 0 gives the fixed success string; any other code gives the fixed
                    // failure string.
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        callback.onSuccess("ad report event onAdClicked success");
                    } else {
                        callback.onFailure("ad report event onAdClicked failed");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.toString());
        }
    }

    /**
     * 检查视频链接是否可访问
     */
    public synchronized void checkVideoUrl(final NativeAdInfo adInfo, final Func<NativeAdInfo> callback) {
        // A null adInfo fails immediately with the same fixed message used for a failed fetch. No
        // request is made in that case.
        if (adInfo == null) {
            if (callback != null) {
                callback.onFailure(-1, "\u975e\u6cd5\u89c6\u9891\u94fe\u63a5");
            }
            return;
        }
        // The video URL is fetched with an OkHttp Callback rather than ApiCallback, so no JSON
        // header or body parsing happens here.
        ApiClient.fetch(adInfo.getVideoUrl(), new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Network-level IOExceptions, such as an unreachable host, are reported with the
                // same message as a non-200 status.
                if (callback != null) {
                    callback.onFailure(-1, "\u975e\u6cd5\u89c6\u9891\u94fe\u63a5");
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Only the status is read, so the response is closed at once.
                response.close();
                // Only status 200 counts as reachable. For example, 204 or 206 falls through to
                // onFailure.
                if (response.code() == 200) {
                    if (callback != null) {
                        callback.onSuccess(adInfo);
                        // This return only runs when callback is non-null. With a null callback
                        // the code falls to the check below, which also does nothing.
                        return;
                    }
                }
                if (callback != null) {
                    callback.onFailure(-1, "\u975e\u6cd5\u89c6\u9891\u94fe\u63a5");
                }
            }
        });
    }

    /**
     * sdk/video/click/ 广告
     */
    public synchronized void reportNativeAdClick(Context context, NativeAdInfo adInfo,
                               @NonNull HgAdRequestCallback callback) {

        // A null adInfo and an empty videoType or videoId are both rejected before building the
        // request to sdk/video/click/.
        if (adInfo == null) {
            callback.onFailure("AdResEntity id is null");
            return;
        }

        String videoType = adInfo.getVideoType();
        String videoId = adInfo.getVideoId();

        if (TextUtils.isEmpty(videoType) || TextUtils.isEmpty(videoId)) {
            callback.onFailure("AdResEntity.videoType or AdResEntity.videoId is null");
            return;
        }

        try {
            // The body carries only videoId and videoType; nothing from the account is added.
            JSONObject json = new JSONObject();
            json.put("videoId", videoId);
            json.put("videoType", videoType);

            Logger.log("list:" + json.toString());
            ApiClient.post(context, "sdk/video/click/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    // Code 0 gives the fixed success string; any other code gives the fixed
                    // failure string.
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        callback.onSuccess("ad report event hgNativeAdClick success");
                    } else {
                        callback.onFailure("ad report event hgNativeAdClick failed");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.toString());
        }
    }

    /**
     * sdk/ad/adShowNotify/ 广告
     */
    public synchronized void reportAdShow(Context context, HgAdEntity hgAdEntity,@NonNull HgAdRequestCallback callback) {
        // Rejects a null entity, then an empty reqId, then an empty typeId, in that order. When
        // both IDs are empty, the reported message names reqId.
        if (hgAdEntity == null) {
            callback.onFailure("HgAdEntity id is null");
            return;
        }

        String reqId = hgAdEntity.getReqId();
        String typeId = hgAdEntity.getTypeId();
        if (TextUtils.isEmpty(reqId)) {
            callback.onFailure("HgAdEntity.reqId id is null");
            return;
        }

        if(TextUtils.isEmpty(typeId)){
            callback.onFailure("HgAdEntity.typeId id is null");
            return;
        }
        try {
            JSONObject json = new JSONObject();
            // Both identifiers are required by the checks above and are the only fields sent to
            // sdk/ad/adShowNotify/.
            json.put("reqId", reqId);
            json.put("typeId", typeId);
            Logger.log("list:" + json.toString());
            ApiClient.post(context, "sdk/ad/adShowNotify/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    int code = jsonHead.getInt("code");
                    // Only the header code is read; callback receives one of two fixed strings.
                    if (code == 0) {
                        callback.onSuccess("ad report event onAdOpened success");
                    } else {
                        callback.onFailure("ad report event onAdOpened failed");
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.toString());
        }
    }

    /**
     * Requests one page of up to 50 entries from buoy/data/gameList/. page is passed as a string
     * exactly as given.
     */
    public void getGameList(Context context, String page, final Func<List<HeaderItem>> callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("page", page);
            json.put("num", 50);
            ApiClient.post(context, "buoy/data/gameList/", json, new ApiCallback() {
                @Override
                public void onResult(final Bundle jsonHead, final JSONObject jsonBody) {
                    // The final success and server-error results are posted to the main-thread
                    // Handler. The early data-null and list-null failures are called directly on
                    // the thread running onResult.
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = jsonBody.optJSONObject("data");
                        if (dataObj == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "dataObj is null");
                            }
                            return;
                        }
                        List<HeaderItem> items = new ArrayList<>();
                        JSONArray jsonArray = dataObj.optJSONArray("list");
                        if (jsonArray == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "\u5217\u8868\u4e3a\u7a7a");
                            }
                            return;
                        }
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            // Each array element is read as an object, and every field uses
                            // optString, so absent keys become "".
                            final JSONObject itemObj = jsonArray.optJSONObject(i);
                            String gsId = itemObj.optString("gsId");
                            String icon = itemObj.optString("icon");
                            String gameName = itemObj.optString("gameName");
                            String title = itemObj.optString("title");
                            String url = itemObj.optString("url");
                            String appId = itemObj.optString("appId");
                            String img = itemObj.optString("img");
                            String video = itemObj.optString("video");
                            String type = itemObj.optString("type");

                            HeaderItem headerItem = new HeaderItem();
                            headerItem.setGsId(gsId);
                            headerItem.setAppId(appId);
                            headerItem.setIcon(icon);
                            headerItem.setGameName(gameName);
                            headerItem.setTitle(title);
                            headerItem.setType(type);
                            headerItem.setUrl(url);
                            headerItem.setImg(img);
                            headerItem.setVideo(video);
                            // hasVideo is derived rather than read: 1 when video is a non-empty
                            // string, 0 otherwise. Example: video "" gives 0.
                            headerItem.setHasVideo(!TextUtils.isEmpty(video) ? 1 : 0);
                            items.add(headerItem);
                        }
                        // With a null callback, the parsed list is discarded and nothing is
                        // posted.
                        if (callback == null)
                            return;
                        // items is effectively final, so the Runnable can capture it and deliver
                        // the finished list on the main thread.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(items);
                            }
                        });
                    } else {
                        // The header msg is copied into a final local so the posted Runnable can
                        // use it after onResult returns.
                        final String msg = jsonHead.getString("msg", "");
                        if (callback == null)
                            return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(-1, msg);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a buoy click with an empty body. The response is ignored, and exceptions are only
     * printed.
     */
    public void reportBuoyClick(Context context) {
        try {
            ApiClient.post(context, "buoy/event/click/", new JSONObject(), new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches buoy/data/sideVideoList/ with an empty body. Items are built exactly as in
     * getGameList, including the derived hasVideo flag.
     */
    public void getSideVideoList(Context context, final Func<List<HeaderItem>> callback) {
        try {
            ApiClient.post(context, "buoy/data/sideVideoList/", new JSONObject(), new ApiCallback() {
                @Override
                public void onResult(final Bundle jsonHead, final JSONObject jsonBody) {
                    // As in getGameList, early parse failures are delivered directly, while the
                    // final success and server-error results go through the main-thread Handler.
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = jsonBody.optJSONObject("data");
                        if (dataObj == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "dataObj is null");
                            }
                            return;
                        }
                        List<HeaderItem> items = new ArrayList<>();
                        JSONArray jsonArray = dataObj.optJSONArray("list");
                        if (jsonArray == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "\u5217\u8868\u4e3a\u7a7a");
                            }
                            return;
                        }
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            final JSONObject itemObj = jsonArray.optJSONObject(i);
                            String gsId = itemObj.optString("gsId");
                            String icon = itemObj.optString("icon");
                            String gameName = itemObj.optString("gameName");
                            String title = itemObj.optString("title");
                            String url = itemObj.optString("url");
                            String appId = itemObj.optString("appId");
                            String img = itemObj.optString("img");
                            String video = itemObj.optString("video");
                            String type = itemObj.optString("type");

                            HeaderItem headerItem = new HeaderItem();
                            headerItem.setGsId(gsId);
                            headerItem.setAppId(appId);
                            headerItem.setIcon(icon);
                            headerItem.setGameName(gameName);
                            headerItem.setTitle(title);
                            headerItem.setType(type);
                            headerItem.setUrl(url);
                            headerItem.setImg(img);
                            headerItem.setVideo(video);
                            // hasVideo is 1 only when the item's video string is non-empty.
                            headerItem.setHasVideo(!TextUtils.isEmpty(video) ? 1 : 0);
                            items.add(headerItem);
                        }
                        if (callback == null)
                            return;
                        // Posting through the Handler moves delivery to the main thread; the list
                        // is not read again after this point.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onSuccess(items);
                            }
                        });
                    } else {
                        final String msg = jsonHead.getString("msg", "");
                        if (callback == null)
                            return;
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                callback.onFailure(-1, msg);
                            }
                        });
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Reports a game download from the buoy list. It sends gs_id, dl_appId and a fixed dl_platId
     * "1", taking an Activity as the Context for ApiClient.
     */
    public void reportGameDownload(Activity activity, String gsId, String appId,
            final Func<Bundle> callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("gs_id", gsId);
            json.put("dl_appId", appId);
            json.put("dl_platId", "1");
            ApiClient.post(activity, "buoy/event/dl/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = jsonBody.optJSONObject("data");
                        if (dataObj == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "dataObj is null");
                            }
                            return;
                        }
                        // point and xp_game_num are kept as strings, "" when absent, and returned
                        // in a Bundle under the same key names.
                        String point = dataObj.optString("point");
                        String xpGameNum = dataObj.optString("xp_game_num");
                        Bundle result = new Bundle();
                        result.putString("point", point);
                        result.putString("xp_game_num", xpGameNum);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else {
                        String msg = jsonHead.getString("msg", "");
                        if (callback != null) {
                            callback.onFailure(-1, msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Unlike most buoy methods, this catch also informs a non-null callback, using the
            // exception's toString as the message.
            e.printStackTrace();
            if (callback != null)
                callback.onFailure(-1, e.toString());
        }
    }

    /**
     * Reads the buoy user summary from buoy/data/userInfo/ with an empty body. The result Bundle
     * has the same point and xp_game_num shape as reportGameDownload's.
     */
    public void getBuoyUserInfo(Context context, final Func<Bundle> callback) {
        try {
            ApiClient.post(context, "buoy/data/userInfo/", new JSONObject(), new ApiCallback() {
                @Override
                public void onResult(final Bundle jsonHead, final JSONObject jsonBody) {
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = jsonBody.optJSONObject("data");
                        if (dataObj == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "dataObj is null");
                            }
                            return;
                        }

                        // Both values are returned as strings with no numeric parsing, so ""
                        // stands for a missing field.
                        String point = dataObj.optString("point");
                        String xpGameNum = dataObj.optString("xp_game_num");
                        Bundle result = new Bundle();
                        result.putString("point", point);
                        result.putString("xp_game_num", xpGameNum);
                        if (callback != null) {
                            callback.onSuccess(result);
                        }
                    } else {
                        final String msg = jsonHead.getString("msg", "");
                        if (callback != null) {
                            callback.onFailure(-1, msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses the same buoy/data/gameList/ endpoint as getGameList, with 10 per page, but maps
     * entries into FileBean download records. Its callbacks are called directly, not through the
     * Handler.
     */
    public void getGameFileList(Context context, String page, final Func<ArrayList<FileBean>> callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("page", page);
            json.put("num", 10);
            ApiClient.post(context, "buoy/data/gameList/", json, new ApiCallback() {
                @Override
                public void onResult(final Bundle jsonHead, final JSONObject jsonBody) {
                    int code = jsonHead.getInt("code");
                    if (code == 0) {
                        JSONObject dataObj = jsonBody.optJSONObject("data");
                        if (dataObj == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "dataObj is null");
                            }
                            return;
                        }
                        ArrayList<FileBean> items = new ArrayList<>();
                        JSONArray jsonArray = dataObj.optJSONArray("list");
                        if (jsonArray == null) {
                            if (callback != null) {
                                callback.onFailure(-1, "\u5217\u8868\u4e3a\u7a7a");
                            }
                            return;
                        }
                        int length = jsonArray.length();
                        for (int i = 0; i < length; i++) {
                            final JSONObject itemObj = jsonArray.optJSONObject(i);
                            String gsId = itemObj.optString("gsId");
                            String gameName = itemObj.optString("gameName");
                            String img = itemObj.optString("img");
                            String url = itemObj.optString("url");
                            // The JSON key is "integral" but the value is stored through
                            // setIntergral, so the two spellings must stay paired.
                            String intergral = itemObj.optString("integral");
                            String appId = itemObj.optString("appId");
                            String isActive = itemObj.optString("isActive");
                            String title = itemObj.optString("title");
                            String video = itemObj.optString("video");
                            String type = itemObj.optString("type");

                            FileBean fileBean = new FileBean();
                            // The id is the entry's index within this page, so it restarts at 0 on
                            // every page. Example: the third entry of page 2 gets id 2.
                            fileBean.setId(i);
                            fileBean.setAppId(appId);
                            fileBean.setImgUrl(img);
                            fileBean.setDownLoadUrl(url);
                            fileBean.setGameName(gameName);
                            fileBean.setGsId(gsId);
                            fileBean.setIntergral(intergral);
                            fileBean.setIsActive(isActive);
                            // Each record starts with progress status 0, whatever its download
                            // state may be elsewhere.
                            fileBean.setProgressStatus(0);
                            fileBean.setTitle(title);
                            fileBean.setVideoUrl(video);
                            fileBean.setType(type);
                            items.add(fileBean);
                        }
                        // Logs the whole list via each FileBean's toString before delivery.
                        Logger.log("result:" + items.toString());
                        if (callback != null) {
                            callback.onSuccess(items);
                        }
                    } else {
                        final String msg = jsonHead.getString("msg", "");
                        if (callback != null) {
                            callback.onFailure(-1, msg);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Keep
    public interface HgAdRequestCallback {
        void onSuccess(String result);

        void onFailure(String error);
    }

    /**
     * The only code path that guards against a null jsonBody. Its siteId comes from the public
     * alias methods under the parameter name adId.
     */
    private void fetchAdSourceList(Context context, String adId,
            @NonNull HgAdRequestCallback callback) {
        try {
            JSONObject json = new JSONObject();
            json.put("siteId", adId);
            ApiClient.post(context, "sdk/ad/sourceList/", json, new ApiCallback() {
                @Override
                public void onResult(Bundle jsonHead, JSONObject jsonBody) {
                    int code = jsonHead.getInt("code");
                    // dataObj is null both when the body is null and when it has no "data" object.
                    // Both branches below rely on that single check.
                    JSONObject dataObj = jsonBody == null ? null : jsonBody.optJSONObject("data");
                    if (code == 0) {
                        // A JSONObject's text is never empty; an empty object serializes to "{}".
                        // So in practice only a missing data object fails here, and an empty one
                        // reaches onSuccess as "{}".
                        if (dataObj == null || TextUtils.isEmpty(dataObj.toString())) {
                            callback.onFailure("\u6ca1\u6709\u83b7\u53d6\u5e7f\u544a\u6e90");
                        } else {
                            callback.onSuccess(dataObj.toString());
                        }
                    } else {
                        // The error message comes from data.msg rather than the header. It is
                        // "GET_AD_FAIL" when data is absent, and "" when data exists without a msg
                        // key.
                        String msg = dataObj == null ? "GET_AD_FAIL" : dataObj.optString("msg");
                        callback.onFailure(msg);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception raised while building or sending the request becomes a single fixed
            // failure message; the exception text itself is only printed.
            e.printStackTrace();
            callback.onFailure("\u83b7\u53d6\u5e7f\u544a\u51fa\u9519\uff01");
        }
    }

    /**
     * Delegates each check to the platform's default HttpsURLConnection hostname verifier, looked
     * up on every call, so hostname matching follows the platform's own rules.
     */
    class DefaultHostVerifier implements HostnameVerifier {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
    }
}
