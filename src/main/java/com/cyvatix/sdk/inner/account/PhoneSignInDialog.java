/*
 * SMS-code sign-in window. The send button asks for a login code for the typed number and counts
 * down through smsCallback, and confirm calls mobileLogin with the number and code. Links lead to
 * password sign-in and the terms page.
 */
package com.cyvatix.sdk.inner.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.net.NetworkManager;

/**
 * 手机验证码登录
 */
public class PhoneSignInDialog extends BaseDialog {

    public PhoneSignInDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_phone_sign_in);
        onClick(R.id.btn_send_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tapped view is the button itself, so smsCallback disables it and later
                // counts down on it.
                NetworkManager.getInstance().sendLoginSmsCode(activity, text(R.id.et_phone),
                        smsCallback((TextView) v));
            }
        });
        onClick(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty user name lets signedIn name the account after the returned mobile, a
                // null password skips saving credentials, and a null fallback keeps this window
                // open after a failure.
                NetworkManager.getInstance().mobileLogin(activity, text(R.id.et_phone), text(R.id.et_code),
                        signInCallback("", null, null));
            }
        });
        onClick(R.id.tv_to_sign_in, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(DialogController.DIALOG_TYPE.ACCOUNT_SIGN_IN);
            }
        });
        onClick(R.id.tv_treaty, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogController.getInstance().showWebDialog(activity,
                        DialogController.DIALOG_TYPE.PHONE_SIGN_IN, DialogController.DIALOG_TYPE.WEB_TREATY);
            }
        });
    }
}
