/*
 * Drives LoginMgr's QQ and WeChat sign-in against a plain Robolectric activity and a local WeChat
 * API server. Each test starts a login with a Result listener, answers it the way the platform's
 * app or server would, and checks the reported state, platform, user and open id. The login
 * callback set in setUp keeps the token map and name and opens a latch. QQ replies come back
 * synchronously through onActivityResult, while the WeChat code exchange finishes asynchronously,
 * so those tests wait on a latch.
 */
package com.ae.login;

import static com.ae.login.constants.Code.PLATFORM_QQ;
import static com.ae.login.constants.Code.PLATFORM_WX;
import static com.ae.login.constants.Code.ReqState_cancel;
import static com.ae.login.constants.Code.ReqState_faild;
import static com.ae.login.constants.Code.ReqState_no_wechat;
import static com.ae.login.constants.Code.ReqState_ok;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ae.login.bean.User;
import com.ae.login.bean.WXAccessToken;
import com.ae.login.constants.WXConstants;
import com.ae.login.utils.AccessTokenKeeper;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import wechat.WeChatApiServer;

@RunWith(RobolectricTestRunner.class)
public class LoginMgrTest {
    private Activity activity;
    private final Result result = new Result();
    /**
     * Opened only by a completed login; failing flows never reach it, which the tests check by
     * confirming that completedName stays null.
     */
    private final CountDownLatch completed = new CountDownLatch(1);
    private volatile Map<String, Object> completedMap;
    private volatile String completedName;
    private WeChatApiServer weChat;

    @Before
    public void setUp() throws Exception {
        weChat = new WeChatApiServer().start();
        // The WeChat API base points at the local server before LoginMgr is initialised; tearDown
        // clears it again.
        System.setProperty("wechat.api.base", weChat.baseUrl());
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        LoginMgr.init(activity);
        LoginMgr.setLoginCallback((map, name) -> {
            completedMap = map;
            completedName = name;
            completed.countDown();
        });
    }

    @After
    public void tearDown() {
        weChat.stop();
        System.clearProperty("wechat.api.base");
    }

    @Test
    public void qqLoginReportsTheUserAndCompletes() throws Exception {
        // Login starts the QQ activity for a result; its request code is passed back to
        // onActivityResult as the QQ app's reply.
        LoginMgr.Login(PLATFORM_QQ, result);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Tencent.QQ_PACKAGE, started.intent.getPackage());

        // A full reply carries the token, expiry, open id, nickname and picture; the open id also
        // serves as the user id.
        JSONObject answer = new JSONObject().put("access_token", "qq-token").put("expires_in", "7776000")
                .put("openid", "qq-open-1").put("nickname", "Robin").put("figureurl_qq_2", "http://q/1.png");
        LoginMgr.onActivityResult(started.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.EXTRA_RESPONSE, answer.toString()));

        assertEquals(ReqState_ok, result.state);
        assertEquals(PLATFORM_QQ, result.platform);
        assertEquals("qq-open-1", result.openId);
        assertEquals("Robin", result.user.getNickname());
        assertEquals("http://q/1.png", result.user.getHeadimgurl());
        assertEquals("qq-open-1", result.user.getUserid());
        assertEquals("Robin", completedName);
        assertEquals("qq-token", completedMap.get("access_token"));
        assertEquals("7776000", completedMap.get("expires_in"));
    }

    @Test
    public void qqCancelAndErrorReportFailure() {
        LoginMgr.Login(PLATFORM_QQ, result);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        LoginMgr.onActivityResult(started.requestCode, Activity.RESULT_CANCELED, null);
        assertEquals(ReqState_cancel, result.state);

        // Resetting to the sentinel 99 shows that each later reply sets the state itself.
        result.state = 99;
        LoginMgr.onActivityResult(started.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.EXTRA_ERROR_CODE, -6).putExtra(Tencent.EXTRA_ERROR_MSG, "denied"));
        assertEquals(ReqState_faild, result.state);

        result.state = 99;
        // A reply with an open id but no token counts as a failure, and none of these replies
        // completes the login.
        LoginMgr.onActivityResult(started.requestCode, Activity.RESULT_OK,
                new Intent().putExtra(Tencent.EXTRA_RESPONSE, "{\"openid\":\"x\"}"));
        assertEquals(ReqState_faild, result.state);
        assertNull(completedName);
    }

    @Test
    public void weChatNotInstalledIsReported() {
        // The fresh Robolectric package manager has no WeChat package, so Login reports no_wechat
        // at once.
        LoginMgr.Login(PLATFORM_WX, result);
        assertEquals(ReqState_no_wechat, result.state);
    }

    @Test
    public void weChatCodeIsExchangedForTokenAndUser() throws Exception {
        SendAuth.Resp resp = signInWithWeChat();
        // The code comes from the local server's authorize step, so exchanging it yields this open
        // id, name and picture.
        resp.code = weChat.authorize(WXConstants.APP_ID, "wx-open-1", "Ann", "http://w/a.png");
        LoginMgr.getInstance().wxBack(resp);

        // The exchange completes off the test thread; afterwards the saved token must match the
        // access token given to the callback, with an expiry of "7200".
        assertTrue(completed.await(10, TimeUnit.SECONDS));
        assertEquals(ReqState_ok, result.state);
        assertEquals(PLATFORM_WX, result.platform);
        assertEquals("wx-open-1", result.openId);
        assertEquals("Ann", result.user.getNickname());
        assertEquals("Ann", completedName);
        WXAccessToken saved = AccessTokenKeeper.readWXAccessToken(activity);
        assertEquals("wx-open-1", saved.getOpenid());
        assertEquals(completedMap.get("access_token"), saved.getAccess_token());
        assertEquals("7200", saved.getExpires_in());
    }

    @Test
    public void weChatWrongStateBadCodeDenialAndCancelAreReported() throws Exception {
        SendAuth.Resp resp = signInWithWeChat();
        String state = resp.state;
        // A state that differs from the one sent is rejected at once, before the test waits on
        // anything.
        resp.state = "forged";
        resp.code = weChat.authorize(WXConstants.APP_ID, "wx-open-2", "Bo", "");
        LoginMgr.getInstance().wxBack(resp);
        assertEquals(ReqState_faild, result.state);

        resp.state = state;
        resp.code = "unknown-code";
        // An unknown code with the matching state is also reported as failed.
        LoginMgr.getInstance().wxBack(resp);
        assertTrue(result.done.await(10, TimeUnit.SECONDS));
        assertEquals(ReqState_faild, result.state);

        // Auth denial is reported as failed and user cancel as cancel, and neither completes the
        // login.
        resp.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        result.state = 99;
        LoginMgr.getInstance().wxBack(resp);
        assertEquals(ReqState_faild, result.state);

        resp.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        LoginMgr.getInstance().wxBack(resp);
        assertEquals(ReqState_cancel, result.state);
        assertNull(completedName);
    }

    /** Starts WeChat sign-in and answers it as the WeChat app would, without the code. */
    private SendAuth.Resp signInWithWeChat() {
        // Installing a package under WeChat's name lets Login pass its installed check and send
        // the auth request.
        PackageInfo weChatApp = new PackageInfo();
        weChatApp.packageName = WXAPIFactory.WECHAT_PACKAGE;
        shadowOf(activity.getPackageManager()).installPackage(weChatApp);
        LoginMgr.Login(PLATFORM_WX, result);
        // The request is read from the application's started activities, and its transaction and
        // state extras are copied into the reply so that LoginMgr's state check passes.
        Intent request = shadowOf(activity.getApplication()).getNextStartedActivity();
        assertNotNull(request);
        assertEquals("snsapi_userinfo", request.getStringExtra("_wxapi_sendauth_req_scope"));
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.transaction = request.getStringExtra("_wxapi_basereq_transaction");
        resp.state = request.getStringExtra("_wxapi_sendauth_req_state");
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        return resp;
    }

    /**
     * Stores the latest result; the fields are volatile because WeChat results can arrive on
     * another thread, and done opens on the first result only.
     */
    private static class Result implements LoginMgr.SdkLogin {
        final CountDownLatch done = new CountDownLatch(1);
        volatile int state = 99;
        volatile int platform;
        volatile User user;
        volatile String openId;

        @Override
        public void loginResult(int reqState, int typePlatform, User user, String openId) {
            this.state = reqState;
            this.platform = typePlatform;
            this.user = user;
            this.openId = openId;
            done.countDown();
        }
    }
}
