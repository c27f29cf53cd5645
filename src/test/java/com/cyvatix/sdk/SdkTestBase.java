/*
 * Starts the SDK as the game would: a fresh local API server with one registered app, a plain
 * activity, and callbacks that turn every SDK result into a string in events. Tests drive the UI,
 * then block in await, which runs the main looper and sleeps briefly until an event or condition
 * holds. Teardown destroys the SDK, lets delayed dialog dismissals run, resets the dialog
 * controller and the current account, stops the server and clears the base URL property, so each
 * test starts signed out.
 */
package com.cyvatix.sdk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.cyvatix.opensdk.entity.AccountToken;
import com.cyvatix.opensdk.entity.PaymentToken;
import com.cyvatix.opensdk.interfaces.ApiCallback;
import com.cyvatix.opensdk.interfaces.IFManager;
import com.cyvatix.sdk.inner.account.AccountSignInDialog;
import com.cyvatix.sdk.inner.account.DialogController;

import hgsdk.AccountStore;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import cyvatix.CyvaTixApiServer;

/** The SDK started as SixkwMergeSDKMgr starts it, against the API server stand-in; callbacks recorded as events. */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    /**
     * The server only accepts this id and key pair, as registered in startSdk.
     */
    protected static final String APP_ID = "10086";
    protected static final String APP_KEY = "test-app-key";
    protected CyvaTixApiServer server;
    protected Activity activity;
    /**
     * A copy-on-write list lets await iterate while callbacks append, without a
     * ConcurrentModificationException.
     */
    protected final List<String> events = new CopyOnWriteArrayList<>();
    /**
     * Set by the sign-in callback to the last successful sign-in result. It is null until then.
     */
    protected AccountToken token;

    @Before
    public void startSdk() throws Exception {
        server = new CyvaTixApiServer().addApp(APP_ID, APP_KEY).start();
        // The base URL is set before any SDK call and cleared in stopSdk.
        System.setProperty("cyvatix.api.base", server.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Events become "init" or "initError:<message>". Sign-in, payment and sign-out follow the
        // same scheme, adding the uid or order id on success.
        IFManager.setInitCallback(callback("init"));
        IFManager.setSignInCallback(new ApiCallback<AccountToken>() {
            @Override
            public void onSuccess(AccountToken result) {
                token = result;
                events.add("signIn:" + result.getUid());
            }

            @Override
            public void onFailure(int code, String message) {
                events.add("signInError:" + message);
            }
        });
        IFManager.setPaymentCallback(new ApiCallback<PaymentToken>() {
            @Override
            public void onSuccess(PaymentToken result) {
                events.add("paid:" + result.getOrderId());
            }

            @Override
            public void onFailure(int code, String message) {
                events.add("payError:" + message);
            }
        });
        IFManager.setSignOutCallback(callback("signOut"));
    }

    @After
    public void stopSdk() {
        CyvaTixChannelSDK.getInstance().onDestroy(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // delayed dismissals of the content dialog
        // Resets the dialog controller and the current account, which otherwise carry over into
        // the next test.
        DialogController.getInstance().setDialogType(DialogController.DIALOG_TYPE.NONE);
        AccountStore.getInstance().setCurrentAccount(null);
        // The server stops after the SDK has shut down, so its last requests can still be
        // answered.
        server.stop();
        System.clearProperty("cyvatix.api.base");
    }

    /**
     * A success adds the bare name; a failure adds the name, "Error:" and the message.
     */
    private <T> ApiCallback<T> callback(String name) {
        return new ApiCallback<T>() {
            @Override
            public void onSuccess(T result) {
                events.add(name);
            }

            @Override
            public void onFailure(int code, String message) {
                events.add(name + "Error:" + message);
            }
        };
    }

    protected void initial() {
        CyvaTixChannelSDK.getInstance().initial(activity, APP_ID, APP_KEY);
    }

    /** Runs the main looper (its clock too) until the condition holds. */
    protected static void await(BooleanSupplier condition) {
        // The deadline is ten seconds of real time. Past it an AssertionError ends the test.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Each round advances the main looper clock by 50 ms, running the tasks that become
            // due, then sleeps 5 ms so that background threads such as HTTP calls can finish.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected void await(String event) {
        // Matches an exact event string anywhere in the list, so an event recorded before a clear
        // no longer counts.
        await(() -> events.contains(event));
    }

    /** Waits until a dialog of this class is showing; returns the latest one. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        Object[] found = new Object[1];
        await(() -> {
            // Scans every dialog shown so far. The last match that is still showing wins, and the
            // wait ends as soon as one is found.
            for (Dialog dialog : ShadowDialog.getShownDialogs()) {
                if (type.isInstance(dialog) && dialog.isShowing()) {
                    found[0] = dialog;
                }
            }
            return found[0] != null;
        });
        return type.cast(found[0]);
    }

    /** Waits until a dialog of this class has been shown (it may be closed again already). */
    protected static <T extends Dialog> T opened(Class<T> type) {
        await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(type::isInstance));
        // Dismissed dialogs are included here. The reduce keeps the last match, so the most
        // recently shown dialog of the class is returned.
        return type.cast(ShadowDialog.getShownDialogs().stream().filter(type::isInstance).reduce((a, b) -> b).get());
    }

    /**
     * The view must be a TextView; otherwise the cast throws.
     */
    protected static void type(Dialog dialog, int id, String text) {
        ((TextView) dialog.findViewById(id)).setText(text);
    }

    protected static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    protected static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
    }

    /** Signs an account made on the server in through the account sign-in dialog; returns its uid. */
    protected String signIn(String user, String password, String realName, String idCard, String mobile) {
        // The account is created directly on the server before init, so the register dialog
        // appearing after init is the way in to sign-in.
        String uid = server.createAccount(user, password, realName, idCard, mobile);
        initial();
        signInFrom(shown(com.cyvatix.sdk.inner.account.AccountRegisterDialog.class), user, password);
        await("signIn:" + uid);
        return uid;
    }

    /** Goes from the register dialog to the account sign-in dialog and signs in there. */
    protected static void signInFrom(Dialog register, String user, String password) {
        click(register, R.id.tv_to_sign_in);
        AccountSignInDialog dialog = shown(AccountSignInDialog.class);
        type(dialog, R.id.et_user, user);
        type(dialog, R.id.et_password, password);
        click(dialog, R.id.btn_confirm);
    }
}
