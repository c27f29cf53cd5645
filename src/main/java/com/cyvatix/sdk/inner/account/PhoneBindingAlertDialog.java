/*
 * Prompt that nextStep opens for an account without a mobile. Confirm moves to the phone binding
 * window, and cancel closes the windows through DialogController without binding.
 */
package com.cyvatix.sdk.inner.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvatix.sdk.R;

/**
 * 提示没有手机的帐号绑定手机，可以跳过
 */
public class PhoneBindingAlertDialog extends BaseDialog {

    public PhoneBindingAlertDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_phone_binding_alert);
        onClick(R.id.btn_confirm, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open(DialogController.DIALOG_TYPE.PHONE_BINDING);
            }
        });
        onClick(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing records the skip, so the account still has no mobile and nextStep shows
                // this prompt again after a later sign-in.
                DialogController.getInstance().dismissTypedDialog();
            }
        });
    }
}
