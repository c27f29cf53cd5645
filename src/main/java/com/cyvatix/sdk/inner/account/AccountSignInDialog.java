/*
 * Password sign-in window with links to registration, phone sign-in, password recovery and the
 * terms page. On confirm it sends the trimmed fields to NetworkManager.login and hands the outcome
 * to signInCallback, which saves the account on success because the password is not null.
 */
package com.cyvatix.sdk.inner.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.net.NetworkManager;

import hgsdk.AccountStore;

import java.util.List;

/**
 * 帐号密码登录，帐号框填入最近登录的帐号
 */
public class AccountSignInDialog extends BaseDialog {

    public AccountSignInDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_account_sign_in);
        // Prefills only the user name, taken from the first stored account. With an empty list the
        // field keeps whatever the layout defines.
        List<AccountStore.Account> accounts = AccountStore.getInstance().getAccounts();
        if (!accounts.isEmpty()) {
            setText(R.id.et_user, accounts.get(0).getUserName());
        }
        onClick(R.id.tv_to_register, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(DialogController.DIALOG_TYPE.ACCOUNT_REGISTER);
            }
        });
        onClick(R.id.tv_to_phone, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(DialogController.DIALOG_TYPE.PHONE_SIGN_IN);
            }
        });
        onClick(R.id.tv_forget, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(DialogController.DIALOG_TYPE.RETRIEVE_PASSWORD);
            }
        });
        onClick(R.id.tv_treaty, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogController.getInstance().showWebDialog(activity,
                        DialogController.DIALOG_TYPE.ACCOUNT_SIGN_IN, DialogController.DIALOG_TYPE.WEB_TREATY);
            }
        });
        onClick(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // text trims whitespace, so a user name typed with trailing spaces is sent without
                // them.
                String user = text(R.id.et_user);
                String password = text(R.id.et_password);
                // Fallback is null, so on failure the message is shown and this window stays open
                // for another try.
                NetworkManager.getInstance().login(activity, user, password, signInCallback(user, password, null));
            }
        });
    }
}
