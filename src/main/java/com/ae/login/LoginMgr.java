/*
 * Runs third-party login through QQ or WeChat from one singleton and reports outcomes to the
 * SdkLogin passed to Login. After a QQ login, or a WeChat login through an auth code, succeeds, it
 * also passes token data to the static logInCallback. init must run first: it creates the
 * instance, keeps a weak reference to the context and initializes ApiManager. For QQ, the host
 * Activity forwards onActivityResult here, which routes to iUiListener; that fetches the profile
 * and then logs the QQ session out. For WeChat, wxLogin sends an auth request carrying a random
 * state, and wxBack checks that state and exchanges the code for a token and profile on a
 * background thread.
 */
package com.ae.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.ae.login.bean.User;
import com.ae.login.constants.WXConstants;
import com.ae.login.utils.AccessTokenKeeper;
import com.ae.login.utils.ApiManager;
import com.ae.login.utils.HttpUtils;
import com.ae.login.utils.L;
import com.ae.login.utils.ParseJson;
import com.tencent.connect.UserInfo;
import com.tencent.connect.auth.QQToken;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.lang.ref.WeakReference;
import java.math.BigInteger;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import static com.ae.login.constants.Code.PLATFORM_QQ;
import static com.ae.login.constants.Code.PLATFORM_WX;
import static com.ae.login.constants.Code.ReqState_cancel;
import static com.ae.login.constants.Code.ReqState_faild;
import static com.ae.login.constants.Code.ReqState_no_wechat;
import static com.ae.login.constants.Code.ReqState_ok;

public class LoginMgr {
    /**
     * Created lazily by getInstance and replaced outright by init; every static entry point acts
     * on whichever instance is current.
     */
    private static LoginMgr instance;
    /**
     * Weak, so the manager does not keep the context alive; qqLogin casts it to Activity, so the
     * context given to init must be an Activity for QQ login.
     */
    private WeakReference<Context> contextWeakReference;
    /**
     * The stored refresh token is tried only when this is true; it starts false.
     */
    private boolean isNeadFastLogin = false;
    private SdkLogin  sdkLogin;
    private int loginType;
    /**
     * State sent with the pending WeChat auth request; volatile so a write in wxLogin is visible
     * to whichever thread calls wxBack.
     */
    private volatile String wxLoginState;
    private final SecureRandom stateRandom = new SecureRandom();


    /**
     * Static, so it survives init replacing the instance; it is called only on success, with
     * access_token, expires_in, openid and a nickname.
     */
    private static logInCallback _logInCallback;
    private static String _mUserName = "";//用户昵称
    /**
     * Gets the QQ login result through onActivityResult, and only while loginType is PLATFORM_QQ.
     */
    private IUiListener iUiListener = new IUiListener() {
        @Override
        public void onComplete(Object response) {
            Log.i("======QQ回调了onComplete：", "");
            JSONObject json = (JSONObject)response;
            Map<String,Object> resultMap= new HashMap<>();

            try {
                // getString throws when a key is missing; the catch below then reports failure and
                // logs out.
                final String accessToken = json.getString("access_token");
                final String expires = json.getString("expires_in");
                final String openId = json.getString("openid");

                resultMap.put("access_token",accessToken);
                resultMap.put("expires_in",expires);
                resultMap.put("openid",openId);

                // The token and openid are stored on the Tencent object only when all three are
                // non-empty, and getQQToken below reads that stored session.
                if(!TextUtils.isEmpty(accessToken) && !TextUtils.isEmpty(expires) && !TextUtils.isEmpty(openId)){
                    ApiManager.getInstance().getTencent().setAccessToken(accessToken,expires);//保存accessToken和openId
                    ApiManager.getInstance().getTencent().setOpenId(openId);
                }
                //获取用户信息
                QQToken qqToken = ApiManager.getInstance().getTencent().getQQToken();
                UserInfo info = new UserInfo(getContext(),qqToken);
                // Second request, for the profile; sdkLogin hears of success only after nickname
                // and figureurl_qq_2 parse, and the QQ session is logged out in every branch
                // afterwards.
                info.getUserInfo(new IUiListener() {
                    @Override
                    public void onComplete(Object response) {
                        try {
                            JSONObject json = (JSONObject)response;

                            String nickName = json.getString("nickname");
                            String headIcon = json.getString("figureurl_qq_2");
                            String openID = ApiManager.getInstance().getTencent().getOpenId();

                            User user = new User(openID,nickName,headIcon, PLATFORM_QQ);

                            // The openId argument comes from the login response parsed above, not
                            // from the Tencent object.
                            sdkLogin.loginResult(ReqState_ok,PLATFORM_QQ,user,openId);

                            _mUserName = nickName;

                        } catch (JSONException e) {
                            L.i(e.toString());
                            sdkLogin.loginResult(ReqState_faild,PLATFORM_QQ,null,"");
                            //退出登录
                            ApiManager.getInstance().getTencent().logout(getContext());
                            // Returning here skips logInCallback, so it fires only after a fully
                            // parsed profile.
                            return;
                        }
                        //退出登录
                        ApiManager.getInstance().getTencent().logout(getContext());
                        // resultMap was filled by the outer listener and holds the three token
                        // strings.
                        if (_logInCallback!=null){
                            _logInCallback.completed(resultMap,_mUserName);
                        }
                    }

                    @Override
                    public void onError(UiError uiError) {
                        sdkLogin.loginResult(ReqState_faild,PLATFORM_QQ,null,"");
                        //退出登录
                        ApiManager.getInstance().getTencent().logout(getContext());
                    }

                    @Override
                    public void onCancel() {
                        sdkLogin.loginResult(ReqState_cancel,PLATFORM_QQ,null,"");
                        //退出登录
                        ApiManager.getInstance().getTencent().logout(getContext());
                    }
                });

            } catch (JSONException e) {
                Log.i("======QQ回调了Exception：", e.toString());
                sdkLogin.loginResult(ReqState_faild,PLATFORM_QQ,null,"");
                //退出登录
                ApiManager.getInstance().getTencent().logout(getContext());
            }
        }

        @Override
        public void onError(UiError uiError) {
            Log.i("======QQ回调了onError：", uiError.toString());
            sdkLogin.loginResult(ReqState_faild,PLATFORM_QQ,null,"");
        }

        @Override
        public void onCancel() {
            Log.i("======QQ回调了onCancel：", "");
            sdkLogin.loginResult(ReqState_cancel,PLATFORM_QQ,null,"");
        }
    };


    /**********************************************以下是通用代码****************************************/

    private Context getContext() {
        // Null when setContext was never called or the context has been collected.
        if (this.contextWeakReference != null) {
            return contextWeakReference.get();
        }
        return null;
    }

    public void setContext(Context context) {
        contextWeakReference = new WeakReference<>(context);
    }

    public static void setLoginCallback(logInCallback logInCallback){
        _logInCallback = logInCallback;
    }


    /**
     * Double-checked creation under the class lock; init skips this check and always makes a new
     * instance.
     */
    public static LoginMgr getInstance() {
        if (instance == null) {
            synchronized (LoginMgr.class) {
                if (instance == null) {
                    instance = new LoginMgr();
                }
            }
        }
        return instance;
    }

    /**
     * Order matters: the instance must hold the context before ApiManager.initApi reads it back
     * through getContext.
     */
    public static void init(Context context) {
        instance = new LoginMgr();
        LoginMgr.getInstance().setContext(context);
        ApiManager.initApi(LoginMgr.getInstance().getContext());
    }

    /**
     * A type other than PLATFORM_QQ or PLATFORM_WX stores the listener and type but starts nothing
     * and reports nothing.
     */
    public static void Login(int type, SdkLogin sdkLogin) {
        LoginMgr.getInstance().sdkLogin = sdkLogin;
        LoginMgr.getInstance().loginType = type;
        switch (type) {
            case PLATFORM_QQ:
                LoginMgr.getInstance().qqLogin();
                break;
            case PLATFORM_WX:
                LoginMgr.getInstance().checkWxLogin();
                break;
        }
    }

    //检测是否能使用快速登录
    private void checkWxLogin() {
        // readWXAccessToken returns null only for a null context, so with a context the choice
        // rests on isNeadFastLogin.
        WXConstants.token = AccessTokenKeeper.readWXAccessToken(getContext());
        //判断isNeadFastLogin 这个开关是否打开
        if (WXConstants.token != null && isNeadFastLogin) {
            L.i("开始快速登陆");
            wxFastLogin(WXConstants.token.getRefresh_token());
        }else{
            wxLogin();
        }
    }

    private void wxLogin(){
        //未安装微信客户端
        if (!ApiManager.getInstance().getWxapi().isWXAppInstalled()) {
            // Reported at once on the calling thread; no request is sent.
            sdkLogin.loginResult(ReqState_no_wechat, PLATFORM_WX, null, "");
            return;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.transaction = "Login";
        req.scope = "snsapi_userinfo";
        // 130 random bits in base 32 give at most ceil(130/5) = 26 digits; wxBack accepts only a
        // response that echoes this exact string.
        wxLoginState = new BigInteger(130, stateRandom).toString(32);
        req.state = wxLoginState;
        ApiManager.getInstance().getWxapi().sendReq(req);
        L.i("开始尝试登陆");
    }

    /**
     * 封装的有QQ登录的onActivityResult方法，请在调用QQ登录Actiivity中调用
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Data is forwarded only when the last Login call chose QQ.
        if (LoginMgr.getInstance().loginType == PLATFORM_QQ) {
            Tencent.onActivityResultData(requestCode, resultCode, data, LoginMgr.getInstance().iUiListener);
        }
    }

    private void qqLogin() {
        // While a session is still valid, no login starts and sdkLogin gets no result.
        if (!ApiManager.getInstance().getTencent().isSessionValid()) {
            Log.i("=======QQ开始请求登录：", "");
            //调用API 发起登录请求
            ApiManager.getInstance().getTencent().login(((Activity)getContext()), "all", iUiListener);
        }
    }

    /**
     * Both HTTP calls run on a new thread, so sdkLogin is called there; if the refresh yields no
     * token it falls back to wxLogin from that thread. This method never calls logInCallback.
     */
    private void wxFastLogin(final String refreshToken) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                WXConstants.token = ParseJson.getAccessToken(HttpUtils.doGet("https://api.weixin.qq.com/sns/oauth2/refresh_token?appid=" + WXConstants.APP_ID + "&grant_type=refresh_token&refresh_token=" + refreshToken));
                if (WXConstants.token != null) {
                    WXConstants.user = ParseJson.getWXUserINfo(HttpUtils.doGet("https://api.weixin.qq.com/sns/userinfo?access_token=" + WXConstants.token.getAccess_token() + "&openid=" + WXConstants.token.getOpenid()));
                    if (WXConstants.user != null) {
                        sdkLogin.loginResult(ReqState_ok, PLATFORM_WX, WXConstants.user, WXConstants.token.getOpenid());
                    } else {
                        // Failure still carries the refreshed openid.
                        sdkLogin.loginResult(ReqState_faild, PLATFORM_WX, null, WXConstants.token.getOpenid());
                    }
                } else {
                    wxLogin();
                }
            }
        }).start();
    }

    //处理微信登录回调
    public void wxBack(BaseResp resp) {
        Log.i("======微信登录回调：", resp.toString());
        // Only responses to the request tagged Login are handled; any others are ignored.
        if (resp.transaction.equals("Login")) {
            // A share response under the same tag is reported as a cancel.
            if (resp instanceof SendMessageToWX.Resp) {
                sdkLogin.loginResult(ReqState_cancel, PLATFORM_WX, null, "");
                return;
            }

            final SendAuth.Resp loginResp = (SendAuth.Resp) resp;
            switch (resp.errCode) {
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    sdkLogin.loginResult(ReqState_faild, PLATFORM_WX, null, null);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    sdkLogin.loginResult(ReqState_cancel, PLATFORM_WX, null, null);
                    break;
                case BaseResp.ErrCode.ERR_OK:
                    String expectedState = wxLoginState;
                    // A missing or mismatched state fails the login before the code is used, so a
                    // response that does not match the pending request is never exchanged.
                    if (expectedState == null || !expectedState.equals(loginResp.state)) {
                        sdkLogin.loginResult(ReqState_faild, PLATFORM_WX, null, null);
                        break;
                    }
                    // Cleared before the exchange so the same state cannot be accepted twice.
                    wxLoginState = null;
                    WXConstants.code = loginResp.code;
                    WXConstants.state = loginResp.state;
                    // Results reach sdkLogin and logInCallback on this new thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            WXConstants.token = ParseJson.getAccessToken(HttpUtils.doGet("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + WXConstants.APP_ID + "&secret=" + WXConstants.APP_KEY + "&code=" + loginResp.code + "&grant_type=authorization_code"));
                            // The token is saved before the profile request, so its refresh token
                            // stays stored even if the profile fails.
                            if (WXConstants.token != null) {
                                //保存微信登录数据
                                AccessTokenKeeper.writeWXAccessToken(getContext(), WXConstants.token);
                                WXConstants.user = ParseJson.getWXUserINfo(HttpUtils.doGet("https://api.weixin.qq.com/sns/userinfo?access_token=" + WXConstants.token.getAccess_token() + "&openid=" + WXConstants.token.getOpenid()));
                                if (WXConstants.user != null) {
                                    sdkLogin.loginResult(ReqState_ok, PLATFORM_WX, WXConstants.user, WXConstants.token.getOpenid());
                                    // Called after sdkLogin, with the same three keys the QQ path
                                    // uses.
                                    if (_logInCallback!=null){
                                       Map<String,Object> resultMap = new HashMap<>();
                                        resultMap.put("access_token",WXConstants.token.getAccess_token());
                                        resultMap.put("expires_in",WXConstants.token.getExpires_in());
                                        resultMap.put("openid",WXConstants.token.getOpenid());
                                        _logInCallback.completed(resultMap,WXConstants.user.getNickname());
                                    }

                                } else {
                                    sdkLogin.loginResult(ReqState_faild, PLATFORM_WX, null, null);
                                }
                            } else {
                                sdkLogin.loginResult(ReqState_faild, PLATFORM_WX, null, null);
                            }
                        }
                    }).start();
                    break;
                default:
                    sdkLogin.loginResult(ReqState_faild, PLATFORM_WX, null, null);
                    break;
            }
        }
    }

    /**
     * reqState is a ReqState_ code and typePlatform a PLATFORM_ code; on failure user is null and
     * openId may be empty or null.
     */
    public interface SdkLogin {
        void loginResult(int reqState, int typePlatform, User user, String openId);
    }

    public interface logInCallback{
        void completed(Map<String,Object> resultMap, String userName);
    }
}
