/*
 * For accounts without a bound phone: the confirm button opens the password recovery web page
 * through DialogController, and the back link returns to the phone-based retrieve dialog.
 */
package com.cyvatix.sdk.inner.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvatix.sdk.R;

/**
 * 未绑定手机的帐号：打开找回密码的网页
 */
public class RetrievePasswordViaOtherDialog extends BaseDialog {

    public RetrievePasswordViaOtherDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_retrieve_password_other);
        onClick(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This dialog's own type is passed alongside the web page type; WebTreatyDialog
                // reads a sourceDialog parameter to decide where its back button returns.
                DialogController.getInstance().showWebDialog(activity,
                        DialogController.DIALOG_TYPE.RETRIEVE_PASSWORD_VIA_OTHER,
                        DialogController.DIALOG_TYPE.WEB_RETRIEVE_PASSWORD);
            }
        });
        onClick(R.id.tv_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(DialogController.DIALOG_TYPE.RETRIEVE_PASSWORD);
            }
        });
    }
}
