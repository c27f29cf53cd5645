/*
 * Launches the whole app under Robolectric against a local API server and checks what the
 * script-facing helpers hand to each analytics, ad and login library. start() registers the app
 * with the server, points the cyvatix.api.base property at it and builds AppActivity through its
 * lifecycle, then empties the script and TalkingData records so each test sees only its own
 * output; stop() undoes this. Outcomes are read from static fields of the libraries, from
 * AppsFlyer's debug log, and through reflection for the conversion listener.
 */
package com.ae.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Pair;

import com.anythink.core.api.ATSDK;
import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;
import com.cyvatix.sdk.CyvaTixChannelSDK;
import com.cyvatix.sdk.inner.account.DialogController;
import com.facebook.FacebookSdk;
import com.facebook.login.LoginManager;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
import com.tendcloud.tenddata.TalkingDataGA;

import cyvatix.CyvaTixApiServer;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/** The app as the Android host starts it (MyApplication, then AppActivity), driven as the game's script drives it. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {
    /**
     * The tag AppsFlyer's debug log is written under; appsFlyerEventValue searches only this tag,
     * so it must match the library's own tag.
     */
    private static final String AF_TAG = "AppsFlyer_4.8.13";
    private AppActivity activity;
    private CyvaTixApiServer server;

    @Before
    public void start() throws Exception {
        // Registers the same app id and key that AppActivity passes at init; the property is set
        // before the activity is built because that init runs in onCreate.
        server = new CyvaTixApiServer().addApp("YOUR_6KW_APP_ID", "YOUR_6KW_APP_KEY").start();
        System.setProperty("cyvatix.api.base", server.baseUrl());
        // Debug logging must be on before any event is sent, because event values are read back
        // from the log.
        AppsFlyerLib.getInstance().setDebugLog(true);
        // setup() runs create, start and resume, so all of AppActivity's startup hooks have fired.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Cleared after setup so that startup output cannot satisfy a test's poll or index lookup.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
        TalkingDataGA.events.clear();
    }

    @After
    public void stop() {
        // Destroys the channel SDK and resets the dialog type, which are singletons that would
        // otherwise carry over into the next test.
        CyvaTixChannelSDK.getInstance().onDestroy(activity);
        DialogController.getInstance().setDialogType(DialogController.DIALOG_TYPE.NONE);
        server.stop();
        System.clearProperty("cyvatix.api.base");
    }

    @Test
    public void startSetsUpTheSdksAndTheGameActivity() throws Exception {
        assertTrue(activity.getApplication() instanceof MyApplication);
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("YOUR_TOPON_APP_ID", ATSDK.appId);
        assertEquals("YOUR_TALK_APP_ID", TalkingDataGA.appId);
        assertEquals("play.google.com", TalkingDataGA.channel);
        assertNotNull(conversionListener());
        assertSame(activity, AppActivity.ref());
        // StatisticsEventMgr must hold the same FirebaseAnalytics instance that the activity gets.
        assertSame(FirebaseAnalytics.getInstance(activity), StatisticsEventMgr.mFirebaseAnalytics);
    }

    @Test
    public void attributionSetsTheTopOnChannelFromMediaSource() throws Exception {
        // The channel follows media_source from either install or open attribution; maps without
        // that key, such as organic status or campaign only, leave the last channel at tiktok_int.
        AppsFlyerConversionListener listener = conversionListener();
        listener.onInstallConversionDataLoaded(Collections.singletonMap("media_source", "facebook_ads"));
        assertEquals("facebook_ads", ATSDK.channel);
        listener.onAppOpenAttribution(Collections.singletonMap("media_source", "tiktok_int"));
        assertEquals("tiktok_int", ATSDK.channel);
        listener.onInstallConversionDataLoaded(Collections.singletonMap("af_status", "Organic"));
        listener.onAppOpenAttribution(Collections.singletonMap("campaign", "spring"));
        assertEquals("tiktok_int", ATSDK.channel);
    }

    @Test
    public void facebookLoginHandsTheEscapedUserToTheGameOnTheGlThread() throws Exception {
        // logIn(1) starts the Facebook login activity; its result returns through
        // AppActivity.onActivityResult and reaches the script on the GL thread.
        LogInHelper.logIn(1);
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(LoginManager.FACEBOOK_PACKAGE, request.intent.getPackage());
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                .putExtra(LoginManager.EXTRA_USER_ID, "1001").putExtra(LoginManager.EXTRA_NAME, "Pat O'Neil")
                .putExtra(LoginManager.EXTRA_PICTURE, "https://fb/p.png").putExtra(LoginManager.EXTRA_TOKEN, "t"));
        // The apostrophe is backslash-escaped for the single-quoted script string, and the picture
        // URL gains a 200 by 200 size query.
        assertEquals("AppHelper.appLoginCompleted('1001','Pat O\\'Neil','https://fb/p.png?width=200&height=200')",
                Cocos2dxJavascriptJavaBridge.evaluated.poll(5, TimeUnit.SECONDS));

        // A cancelled result and an error extra must each leave the script queue empty, which is
        // checked with a 500 ms poll.
        LogInHelper.logIn(1);
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        LogInHelper.logIn(1);
        request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().putExtra(LoginManager.EXTRA_ERROR, "network"));
        assertNull(Cocos2dxJavascriptJavaBridge.evaluated.poll(500, TimeUnit.MILLISECONDS));
    }

    @Test
    public void setEventFansTheLabelOutAndSwallowsBadJson() throws Exception {
        FirebaseAnalytics firebase = FirebaseAnalytics.getInstance(activity);
        StatisticsEventMgr.setEvent("level_up", "{\"lv\":3,\"mode\":\"arena\"}");

        // TalkingData takes the event name as the key and the values as strings, so 3 becomes "3";
        // it lacks the Event key that the AppsFlyer Event_Statistics value carries.
        Map.Entry<String, Map<String, Object>> talk = TalkingDataGA.events.get(0);
        assertEquals("level_up", talk.getKey());
        assertEquals("3", talk.getValue().get("lv"));
        assertFalse(talk.getValue().containsKey("Event"));
        JSONObject af = new JSONObject(appsFlyerEventValue("Event_Statistics"));
        assertEquals("level_up", af.getString("Event"));
        assertEquals("arena", af.getString("mode"));
        Pair<String, Bundle> fb = firebase.events.get(firebase.events.size() - 1);
        assertEquals("level_up", fb.first);
        assertEquals("3", fb.second.getString("lv"));

        // Malformed JSON must add nothing to TalkingData or Firebase, and the call must not throw.
        int firebaseCount = firebase.events.size();
        StatisticsEventMgr.setEvent("broken", "{lv:");
        assertEquals(1, TalkingDataGA.events.size());
        assertEquals(firebaseCount, firebase.events.size());
    }

    @Test
    public void sendPayManageLogsUnderItsEventId() throws Exception {
        // The first argument serves both as the AppsFlyer event name and as the Event field of its
        // value.
        StatisticsEventMgr.sendPayManage("pay_open", "{\"shop\":\"gems\"}");
        JSONObject af = new JSONObject(appsFlyerEventValue("pay_open"));
        assertEquals("gems", af.getString("shop"));
        assertEquals("pay_open", af.getString("Event"));
    }

    @Test
    public void accountAndChargesReachTalkWithTablePrices() {
        StatisticsEventMgr.loginSuccessful("player-9");
        assertEquals("player-9", TDGAAccount.account);
        // Prices come from a product table: ws.d.zz.a05 costs 12.99, and an unknown id falls back
        // to 4.99.
        StatisticsEventMgr.onChargeRequest("ws.d.zz.a05", "order-1");
        StatisticsEventMgr.onChargeRequest("unknown.sku", "order-2");
        assertEquals(12.99, (Double) TDGAVirtualCurrency.chargeRequests.get("order-1")[1], 0);
        assertEquals("ws.d.zz.a05", TDGAVirtualCurrency.chargeRequests.get("order-1")[0]);
        assertEquals(4.99, (Double) TDGAVirtualCurrency.chargeRequests.get("order-2")[1], 0);
        StatisticsEventMgr.onChargeSuccess("order-1");
        assertTrue(TDGAVirtualCurrency.paidOrders.contains("order-1"));
    }

    @Test
    public void googlePayEventIsAnAppsFlyerPurchase() throws Exception {
        // ws.d.zz.a014 becomes a purchase of 19.99 USD with quantity 1 and the order id under
        // order_id.
        StatisticsEventMgr.goglePayEvent("ws.d.zz.a014", "GPA.1234");
        JSONObject af = new JSONObject(appsFlyerEventValue("af_purchase"));
        assertEquals(19.99, af.getDouble("af_revenue"), 0);
        assertEquals("USD", af.getString("af_currency"));
        assertEquals(1, af.getInt("af_quantity"));
        assertEquals("ws.d.zz.a014", af.getString("af_content_id"));
        assertEquals("GPA.1234", af.getString("order_id"));
    }

    /** The conversion listener MyApplication registered with AppsFlyer (its one static field of that type). */
    private static AppsFlyerConversionListener conversionListener() throws Exception {
        // Returns the first static field declared as exactly the listener type; null means no such
        // field was found.
        for (Field field : AppsFlyerLib.class.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == AppsFlyerConversionListener.class) {
                field.setAccessible(true);
                return (AppsFlyerConversionListener) field.get(null);
            }
        }
        return null;
    }

    /** The event value AppsFlyer sent (its debug log of the request) for the named event. */
    private static String appsFlyerEventValue(String eventName) throws Exception {
        // Polls up to 100 times, 100 ms apart (about ten seconds), because AppsFlyer may log the
        // request after the call returns; the earliest matching log line wins.
        for (int i = 0; i < 100; i++) {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(AF_TAG)) {
                // Only lines starting with "data: " carry the request JSON; its eventValue is
                // itself a JSON string that the callers parse.
                if (item.msg.startsWith("data: ")) {
                    JSONObject data = new JSONObject(item.msg.substring("data: ".length()));
                    if (eventName.equals(data.optString("eventName"))) {
                        return data.getString("eventValue");
                    }
                }
            }
            Thread.sleep(100);
        }
        throw new AssertionError("AppsFlyer sent no " + eventName);
    }
}
