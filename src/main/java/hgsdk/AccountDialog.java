/*
 * Shows the signed-in account's name, UID and phone, and offers to bind a phone, switch account or
 * close. Every button first dismisses this dialog through DialogController; bind and switch then
 * open the next dialog. Switching clears the current account in AccountStore, stops the heartbeat,
 * drops the saved phone token and reports a sign-out to the game before the sign-in dialog opens.
 */
package hgsdk;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.cyvatix.opensdk.interfaces.ApiCallback;
import com.cyvatix.opensdk.interfaces.IFManager;
import com.cyvatix.sdk.CyvaTixChannelSDK;
import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.account.BaseDialog;
import com.cyvatix.sdk.inner.account.DialogController;
import com.cyvatix.sdk.inner.utils.SpUtils;

/**
 * 帐号窗口：当前帐号的信息，绑定手机，切换帐号（注销后打开帐号登录）
 */
public class AccountDialog extends BaseDialog {

    public AccountDialog(Activity activity) {
        super(activity);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sdk_dialog_account);
        AccountStore.Account account = AccountStore.getInstance().getCurrentAccount();
        // hasMobile is false when there is no account or the mobile is empty, and the phone line
        // then reads as unbound.
        boolean hasMobile = account != null && !TextUtils.isEmpty(account.getMobile());
        if (account != null) {
            setText(R.id.tv_content, "账号：" + account.getUserName() + "\nUID：" + account.getUid()
                    + "\n手机：" + (hasMobile ? account.getMobile() : "未绑定"));
        }
        // The bind button shows only for a signed-in account that has no phone.
        findViewById(R.id.btn_bind).setVisibility(account != null && !hasMobile ? View.VISIBLE : View.GONE);
        onClick(R.id.btn_bind, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogController.getInstance().dismissAccountDialog();
                DialogController.getInstance().showDialogOfType(activity, DialogController.DIALOG_TYPE.PHONE_BINDING);
            }
        });
        onClick(R.id.btn_switch, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchAccount();
            }
        });
        onClick(R.id.btn_cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogController.getInstance().dismissAccountDialog();
            }
        });
    }

    private void switchAccount() {
        // The current account is cleared first, so any request ApiClient sends afterwards carries
        // no uid or token.
        AccountStore.getInstance().setCurrentAccount(null);
        CyvaTixChannelSDK.getInstance().stopHeartbeat();
        SpUtils.remove(activity, "account_phone_token");
        ApiCallback<Integer> callback = IFManager.getSignOutCallback();
        if (callback != null) {
            // The game hears the switch as a sign-out with result 0.
            callback.onSuccess(0);
        }
        DialogController.getInstance().dismissAccountDialog();
        DialogController.getInstance().showDialogOfType(activity, DialogController.DIALOG_TYPE.ACCOUNT_SIGN_IN);
    }
}
