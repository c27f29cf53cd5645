/*
 * Confirms with an SMS code that an account and its bound phone belong together, then moves on to
 * the reset dialog. The send-code button requests a code for the phone field. The confirm button
 * sends the account, phone and code, and the returned editPwToken is handed on as a dialog
 * parameter. Two text links switch to the other recovery route or back to sign-in.
 */
package com.cyvatix.sdk.inner.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.net.NetworkManager;
import com.cyvatix.sdk.mediation.interfaces.Func;

import java.util.HashMap;
import java.util.Map;

/**
 * 通过绑定的手机找回密码：验证帐号、手机和验证码后转到重置密码
 */
public class RetrievePasswordDialog extends BaseDialog {

    public RetrievePasswordDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_retrieve_password);
        onClick(R.id.btn_send_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The clicked view is cast to TextView for smsCallback, so the button in the
                // layout must be a TextView or a subclass of it.
                NetworkManager.getInstance().sendResetSmsCode(activity, text(R.id.et_phone),
                        smsCallback((TextView) v));
            }
        });
        onClick(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The account is read when confirm is clicked and captured for the success
                // callback, so the reset dialog gets the same name that was verified.
                final String user = text(R.id.et_user);
                NetworkManager.getInstance().verifyAccountMobile(activity, user, text(R.id.et_phone),
                        text(R.id.et_code), done(new Func<String>() {
                            @Override
                            public void onSuccess(String editPwToken) {
                                // These keys must match what ResetPasswordDialog reads with
                                // getParam: "username" for the account and "editPwToken" for the
                                // token.
                                Map<String, Object> next = new HashMap<>();
                                next.put("username", user);
                                next.put("editPwToken", editPwToken);
                                open(DialogController.DIALOG_TYPE.RESET_PASSWORD, next);
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                            }
                        }));
            }
        });
        onClick(R.id.tv_other, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(DialogController.DIALOG_TYPE.RETRIEVE_PASSWORD_VIA_OTHER);
            }
        });
        onClick(R.id.tv_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(DialogController.DIALOG_TYPE.ACCOUNT_SIGN_IN);
            }
        });
    }
}
