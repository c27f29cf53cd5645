/*
 * Phone binding window for the current account. One button requests an SMS code for the typed
 * number, and confirm sends the number and code to bindMobile. On success it stores the number on
 * the account and continues with nextStep, which closes the windows once real name and mobile are
 * both present.
 */
package com.cyvatix.sdk.inner.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.net.NetworkManager;
import com.cyvatix.sdk.mediation.interfaces.Func;

import hgsdk.AccountStore;

/**
 * 当前帐号绑定手机
 */
public class PhoneBindingDialog extends BaseDialog {

    public PhoneBindingDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_phone_binding);
        // Read once when the window is created and captured by both handlers, so every request
        // uses that account's uid.
        final AccountStore.Account account = AccountStore.getInstance().getCurrentAccount();
        onClick(R.id.btn_send_code, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NetworkManager.getInstance().sendBindSmsCode(activity, account.getUid(), text(R.id.et_phone),
                        smsCallback((TextView) v));
            }
        });
        onClick(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured before the request so the same trimmed number that was sent is written
                // to the account on success.
                final String mobile = text(R.id.et_phone);
                NetworkManager.getInstance().bindMobile(activity, account.getUid(), mobile, text(R.id.et_code),
                        done(new Func<Void>() {
                            @Override
                            public void onSuccess(Void result) {
                                // Updates the in-memory account object; nextStep then finds a
                                // mobile and, with real name set, closes the windows.
                                account.setMobile(mobile);
                                nextStep();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                            }
                        }));
            }
        });
        onClick(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogController.getInstance().dismissTypedDialog();
            }
        });
    }
}
