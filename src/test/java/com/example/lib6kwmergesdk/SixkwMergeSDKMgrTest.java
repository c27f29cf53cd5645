/*
 * Starts the cocos AppActivity against a test API server with the app registered first, and waits
 * for the first ad list report, so every test begins with the SDK started and list L1 fetched. Ad
 * behaviour is seen through two outputs: calls the SDK hands to the game's script, drained from
 * Cocos2dxJavascriptJavaBridge.evaluated into script, and report strings the server collected,
 * matched by prefix. Tests then drive SixkwMergeSDKMgr's static calls for rewarded, interstitial,
 * full and feed ads, the own native video player, permission results and lifecycle teardown.
 */
package com.example.lib6kwmergesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyvatix.opensdk.interfaces.IFManager;
import com.cyvatix.sdk.SdkTestBase;
import com.cyvatix.sdk.inner.account.AccountRegisterDialog;
import com.cyvatix.sdk.inner.account.PhoneBindingAlertDialog;
import com.cyvatix.sdk.inner.hgads.nativead.HgNativeAdView;
import com.cyvatix.sdk.inner.hgads.nativead.NativeAdInfo;
import com.cyvatix.sdk.mediation.interfaces.Func;
import com.mintegral.msdk.out.MTGRewardVideoHandler;

import hgsdk.PermissionCallback;
import hgsdk.PermissionManager;
import hgsdk.BaseChannelSDK;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The 6kw SDK as AppActivity joins it, against the API server stand-in: the start, init, rewarded,
 * interstitial, full-screen and feed ads, own native video ads, ad reports, lifecycle and permissions.
 */
public class SixkwMergeSDKMgrTest extends SdkTestBase {
    /**
     * Kept as the controller so the lifecycle test can pause, stop and destroy the activity.
     */
    private ActivityController<AppActivity> app;
    /**
     * Accumulates script calls across awaitScript polls, because draining empties the queue; tests
     * clear it between phases.
     */
    private final List<String> script = new ArrayList<>();

    @Before
    public void startApp() {
        // Registered before the activity is built, since building and setting it up already leads
        // to the list L1 report awaited next.
        server.addApp("YOUR_6KW_APP_ID", "YOUR_6KW_APP_KEY");
        app = Robolectric.buildActivity(AppActivity.class).setup();
        await(() -> reported("list L1"));
        // Drops script calls made during start so each test sees only its own.
        Cocos2dxJavascriptJavaBridge.evaluated.clear();
    }

    @After
    public void closeApp() {
        // Resets the static switch one test turns on, so a failing test cannot leave later
        // rewarded shows ending early.
        MTGRewardVideoHandler.closedEarly = false;
    }

    private boolean reported(String report) {
        // Matched by prefix, because reports carry trailing detail after the list or show name.
        return server.ads.reports().stream().anyMatch(r -> r.startsWith(report));
    }

    /** Waits until the game's script has been handed this. */
    private void awaitScript(String js) {
        await(() -> {
            // drainTo moves everything queued so far, and script keeps earlier entries, so the
            // contains check sees calls from any earlier poll too.
            Cocos2dxJavascriptJavaBridge.evaluated.drainTo(script);
            return script.contains(js);
        });
    }

    @Test
    public void rewardedVideoClosesWithOrWithoutRewardAndRetriesInit() {
        // Feeds an init failure with a network error code straight to the SDK's init callback,
        // before any ad is shown.
        IFManager.getInitCallback().onFailure(-100, "网络连接失败");
        // With init failed, the rewarded show hands the game videoError and then
        // videoClose(false).
        SixkwMergeSDKMgr.showRewardVideo("reward");
        awaitScript("AppHelper.videoClose(false)");
        assertEquals(List.of("AppHelper.videoError()", "AppHelper.videoClose(false)"), script);
        await(() -> reported("list L2"));  // init again, then the feed ad

        script.clear();
        assertFalse(SixkwMergeSDKMgr.videoIsReady("reward"));
        // No further show call is made here; the test waits for a rewarded close that arrives on
        // its own after the retried init.
        awaitScript("AppHelper.videoClose(true)");

        // With the switch on, the play ends before the reward and the game hears
        // videoClose(false).
        MTGRewardVideoHandler.closedEarly = true;
        SixkwMergeSDKMgr.showRewardVideo("reward");
        awaitScript("AppHelper.videoClose(false)");
        assertEquals(List.of("AppHelper.videoClose(true)", "AppHelper.videoClose(false)"), script);
        // Two activations: the one at start and the one from the retried init.
        assertEquals(2, server.activations().size());
    }

    @Test
    public void appStartsWithTheSdk() {
        assertEquals(1, server.activations().size());
        shown(AccountRegisterDialog.class);
        // Exactly one report exists after start: the list L1 report awaited in setup.
        assertEquals(List.of("list L1 501:1"), server.ads.reports());
        ViewGroup content = app.get().findViewById(android.R.id.content);
        // The view added after the game's own content carries the 6kw label.
        assertEquals("6kw", ((TextView) content.getChildAt(1)).getText().toString());
    }

    @Test
    public void interactionAndFullAdsShowFullScreenVideos() {
        SixkwMergeSDKMgr.showInteractionAd("interaction");
        // The interstitial call leads to a show report from list L2, and the full ad call to one
        // from list L3.
        await(() -> reported("show L2-202 4"));
        SixkwMergeSDKMgr.showFullAd("full");
        await(() -> reported("show L3-301 1"));
        // list L2 is reported once, so the full ad call did not fetch it again.
        assertEquals(1, server.ads.reports().stream().filter(r -> r.startsWith("list L2")).count());
    }

    private ViewGroup container() {
        ViewGroup content = app.get().findViewById(android.R.id.content);
        // The feed container is the first child of the first child of the content view.
        return (ViewGroup) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
    }

    @Test
    public void feedAdShowsAtItsOffsetsAndHideLoadsTheNext() {
        SixkwMergeSDKMgr.showFeedAd();
        View view = container().getChildAt(0);
        assertTrue(view instanceof HgNativeAdView);
        Display display = app.get().getWindowManager().getDefaultDisplay();
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) view.getLayoutParams();
        // Margins are 8% of the display width and 25% of its height, truncated to int; on a 1000
        // by 2000 display that gives 80 and 500.
        assertEquals((int) (display.getWidth() * 0.08), params.leftMargin);
        assertEquals((int) (display.getHeight() * 0.25), params.topMargin);
        SixkwMergeSDKMgr.hideFeedAd();
        // Hiding removes the view at once, while the next list fetch follows asynchronously, hence
        // the await.
        assertEquals(0, container().getChildCount());
        await(() -> reported("list L2 501:1"));
    }

    @Test
    public void ownNativeAdsPlayInALoopDropFailuresAndDownloadOnTap() {
        List<ShadowMediaPlayer> players = new ArrayList<>();
        // Every MediaPlayer created during the test is captured so the sources played can be
        // counted.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        String files = server.baseUrl() + "files/";
        // Each registered clip lasts 1000 ms with a 100 ms preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + "v1.mp4"), new MediaInfo(1000, 100));
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + "v3.mp4"), new MediaInfo(1000, 100));
        MediaInfo broken = new MediaInfo(1000, 100);
        // v2 fails 300 ms into playback; the counts below show it is played once and then dropped
        // from the loop.
        broken.scheduleErrorAtOffset(300, 1, -1004);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(files + "v2.mp4"), broken);
        SixkwMergeSDKMgr.showFeedAd();
        // Six seconds at 1000 ms per clip leaves room for v1 and v3 to play at least twice each in
        // the loop.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        List<DataSource> played = new ArrayList<>();
        players.forEach(player -> played.add(player.getDataSource()));
        assertEquals(1, Collections.frequency(played, DataSource.toDataSource(files + "v2.mp4")));
        assertTrue(Collections.frequency(played, DataSource.toDataSource(files + "v1.mp4")) >= 2);
        assertTrue(Collections.frequency(played, DataSource.toDataSource(files + "v3.mp4")) >= 2);
        // gone.mp4 is not registered with the player here; it is used only by the empty view
        // below.
        assertFalse(played.contains(DataSource.toDataSource(files + "gone.mp4")));

        View view = container().getChildAt(0);
        view.performClick();
        view.performClick();
        // Two taps give two click reports, but only one download request is made.
        await(() -> server.ads.reports().stream().filter(r -> r.startsWith("videoClick v")).count() == 2);
        assertEquals(1, shadowOf((DownloadManager) app.get().getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount());

        String[] failure = {null};
        HgNativeAdView empty = new HgNativeAdView(app.get());
        empty.setNativeAdCallback(new Func<View>() {
            public void onSuccess(View result) {
            }

            public void onFailure(int code, String msg) {
                failure[0] = msg;
            }
        });
        NativeAdInfo gone = new NativeAdInfo();
        gone.setVideoUrl(files + "gone.mp4");
        // The only ad in the list has an unregistered video, so nothing is left to show and the
        // view reports failure through its callback.
        empty.loadAds(new ArrayList<>(Collections.singletonList(gone)));
        await(() -> "hg原生广告列表为空".equals(failure[0]));
    }

    @Test
    public void listShowClickAndWatchedReportsReachTheServer() {
        SixkwMergeSDKMgr.showRewardVideo("reward");
        awaitScript("AppHelper.videoClose(true)");
        SixkwMergeSDKMgr.setFeedAdId("feed");
        SixkwMergeSDKMgr.hideFeedAd();
        // showFeedAd is retried inside the poll until a view appears, because the next feed list
        // loads after the hide.
        await(() -> {
            SixkwMergeSDKMgr.showFeedAd();
            return container().getChildCount() > 0;
        });
        container().getChildAt(0).performClick();
        // Seven reports in all, compared as a set so the order they reached the server does not
        // matter.
        await(() -> server.ads.reports().size() == 7);
        assertEquals(Set.of("list L1 501:1", "list L2 101:2,102:1", "show L2-102 3", "watched L2-102",
                "list L3 401:1", "show L3-401 2", "click L3-401"), new HashSet<>(server.ads.reports()));
    }

    @Test
    public void lifecycleAndPermissionResultsReachTheSdk() throws InterruptedException {
        boolean[] granted = {false};
        // Registers a callback for request code 7 before the result is delivered.
        PermissionManager.getInstance().requestCode(7).from(app.get()).permissions(Manifest.permission.CAMERA)
                .callback(new PermissionCallback() {
                    @Override
                    public void onGranted(int requestCode) {
                        granted[0] = requestCode == 7;
                    }
                }).request();
        // Delivered through the activity's onRequestPermissionsResult, the result has to reach the
        // PermissionManager callback.
        app.get().onRequestPermissionsResult(7, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(granted[0]);

        String uid = server.createAccount("adult01", "secret1", "张三", "110101199001011234", "");
        signInFrom(shown(AccountRegisterDialog.class), "adult01", "secret1");
        PhoneBindingAlertDialog bindingAlert = shown(PhoneBindingAlertDialog.class);
        // One heartbeat shows the heartbeat timer started after sign-in.
        await(() -> server.heartbeats(uid) == 1);
        ViewGroup content = app.get().findViewById(android.R.id.content);
        // Tearing the activity down must dismiss the binding alert, remove the floating icon and
        // stop the heartbeat.
        app.pause().stop().destroy();
        assertFalse(bindingAlert.isShowing());
        assertEquals(1, content.getChildCount());  // the floating icon is gone
        // Two heartbeat intervals of clock would bring more beats if the timer were still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(BaseChannelSDK.HEARTBEAT_INTERVAL * 2));
        Thread.sleep(1000);  // time for a heartbeat sent meanwhile to reach the server
        assertEquals(1, server.heartbeats(uid));  // the heartbeat stopped
    }
}
