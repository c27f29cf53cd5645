/*
 * Runs a Facebook login on the activity stored by initLoginData and, on success, passes the user's
 * id, nickname and avatar URL to the JavaScript game layer by evaluating
 * AppHelper.appLoginCompleted on the GL thread. initLoginData must run before logIn, since the
 * login call uses that stored activity.
 */
package com.ae.game;

import android.app.Activity;
import android.util.Log;

import com.pridelio.libfacebook.FacebookLogin;
import com.pridelio.libfacebook.User;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class LogInHelper {

    private static Activity mActivity;
    private static String mWxAppId = "YOUR_WX_APP_ID";
    private static String mWxAppSecret = "YOUR_WX_APP_SECRET";
    private static String mQQAppId = "YOUR_QQ_APP_ID";

    public static void initLoginData(Activity activity) {
        mActivity = activity;
    }

    public static void logIn(int logType) {
        Log.d("------", "开始登录");
        // Only the success callback reaches the script side; a failure is just logged.
        FacebookLogin.login(mActivity, new FacebookLogin.SdkLogin() {
            @Override
            public void loginSuccess(User user) {
                loginCompleted(user);
            }

            @Override
            public void loginFail() {
                Log.d("------", "登录失败");
            }
        });
    }

    static void loginCompleted(User user) {
        // Each value is escaped so a quote or line break, say in a nickname, cannot end the
        // single-quoted literal early.
        final String loginScript = String.format("AppHelper.appLoginCompleted('%s','%s','%s')", escapeJs(user.getUserid()), escapeJs(user.getNickname()), escapeJs(user.getHeadimgurl()));
        Log.d("------",loginScript);


        // The script is posted to the GL thread rather than run on the login callback's thread.
        Cocos2dxHelper.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxJavascriptJavaBridge.evalString(loginScript);
            }
        });
    }

    // Escapes a value for use inside a single-quoted JavaScript string literal.
    private static String escapeJs(Object value) {
        if (value == null) {
            return null;
        }
        return String.valueOf(value).replace("\\", "\\\\").replace("'", "\\'")
                .replace("\n", "\\n").replace("\r", "\\r");
    }
}
