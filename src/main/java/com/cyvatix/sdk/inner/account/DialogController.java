/*
 * Tracks the sign-in, account, alert and payment dialogs through one shared instance returned by
 * getInstance. It keeps four slots apart: one typed dialog at a time, recorded with its
 * DIALOG_TYPE and replaced when a different type is shown; an account dialog; an alert; and a
 * content dialog created with a delay on the main-thread Handler. showSignInEntry chooses the
 * first dialog from stored sign-in data. Alert, account and content requests are ignored while
 * their slot is filled, and a typed request is ignored only while the same type is open. Content
 * dialogs are built on the Activity passed to the latest sign-in or show call.
 */
package com.cyvatix.sdk.inner.account;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;

import hgsdk.AccountDialog;
import hgsdk.AccountStore;
import hgsdk.ContentDialog;
import hgsdk.MessageDialog;
import hgsdk.PrepayDialog;

import com.cyvatix.sdk.inner.utils.SpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DialogController {

    private Handler handler;
    /**
     * Type of the typed dialog now open, or NONE when there is none; showDialog compares against
     * it to skip a repeated request.
     */
    private volatile DIALOG_TYPE dialogType = DIALOG_TYPE.NONE;
    private volatile Dialog typeDialog, accountDialog;
    private volatile ContentDialog contentDialog;
    private MessageDialog alertDialog;
    /**
     * Last Activity given to showSignInEntry, showAccountDialog or showDialog; content dialogs are
     * built on it.
     */
    private Activity ownerActivity;

    /**
     * The instance is created when the holder class is first used, which happens on the first
     * getInstance call.
     */
    static class InstanceHolder {
        static DialogController INSTANCE = new DialogController();
    }

    public static DialogController getInstance() {
        return InstanceHolder.INSTANCE;
    }

    public DialogController() {
        // Bound to the main looper, so the delayed runnables below run on the UI thread whatever
        // thread posts them.
        handler = new Handler(Looper.getMainLooper());
    }

    public synchronized void dismissContentDialogDelayed() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs after 500 ms outside the lock, and only dismisses a dialog that is still
                // showing; one closed already is forgotten too, so the next message shows.
                if (contentDialog != null && contentDialog.isShowing()) {
                    contentDialog.dismiss();
                }
                contentDialog = null;
            }
        }, 500);
    }

    public synchronized void dismissAlertDialog() {
        if (alertDialog != null) {
            alertDialog.dismiss();
            alertDialog = null;
        }
    }


    public synchronized void dismissTypedDialog() {
        if (typeDialog != null) {
            typeDialog.dismiss();
            typeDialog = null;
            // Resetting the type lets the same type be shown again; when no typed dialog exists,
            // the type is left unchanged.
            setDialogType(DIALOG_TYPE.NONE);
        }
    }

    /**
     * 根据枚举设置窗口类型，用来记录某一个窗口是打开状态，主要用于解决打开了多个相同窗口或者类型的窗口的问题
     *
     * @param type 窗口类型，参考枚举
     */
    public void setDialogType(DIALOG_TYPE type) {
        this.dialogType = type;
    }

    /**
     * 处理登陆入口
     */
    public synchronized void showSignInEntry(final Activity activity) {
        ownerActivity = activity;
        // The type is cleared first so that the AUTO_SIGN_IN dialog is not skipped when that type
        // is still recorded.
        dialogType = DIALOG_TYPE.NONE;
        String phoneToken = SpUtils.getString(activity.getApplicationContext(), "account_phone_token");
        Map<String, Object> params;
        // A stored token is used only when splitting on "#" gives exactly two parts. "a#b"
        // qualifies, while "ab" (one part) or "a#b#c" (three) is removed and the saved accounts
        // are tried next; with no accounts, the register dialog opens.
        if (phoneToken.split("#").length == 2) {
            params = new HashMap<>();
            params.put("action", "phoneAutoSignIn");
            params.put("token", phoneToken);
            getInstance().showDialog(activity, DIALOG_TYPE.AUTO_SIGN_IN, params);
        } else {
            SpUtils.remove(activity.getApplicationContext(), "account_phone_token");
            List accounts = AccountStore.getInstance().getAccounts();
            if (accounts != null && accounts.size() > 0) {
                params = new HashMap<>();
                params.put("action", "accountAutoSignIn");
                getInstance().showDialog(activity, DIALOG_TYPE.AUTO_SIGN_IN, params);
            } else {
                getInstance().showDialogOfType(activity, DIALOG_TYPE.ACCOUNT_REGISTER);
            }
        }
    }

    /**
     * 显示相关提示窗口
     */
    public synchronized void showAlertDialog(final Activity activity, Map<String, Object> params) {
        // Only one alert at a time: later calls are dropped until dismissAlertDialog clears the
        // field.
        if (alertDialog != null) return;
        alertDialog = new MessageDialog(activity);
        alertDialog.setParams(params);
        alertDialog.show();
    }

    /**
     * 显示帐号窗口
     */
    public synchronized void showAccountDialog(Activity activity, Map<String, Object> params) {
        // Kept apart from the typed dialog, so an account dialog can be open alongside it;
        // repeated calls are ignored until dismissAccountDialog.
        if (accountDialog != null) return;
        ownerActivity = activity;
        BaseDialog dialog = new AccountDialog(activity);
        dialog.setParams(params);
        accountDialog = dialog;
        accountDialog.show();
    }

    /**
     * 销毁帐号窗口
     */
    public synchronized void dismissAccountDialog() {
        if (accountDialog != null) {
            accountDialog.dismiss();
            accountDialog = null;
        }
    }

    /**
     * 显示窗口
     *
     * @param activity   Activity实例
     * @param type       窗口类型
     * @param params     上一个窗口传递过来的参数
     */
    public synchronized void showDialog(Activity activity, DIALOG_TYPE type, Map<String, Object> params) {
        // A request for the type already open is ignored; after dismissTypedDialog resets the type
        // to NONE, the same type can open again.
        if (this.dialogType == type) return;
        ownerActivity = activity;
        BaseDialog dialog = null;
        switch (type) {
            case AUTO_SIGN_IN:
                dialog = new AutoSignInDialog(activity);
                break;
            case ACCOUNT_REGISTER:
                dialog = new AccountRegisterDialog(activity);
                break;
            case ACCOUNT_SIGN_IN:
                dialog = new AccountSignInDialog(activity);
                break;
            case PHONE_SIGN_IN:
                dialog = new PhoneSignInDialog(activity);
                break;
            case RETRIEVE_PASSWORD:
                dialog = new RetrievePasswordDialog(activity);
                break;
            case RETRIEVE_PASSWORD_VIA_OTHER:
                dialog = new RetrievePasswordViaOtherDialog(activity);
                break;
            case RESET_PASSWORD:
                dialog = new ResetPasswordDialog(activity);
                break;
            case REAL_NAME_AUTHENTICATION:
                dialog = new RealNameAuthDialog(activity);
                break;
            case PHONE_BINDING_ALERT:
                dialog = new PhoneBindingAlertDialog(activity);
                break;
            case PHONE_BINDING:
                dialog = new PhoneBindingDialog(activity);
                break;
            case PREPARE_PAY:
                dialog = new PrepayDialog(activity);
                break;
        }
        // Types without a case above, such as ACCOUNT_AUTO_SIGN_IN, WEB_TREATY or NONE, create
        // nothing and leave the current dialog and type untouched.
        if (dialog == null) {
            return;
        }
        dialog.setParams(params);
        // The previous typed dialog is dismissed only after the new one is built, so at most one
        // typed dialog is left showing.
        if (typeDialog != null) {
            typeDialog.dismiss();
            typeDialog = null;
        }
        this.dialogType = type;
        typeDialog = dialog;
        typeDialog.setOwnerActivity(activity);
        typeDialog.show();
    }

    /**
     * 显示窗口
     */
    public synchronized void showDialogOfType(Activity activity, DIALOG_TYPE type) {
        showDialog(activity, type, null);
    }

    /**
     * 显示sdk窗口
     *
     * @param message 窗口内容
     */
    public synchronized void showContentDialog(final String message) {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 100 ms later on the main thread. A message that arrives while a content
                // dialog is still held is dropped, and only dismissContentDialogDelayed clears the
                // field.
                if (contentDialog == null) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("content", message);
                    contentDialog = new ContentDialog(ownerActivity);
                    contentDialog.setParams(params);
                    contentDialog.setOwnerActivity(ownerActivity);
                    contentDialog.show();
                }
            }
        }, 100);
    }

    /**
     * 显示网页窗口，如用户协议和找回密码
     *
     * @param parentDialogType 上一个窗口
     * @param webType          窗口类型
     */
    public void showWebDialog(Activity activity, DIALOG_TYPE parentDialogType, DIALOG_TYPE webType) {

        String title = "", service = "";
        // Any other type leaves title and service as empty strings.
        switch (webType) {
            case WEB_TREATY:
                title = "用户协议";
                service = "sdk/web/userAgreement/";
                break;
            case WEB_RETRIEVE_PASSWORD:
                title = "找回密码";
                service = "sdk/web/findPwd/";
                break;
        }
        Map<String, Object> webParams = new HashMap<>();
        webParams.put("title", title);
        webParams.put("service", service);
        // The parent type is stored by its enum name, for example "ACCOUNT_SIGN_IN".
        webParams.put("sourceDialog", parentDialogType.toString());

        BaseDialog dialog = new WebTreatyDialog(activity);
        dialog.setParams(webParams);

        if (typeDialog != null) {
            typeDialog.dismiss();
            typeDialog = null;
        }
        // Recording the web type means that a later showDialog for any type handled there still
        // replaces this dialog.
        this.dialogType = webType;
        typeDialog = dialog;
        typeDialog.setOwnerActivity(activity);

        typeDialog.show();
    }

    public enum DIALOG_TYPE {
        AUTO_SIGN_IN,
        ACCOUNT_REGISTER,
        ACCOUNT_AUTO_SIGN_IN,
        ACCOUNT_SIGN_IN,
        PHONE_SIGN_IN,
        RETRIEVE_PASSWORD,
        RESET_PASSWORD,
        RETRIEVE_PASSWORD_VIA_OTHER,
        REAL_NAME_AUTHENTICATION,
        PHONE_BINDING_ALERT,
        PHONE_BINDING,
        WEB_TREATY,
        WEB_RETRIEVE_PASSWORD,
        API_RESPONSE_ALERT,
        PREPARE_PAY,
        WECHAT_PAY,
        ALIPAY,
        H5PAY,
        NONE,
    }

}
