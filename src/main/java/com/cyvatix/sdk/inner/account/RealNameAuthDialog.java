/*
 * Real-name form that nextStep opens for an account without real name. Confirm sends the current
 * account's uid with the typed name and ID number to realNameAuth. On success it marks the account
 * as verified and moves on through nextStep.
 */
package com.cyvatix.sdk.inner.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.net.NetworkManager;
import com.cyvatix.sdk.mediation.interfaces.Func;

import hgsdk.AccountStore;

/**
 * 当前帐号的实名认证
 */
public class RealNameAuthDialog extends BaseDialog {

    public RealNameAuthDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_real_name);
        onClick(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Looked up at tap time, unlike PhoneBindingDialog, so the request uses whichever
                // account is current when confirm is pressed.
                final AccountStore.Account account = AccountStore.getInstance().getCurrentAccount();
                NetworkManager.getInstance().realNameAuth(activity, account.getUid(), text(R.id.et_real_name),
                        text(R.id.et_id_card), done(new Func<Boolean>() {
                            @Override
                            public void onSuccess(Boolean adult) {
                                // The returned adult flag is not stored; only the real-name mark
                                // changes, which keeps nextStep from reopening this window.
                                account.setRealName(true);
                                nextStep();
                            }

                            @Override
                            public void onFailure(int code, String msg) {
                            }
                        }));
            }
        });
    }
}
