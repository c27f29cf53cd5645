/*
 * Covers SDK initialisation, the heartbeat after sign-in, and the setup done by SixkwApplication.
 * Initialisation is run twice to check the activation flag the server records, then with an
 * unregistered app id and with the server stopped, each ending in its own init error event. The
 * heartbeat test signs in an account that the server answers with a minor notice, then advances
 * the main looper by one heartbeat interval to get a second heartbeat. The application test fakes
 * a process name to check the WebView data directory suffix.
 */
package com.cyvatix.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Looper;
import android.os.Process;
import android.webkit.WebView;

import com.cyvatix.sdk.inner.account.AccountRegisterDialog;
import com.cyvatix.sdk.inner.utils.DeviceUtils;
import com.example.lib6kwmergesdk.SixkwApplication;

import hgsdk.MessageDialog;
import hgsdk.BaseChannelSDK;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Collections;
import java.util.List;

import oaid.OaidSdk;

public class CyvaTixChannelSDKTest extends SdkTestBase {

    @Test
    public void initialActivatesOnceThenReportsAndOpensSignIn() {
        // The first init shows the register dialog because nobody is signed in.
        initial();
        await("init");
        shown(AccountRegisterDialog.class);
        initial();
        await(() -> server.activations().size() == 2);
        // The server records activations in order: "1" for the first init and "0" for the later
        // one.
        assertEquals(List.of("1", "0"), server.activations());

        CyvaTixChannelSDK.getInstance().initial(activity, "unknown-app", APP_KEY);
        await("initError:应用未注册或签名错误");
        // With the server stopped, the same call fails with the network error.
        server.stop();
        initial();
        await("initError:网络连接失败，请检查网络");
    }

    @Test
    public void heartbeatNoticeShowsAlertAndRepeats() {
        String uid = signIn("kid001", "secret1", "小明", "110101201501011234", "13800000001");
        MessageDialog alert = shown(MessageDialog.class);
        assertEquals("防沉迷提示", text(alert, R.id.tv_title));
        assertEquals("您是未成年人，根据国家规定，当前时段无法进行游戏", text(alert, R.id.tv_content));
        assertEquals(1, server.heartbeats(uid));
        // Advances the looper clock by exactly one interval so that the next posted heartbeat
        // becomes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseChannelSDK.HEARTBEAT_INTERVAL));
        await(() -> server.heartbeats(uid) == 2);
    }

    @Test
    @Config(application = SixkwApplication.class)
    public void sixkwApplicationSetsUpOaidAndWebViewPath() {
        SixkwApplication app = (SixkwApplication) RuntimeEnvironment.getApplication();
        assertNotNull(CyvaTixApplication.getContext());
        assertEquals(CyvaTixChannelSDK.OAID_V_1_0_22, OaidSdk.getVersion());
        assertNotNull(OaidSdk.getOaid());
        assertEquals(OaidSdk.getOaid(), DeviceUtils.getOaid(app));

        // Fakes a running process whose name is the package name plus ":remote" with this
        // process's pid. webViewSetPath then takes the current process to be that one and sets the
        // WebView data directory suffix to the name, which is read back through WebViewFactory by
        // reflection.
        ActivityManager.RunningAppProcessInfo remote = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName() + ":remote", Process.myPid(), null);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(remote));
        app.webViewSetPath(app);
        assertEquals(app.getPackageName() + ":remote",
                ReflectionHelpers.callStaticMethod(ReflectionHelpers.loadClass(WebView.class.getClassLoader(),
                        "android.webkit.WebViewFactory"), "getDataDirectorySuffix"));
    }
}
