/*
 * Starts a login from saved data as soon as the window is created, showing a signing-in message.
 * The action parameter picks either the phone token or the first stored account, and any other
 * action, including none, takes the stored-account path. The switch button leaves for password
 * sign-in.
 */
package com.cyvatix.sdk.inner.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.net.NetworkManager;
import com.cyvatix.sdk.inner.utils.SpUtils;

import hgsdk.AccountStore;

/**
 * 自动登录：action 为 phoneAutoSignIn 时用保存的手机令牌（token = 手机号#令牌），为 accountAutoSignIn 时
 * 用最近登录的帐号。失败时转到手机或帐号登录窗口。
 */
public class AutoSignInDialog extends BaseDialog {

    public AutoSignInDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_auto_sign_in);
        onClick(R.id.btn_switch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(DialogController.DIALOG_TYPE.ACCOUNT_SIGN_IN);
            }
        });
        if ("phoneAutoSignIn".equals(getParam("action"))) {
            // Split on '#', e.g. p#t gives p as the phone and t as the token.
            String[] token = getParam("token").split("#");
            setText(R.id.tv_content, token[0] + "，正在登录...");
            // Removed before the request. signedIn writes a fresh pair only if the server returns
            // a mobile token, so after a failure no saved token remains.
            SpUtils.remove(activity, "account_phone_token");
            // An empty user name makes signedIn use the mobile as the account name, a null
            // password skips saving credentials, and a failure opens the phone sign-in window.
            NetworkManager.getInstance().mobileTokenLogin(activity, token[0], token[1],
                    signInCallback("", null, DialogController.DIALOG_TYPE.PHONE_SIGN_IN));
        } else {
            AccountStore.Account account = AccountStore.getInstance().getAccounts().get(0);
            setText(R.id.tv_content, account.getUserName() + "，正在登录...");
            NetworkManager.getInstance().login(activity, account.getUserName(), account.getPassword(),
                    signInCallback(account.getUserName(), account.getPassword(),
                            DialogController.DIALOG_TYPE.ACCOUNT_SIGN_IN));
        }
    }
}
