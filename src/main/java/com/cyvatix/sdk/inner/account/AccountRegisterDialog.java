/*
 * Registration window with links to the terms page and to the account and phone sign-in windows.
 * On confirm it registers the typed user name and password, then signs in with the same pair
 * through signInCallback, which stores the account because a password is passed. Nothing is sent
 * while the terms checkbox is unchecked.
 */
package com.cyvatix.sdk.inner.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.net.NetworkManager;
import com.cyvatix.sdk.mediation.interfaces.Func;

/**
 * 帐号注册，注册成功后用该帐号登录
 */
public class AccountRegisterDialog extends BaseDialog {

    public AccountRegisterDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_account_register);
        onClick(R.id.tv_treaty, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes this window's own type along with the page type, as the other sign-in
                // windows do for theirs.
                DialogController.getInstance().showWebDialog(activity,
                        DialogController.DIALOG_TYPE.ACCOUNT_REGISTER, DialogController.DIALOG_TYPE.WEB_TREATY);
            }
        });
        onClick(R.id.tv_to_sign_in, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(DialogController.DIALOG_TYPE.ACCOUNT_SIGN_IN);
            }
        });
        onClick(R.id.tv_to_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(DialogController.DIALOG_TYPE.PHONE_SIGN_IN);
            }
        });
        onClick(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                register();
            }
        });
    }

    private void register() {
        // Terms acceptance is checked only on confirm, so the links above work either way.
        if (!((CheckBox) findViewById(R.id.cb_treaty)).isChecked()) {
            showMessage("", "请先阅读并同意用户协议");
            return;
        }
        final String user = text(R.id.et_user);
        final String password = text(R.id.et_password);
        // done runs the success handler on the UI thread, and only while this window still shows;
        // a failure shows the server message and keeps the window open, so the empty onFailure
        // below is never reached through done.
        NetworkManager.getInstance().register(activity, user, password, done(new Func<String>() {
            @Override
            public void onSuccess(String uid) {
                // The returned uid is not used; the follow-up login supplies the account data, and
                // a null fallback keeps this window open if that login fails.
                NetworkManager.getInstance().login(activity, user, password, signInCallback(user, password, null));
            }

            @Override
            public void onFailure(int code, String msg) {
            }
        }));
    }
}
