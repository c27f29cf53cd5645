/*
 * Drives each account dialog the way a player would, from the register dialog that init shows
 * through to the sign-in callback or its error. The tests cover registration with the terms check,
 * real-name and phone binding, password sign-in with a wrong attempt, automatic sign-in after the
 * SDK is destroyed and started again, phone sign-in with an SMS code, and password recovery. SMS
 * codes are read from the server rather than guessed, and alerts are checked and closed through
 * closeAlert.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.CheckBox;

import com.cyvatix.sdk.inner.account.AccountRegisterDialog;
import com.cyvatix.sdk.inner.account.AccountSignInDialog;
import com.cyvatix.sdk.inner.account.AutoSignInDialog;
import com.cyvatix.sdk.inner.account.DialogController;
import com.cyvatix.sdk.inner.account.PhoneBindingAlertDialog;
import com.cyvatix.sdk.inner.account.PhoneBindingDialog;
import com.cyvatix.sdk.inner.account.PhoneSignInDialog;
import com.cyvatix.sdk.inner.account.RealNameAuthDialog;
import com.cyvatix.sdk.inner.account.ResetPasswordDialog;
import com.cyvatix.sdk.inner.account.RetrievePasswordDialog;
import com.cyvatix.sdk.inner.account.RetrievePasswordViaOtherDialog;
import com.cyvatix.sdk.inner.account.WebTreatyDialog;

import hgsdk.AccountDialog;
import hgsdk.MessageDialog;

import org.junit.Test;

/** Each sign-in dialog, driven as a player would, to the sign-in callback or its error. */
public class SignInTest extends SdkTestBase {

    /**
     * Checks the alert's title and content, then confirms it. It fails unless confirming closes
     * the alert.
     */
    private void closeAlert(String title, String content) {
        MessageDialog alert = shown(MessageDialog.class);
        assertEquals(title, text(alert, R.id.tv_title));
        assertEquals(content, text(alert, R.id.tv_content));
        click(alert, R.id.btn_confirm);
        assertFalse(alert.isShowing());
    }

    @Test
    public void registerThenRealNameAndPhoneBinding() {
        initial();
        AccountRegisterDialog register = shown(AccountRegisterDialog.class);
        click(register, R.id.tv_treaty);
        WebTreatyDialog treaty = shown(WebTreatyDialog.class);
        assertEquals("用户协议", text(treaty, R.id.tv_title));
        // The terms dialog loads the user agreement page from the server, and back returns to the
        // register dialog.
        assertEquals(server.baseUrl() + "sdk/web/userAgreement/",
                shadowOf((WebView) treaty.findViewById(R.id.web_content)).getLastLoadedUrl());
        click(treaty, R.id.btn_back);
        register = shown(AccountRegisterDialog.class);
        type(register, R.id.et_user, "player1");
        type(register, R.id.et_password, "secret1");
        click(register, R.id.btn_confirm);
        // Without ticking the terms box, registration is refused with an alert.
        closeAlert("提示", "请先阅读并同意用户协议");
        ((CheckBox) register.findViewById(R.id.cb_treaty)).setChecked(true);
        click(register, R.id.btn_confirm);
        await(() -> token != null);
        // Registration signs in at once, but the new account is not real-name authenticated.
        assertFalse(token.isRealNameAuth());

        RealNameAuthDialog realName = shown(RealNameAuthDialog.class);
        type(realName, R.id.et_real_name, "张三");
        type(realName, R.id.et_id_card, "1101011990");
        click(realName, R.id.btn_confirm);
        // An ID number that is too short is refused.
        closeAlert("提示", "姓名或身份证号不正确");
        type(realName, R.id.et_id_card, "110101199001011234");
        click(realName, R.id.btn_confirm);
        // After real-name data is accepted, the phone binding alert appears. Confirming it opens
        // the binding dialog.
        click(shown(PhoneBindingAlertDialog.class), R.id.btn_confirm);
        PhoneBindingDialog binding = shown(PhoneBindingDialog.class);
        type(binding, R.id.et_phone, "13900000001");
        click(binding, R.id.btn_send_code);
        // The code the server issued is read back and typed in.
        await(() -> server.smsCode("13900000001") != null);
        type(binding, R.id.et_code, server.smsCode("13900000001"));
        click(binding, R.id.btn_confirm);
        await(() -> !binding.isShowing());
        // The server now stores the bound number for the account.
        assertEquals("13900000001", server.mobileOf(token.getUid()));
    }

    @Test
    public void accountSignInAutoSignInAndAccountDialog() {
        String uid = server.createAccount("player2", "secret2", "李四", "110101199001011234", "13900000002");
        initial();
        click(shown(AccountRegisterDialog.class), R.id.tv_to_sign_in);
        AccountSignInDialog signIn = shown(AccountSignInDialog.class);
        type(signIn, R.id.et_user, "player2");
        type(signIn, R.id.et_password, "wrong-password");
        click(signIn, R.id.btn_confirm);
        await("signInError:账号或密码错误");
        closeAlert("登录失败", "账号或密码错误");
        // A wrong password gives an error event and an alert, but leaves the sign-in dialog open
        // for another try.
        assertTrue(signIn.isShowing());
        type(signIn, R.id.et_password, "secret2");
        click(signIn, R.id.btn_confirm);
        await("signIn:" + uid);
        await(() -> !signIn.isShowing());

        events.clear();
        CyvaTixChannelSDK.getInstance().onDestroy(activity);
        initial();
        // After destroy and a fresh init, the stored account signs in by itself. opened is used
        // because the auto sign-in dialog may already have closed.
        assertEquals("player2，正在登录...", text(opened(AutoSignInDialog.class), R.id.tv_content));
        await("signIn:" + uid);

        DialogController.getInstance().showAccountDialog(activity, null);
        AccountDialog account = shown(AccountDialog.class);
        // The account dialog lists name, UID and mobile, and the switch button signs out.
        assertEquals("账号：player2\nUID：" + uid + "\n手机：13900000002", text(account, R.id.tv_content));
        click(account, R.id.btn_switch);
        await("signOut");
        AccountSignInDialog again = shown(AccountSignInDialog.class);
        // The sign-in dialog shown after sign-out is filled in with the previous user name.
        assertEquals("player2", text(again, R.id.et_user));
    }

    @Test
    public void phoneSignInThenAutoSignInFromPhoneToken() {
        initial();
        click(shown(AccountRegisterDialog.class), R.id.tv_to_phone);
        PhoneSignInDialog phone = shown(PhoneSignInDialog.class);
        type(phone, R.id.et_phone, "13900000003");
        click(phone, R.id.btn_send_code);
        await(() -> server.smsCode("13900000003") != null);
        // Waits for the send-code button to show its countdown, whose text ends in 秒.
        await(() -> text(phone, R.id.btn_send_code).endsWith("秒"));
        type(phone, R.id.et_code, "123");
        click(phone, R.id.btn_confirm);
        // A wrong code is refused with an alert.
        closeAlert("登录失败", "验证码错误");
        type(phone, R.id.et_code, server.smsCode("13900000003"));
        click(phone, R.id.btn_confirm);
        await(() -> token != null);
        String uid = token.getUid();
        // An account created by phone sign-in has no real-name data, so the real-name dialog
        // follows.
        shown(RealNameAuthDialog.class);

        events.clear();
        CyvaTixChannelSDK.getInstance().onDestroy(activity);
        initial();
        // The auto sign-in label is the phone number for an account made by phone.
        assertEquals("13900000003，正在登录...", text(opened(AutoSignInDialog.class), R.id.tv_content));
        await("signIn:" + uid);
    }

    @Test
    public void retrieveAndResetPassword() {
        String uid = server.createAccount("player4", "oldpass1", "王五", "110101199001011234", "13900000004");
        initial();
        click(shown(AccountRegisterDialog.class), R.id.tv_to_sign_in);
        click(shown(AccountSignInDialog.class), R.id.tv_forget);
        RetrievePasswordDialog retrieve = shown(RetrievePasswordDialog.class);
        // The other recovery route opens the password recovery web page from the server.
        click(retrieve, R.id.tv_other);
        click(shown(RetrievePasswordViaOtherDialog.class), R.id.btn_confirm);
        WebTreatyDialog web = shown(WebTreatyDialog.class);
        assertEquals("找回密码", text(web, R.id.tv_title));
        assertEquals(server.baseUrl() + "sdk/web/findPwd/",
                shadowOf((WebView) web.findViewById(R.id.web_content)).getLastLoadedUrl());
        click(web, R.id.btn_back);
        click(shown(RetrievePasswordViaOtherDialog.class), R.id.tv_back);

        RetrievePasswordDialog again = shown(RetrievePasswordDialog.class);
        type(again, R.id.et_user, "player4");
        type(again, R.id.et_phone, "13900000004");
        click(again, R.id.btn_send_code);
        await(() -> server.smsCode("13900000004") != null);
        type(again, R.id.et_code, server.smsCode("13900000004"));
        click(again, R.id.btn_confirm);
        ResetPasswordDialog reset = shown(ResetPasswordDialog.class);
        assertEquals("账号：player4", text(reset, R.id.tv_content));
        type(reset, R.id.et_password, "newpass1");
        type(reset, R.id.et_password_again, "newpass2");
        click(reset, R.id.btn_confirm);
        // Two different passwords are refused with an alert.
        closeAlert("提示", "两次输入的密码不一致");
        type(reset, R.id.et_password_again, "newpass1");
        click(reset, R.id.btn_confirm);
        // A matching reset signs the same account in with the new password.
        await("signIn:" + uid);
    }
}
