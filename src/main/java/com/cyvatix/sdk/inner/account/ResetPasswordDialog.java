/*
 * Sets a new password for the account handed over by the retrieve dialog, then signs in with it.
 * On confirm, both password fields must match. The reset call carries the username and the
 * editPwToken parameter. Only a successful reset triggers a login with the same username and the
 * new password.
 */
package com.cyvatix.sdk.inner.account;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.net.NetworkManager;
import com.cyvatix.sdk.mediation.interfaces.Func;

/**
 * 重置密码（参数 username、editPwToken），成功后用新密码登录
 */
public class ResetPasswordDialog extends BaseDialog {

    public ResetPasswordDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_reset_password);
        final String user = getParam("username");
        setText(R.id.tv_content, "账号：" + user);
        onClick(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final String password = text(R.id.et_password);
                // TextUtils.equals compares contents and counts two nulls as equal, so a mismatch
                // stops here before any request is sent.
                if (!TextUtils.equals(password, text(R.id.et_password_again))) {
                    showMessage("", "两次输入的密码不一致");
                    return;
                }
                NetworkManager.getInstance().resetPassword(activity, user, password, getParam("editPwToken"),
                        done(new Func<Void>() {
                            @Override
                            public void onSuccess(Void result) {
                                // user and password are the values captured at click time, so the
                                // login uses exactly what was just sent to the reset call.
                                NetworkManager.getInstance().login(activity, user, password,
                                        signInCallback(user, password, null));
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                            }
                        }));
            }
        });
    }
}
