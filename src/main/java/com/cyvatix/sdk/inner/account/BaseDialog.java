/*
 * Shared base for the account windows. Subclasses build their layout in onCreate, read fields with
 * text, wire clicks with onClick and switch windows through DialogController. The callback
 * factories done, smsCallback and signInCallback move their work to the UI thread with
 * runOnUiThread and drop success results once the window is no longer showing. A successful
 * sign-in goes through signedIn, which records the account, notifies the game's sign-in callback
 * and starts the heartbeat; nextStep then picks real-name entry, phone binding or closing.
 */
package com.cyvatix.sdk.inner.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.cyvatix.opensdk.entity.AccountToken;
import com.cyvatix.opensdk.interfaces.ApiCallback;
import com.cyvatix.opensdk.interfaces.IFManager;
import com.cyvatix.sdk.CyvaTixChannelSDK;
import com.cyvatix.sdk.inner.base.UserInfo;
import com.cyvatix.sdk.inner.utils.SpUtils;
import com.cyvatix.sdk.mediation.interfaces.Func;

import hgsdk.AccountStore;

import java.util.HashMap;
import java.util.Map;

/**
 * SDK 窗口的基类：参数、控件读写、提示、验证码倒计时，以及所有登录窗口共用的登录完成处理。
 */
public class BaseDialog extends Dialog {
    /**
     * Host activity, used for every UI-thread hop, for SpUtils storage and as the owner passed to
     * DialogController.
     */
    protected final Activity activity;
    /**
     * Never null after setParams, which swaps in an empty map for null.
     */
    protected Map<String, Object> params = new HashMap<>();
    /**
     * Main-looper handler that drives the one-second countdown ticks.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    public BaseDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        // Must come before any content is set, since Android rejects window features requested
        // after that.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Back and outside taps do not close the window.
        setCancelable(false);
    }

    public void setParams(Map<String, Object> params) {
        this.params = params == null ? new HashMap<String, Object>() : params;
    }

    protected String getParam(String key) {
        Object value = params.get(key);
        // Missing keys and null values both come back as an empty string, so callers can compare
        // or split without a null check; e.g. an Integer 5 becomes "5".
        return value == null ? "" : String.valueOf(value);
    }

    protected String text(int id) {
        // Trims both ends; the id must name a TextView, EditText included, for the cast to hold.
        return ((TextView) findViewById(id)).getText().toString().trim();
    }

    protected void setText(int id, CharSequence text) {
        ((TextView) findViewById(id)).setText(text);
    }

    protected void onClick(int id, View.OnClickListener listener) {
        findViewById(id).setOnClickListener(listener);
    }

    protected void open(DialogController.DIALOG_TYPE type) {
        open(type, null);
    }

    protected void open(DialogController.DIALOG_TYPE type, Map<String, Object> params) {
        DialogController.getInstance().showDialog(activity, type, params);
    }

    /**
     * 在提示窗口中显示消息（可在任意线程调用）
     */
    protected void showMessage(final String title, final String content) {
        // Posted to the UI thread so network callbacks can call it; an empty title is replaced by
        // a default one.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> alert = new HashMap<>();
                alert.put("title", TextUtils.isEmpty(title) ? "提示" : title);
                alert.put("content", content);
                DialogController.getInstance().showAlertDialog(activity, alert);
            }
        });
    }

    /**
     * 失败时显示服务器的消息，留在当前窗口
     */
    protected <T> Func<T> done(final Func<T> success) {
        // Success reaches the wrapped handler only if this window is still showing when the UI
        // task runs. Failure never reaches it and only shows the message.
        return new Func<T>() {
            @Override
            public void onSuccess(final T result) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            success.onSuccess(result);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                showMessage("", msg);
            }
        };
    }

    /**
     * 发送验证码：成功后按钮倒计时，失败时显示消息
     */
    protected Func<Integer> smsCallback(final TextView button) {
        // Disabled at once so repeat taps cannot send again; only a failure or the end of the
        // countdown enables it again.
        button.setEnabled(false);
        return new Func<Integer>() {
            @Override
            public void onSuccess(final Integer deadline) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A deadline of zero or below falls back to 60 seconds, e.g. 0 gives 60
                        // ticks and 90 gives 90.
                        countdown(button, deadline > 0 ? deadline : 60);
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        button.setEnabled(true);
                    }
                });
                showMessage("", msg);
            }
        };
    }

    /**
     * Recursive one-second ticker: each call shows the remaining seconds and schedules itself with
     * one less, so 3 shows 3, 2 and 1 and then resets the button at 0.
     */
    private void countdown(final TextView button, final int seconds) {
        if (seconds <= 0) {
            button.setEnabled(true);
            button.setText("获取验证码");
            return;
        }
        button.setText(seconds + "秒");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                countdown(button, seconds - 1);
            }
        }, 1000);
    }

    /**
     * 登录请求的回调。password 不为 null 时保存帐号；失败时显示服务器的消息并回调登录失败，
     * fallback 不为 null 时打开该窗口，否则留在当前窗口。
     */
    protected Func<UserInfo> signInCallback(final String userName, final String password,
            final DialogController.DIALOG_TYPE fallback) {
        return new Func<UserInfo>() {
            @Override
            public void onSuccess(final UserInfo info) {
                Bundle result = info.getResultBundle();
                // A missing result bundle counts as code 0, success. A non-zero code turns a
                // transport success into a failure using the bundle's title and content.
                int code = result == null ? 0 : result.getInt("code");
                if (code != 0) {
                    onFailed(code, result.getString("title", ""), result.getString("content", ""));
                    return;
                }
                // signedIn touches views and opens windows, so it runs on the UI thread, and only
                // while this window still shows.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isShowing()) {
                            signedIn(info, userName, password);
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                onFailed(code, "", msg);
            }

            // The title is empty for transport failures and the bundle's title for server-reported
            // ones. The game callback is told before any fallback window opens.
            private void onFailed(final int code, String title, final String msg) {
                showMessage(title, msg);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApiCallback<AccountToken> callback = IFManager.getSignInCallback();
                        if (callback != null) {
                            callback.onFailure(code, msg);
                        }
                        if (fallback != null && isShowing()) {
                            open(fallback);
                        }
                    }
                });
            }
        };
    }

    /**
     * 登录完成：设为当前帐号，回调登录成功，开始心跳，再请求实名和绑定手机
     */
    private void signedIn(UserInfo info, String userName, String password) {
        // An empty user name, as phone sign-ins pass, makes the mobile number the account name.
        AccountStore.Account account = new AccountStore.Account(info.getUid(), info.getToken(),
                TextUtils.isEmpty(userName) ? info.getMobile() : userName);
        account.setMobile(info.getMobile());
        account.setRealName(!TextUtils.isEmpty(info.getRealName()));
        account.setLoginCheck(true);
        AccountStore.getInstance().setCurrentAccount(account);
        // A null password means a phone or token sign-in with nothing to save; an account sign-in
        // stores uid, name and password, which AutoSignInDialog reads back.
        if (password != null) {
            AccountStore.getInstance().saveAccount(info.getUid(), userName, password);
        }
        // Saves the phone#token pair that AutoSignInDialog splits on '#'. Without a token the pair
        // is cleared, so phone auto sign-in needs a login that returned one.
        if (!TextUtils.isEmpty(info.getMobileToken())) {
            SpUtils.putString(activity, "account_phone_token", info.getMobile() + "#" + info.getMobileToken());
        } else {
            SpUtils.remove(activity, "account_phone_token");
        }
        AccountToken token = new AccountToken();
        token.setUid(info.getUid());
        token.setToken(info.getToken());
        token.setAdult(info.isAdult());
        token.setRealNameAuth(account.hasRealName());
        ApiCallback<AccountToken> callback = IFManager.getSignInCallback();
        if (callback != null) {
            callback.onSuccess(token);
        }
        // Runs after the game has been told of the success; nextStep comes last because it may
        // open another window in place of this one.
        CyvaTixChannelSDK.getInstance().startHeartbeat(activity);
        nextStep();
    }

    /**
     * 没有实名的帐号先实名，没有手机的帐号提示绑定，否则关闭窗口
     */
    protected void nextStep() {
        AccountStore.Account account = AccountStore.getInstance().getCurrentAccount();
        // Real name is checked before mobile, so an account lacking both sees real-name entry
        // first and reaches phone binding when that window calls nextStep again. With no current
        // account the windows are closed.
        if (account != null && !account.hasRealName()) {
            open(DialogController.DIALOG_TYPE.REAL_NAME_AUTHENTICATION);
        } else if (account != null && TextUtils.isEmpty(account.getMobile())) {
            open(DialogController.DIALOG_TYPE.PHONE_BINDING_ALERT);
        } else {
            DialogController.getInstance().dismissTypedDialog();
        }
    }
}
