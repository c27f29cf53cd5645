/*
 * Runs each mediation adapter through the MediationAd base type on a fresh Robolectric activity
 * and records every listener callback as a short string, so a test can compare the exact order of
 * events. Each check calls setListener before loadAd, then drains the main looper after each load
 * or show so that callbacks posted there have run before the assertions. State shared between
 * steps is the activity, rebuilt before each test, its container, and the static closedEarly
 * switches on the network classes. The rewarded test resets those switches in a finally block so
 * later tests see full plays.
 */
package com.cyvatix.sdk.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cyvatix.sdk.mediation.MediationAd;
import com.cyvatix.sdk.mediation.MediationAdListener;
import com.cyvatix.sdk.mediation.MediationBannerAd;
import com.cyvatix.sdk.mediation.MediationFullScreenVideoAd;
import com.cyvatix.sdk.mediation.MediationRewardedVideoAd;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Each mediation adapter driven through its mediation base as the SDK core drives it: load, show,
 * ready, destroy, failure codes.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationAdsTest {
    /**
     * Rebuilt in setUp for each test, so adapters never share a host activity across tests.
     */
    private Activity activity;
    /**
     * Content view of the activity; banner and native views are placed here so the test can check
     * that close and destroy detach them.
     */
    private FrameLayout container;

    /** The events as the core hears them. */
    private static class Events implements MediationAdListener {
        /**
         * Kept in call order, and assertions compare whole lists, so an extra or duplicated
         * callback fails a test just as a missing one does.
         */
        final List<String> list = new ArrayList<>();

        public void onAdLoaded(MediationAd ad) { list.add("loaded"); }
        /**
         * Only the code is recorded, not the message, so the tests pin the failure codes
         * themselves, such as 4 for an empty unit id and 3 for no fill.
         */
        public void onAdFailedToLoad(int code, String msg) { list.add("failed " + code); }
        public void onAdOpened() { list.add("opened"); }
        public void onAdClicked() { list.add("clicked"); }
        public void onAdClosed() { list.add("closed"); }
        public void onRewarded() { list.add("rewarded"); }
        /**
         * The message is dropped; a show with nothing showable appears as the bare word error.
         */
        public void onError(String msg) { list.add("error"); }
    }

    @Before
    public void setUp() {
        // setup() takes the activity through create, start and resume so views can be attached and
        // clicked.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
    }

    /**
     * Puts the unit id under the adUnitId key. An empty string is still put, which is how the
     * empty-id case is built.
     */
    private static Bundle unit(String adUnitId) {
        Bundle params = new Bundle();
        params.putString("adUnitId", adUnitId);
        return params;
    }

    private static void idle() {
        // Runs the tasks already due on the main looper without moving the clock, so timed work
        // such as the splash timer stays pending.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Events load(MediationAd ad, String adUnitId) {
        Events events = new Events();
        // The listener is set before loadAd so a loaded or failed callback cannot be missed.
        ad.setListener(events);
        ad.loadAd(activity, unit(adUnitId));
        idle();
        return events;
    }

    private List<String> show(MediationAd ad, Events events) {
        // Shows with an empty Bundle and returns the same list the load filled, so callers see
        // load and show events together.
        ad.showAd(activity, new Bundle());
        idle();
        return events.list;
    }

    /** Places the loaded view as the core would, taps it and its close button; destroy takes it down. */
    private void placeTapClose(MediationAd ad, View view, Events events) {
        container.addView(view);
        // The first click is on the ad view itself and gives clicked; the next hits its first
        // child, which acts as the close control and must detach the view from its parent.
        view.performClick();
        ((ViewGroup) view).getChildAt(0).performClick();
        assertEquals(ad.getClass().getSimpleName(), List.of("loaded", "opened", "clicked", "closed"), events.list);
        assertNull(view.getParent());
        // Re-added so destroy has a view to take down; a child count of zero then proves destroy
        // detaches it as well.
        container.addView(view);
        ad.destroy(activity);
        assertEquals(0, container.getChildCount());
    }

    private static MediationRewardedVideoAd[] rewardedAds() {
        // Builds fresh instances on each call, so the second pass in the rewarded test loads
        // adapters that carry no state from the first.
        return new MediationRewardedVideoAd[]{new HgGDTRewardedVideoAd(), new HgMintegralRewardedVideoAd(),
                new HgSigmobRewardedVideoAd(), new HgTTRewardedVideoAd()};
    }

    @Test
    public void rewardedVideosRewardOnlyAVideoWatchedToItsEnd() {
        for (MediationRewardedVideoAd ad : rewardedAds()) {
            Events events = load(ad, "rewarded-1");
            assertTrue(ad.getClass().getSimpleName(), ad.isAdLoaded());
            assertEquals(ad.getClass().getSimpleName(), List.of("loaded", "opened", "rewarded", "closed"), show(ad, events));
        }
        // With every network's closedEarly switch on, a show ends before the video's end, and the
        // rewarded entry must be absent.
        setClosedEarly(true);
        try {
            for (MediationRewardedVideoAd ad : rewardedAds()) {
                Events events = load(ad, "rewarded-2");
                assertEquals(ad.getClass().getSimpleName(), List.of("loaded", "opened", "closed"), show(ad, events));
            }
        } finally {
            // Reset in finally so a failed assertion cannot leave the static switches on for other
            // tests run in the same JVM.
            setClosedEarly(false);
        }
    }

    /**
     * These are static fields on the network classes, shared by every adapter instance, which is
     * why all four are flipped together.
     */
    private static void setClosedEarly(boolean early) {
        RewardVideoAD.closedEarly = early;
        MTGRewardVideoHandler.closedEarly = early;
        WindRewardedVideoAd.closedEarly = early;
        TTRewardVideoAd.closedEarly = early;
    }

    @Test
    public void fullScreenVideosLoadAndShow() {
        for (MediationFullScreenVideoAd ad : new MediationFullScreenVideoAd[]{new HgMintegralFullScreenVideoAd(),
                new HgSigmobFullScreenVideoAd(), new HgTTFullScreenVideoAd()}) {
            Events events = load(ad, "full-1");
            assertTrue(ad.getClass().getSimpleName(), ad.isAdLoaded());
            // Sigmob's full-screen ad reports its preload as loaded too
            List<String> expected = ad instanceof HgSigmobFullScreenVideoAd
                    ? List.of("loaded", "loaded", "opened", "closed") : List.of("loaded", "opened", "closed");
            assertEquals(ad.getClass().getSimpleName(), expected, show(ad, events));
        }
    }

    @Test
    public void bannersLoadShowClickCloseAndDestroy() {
        for (MediationBannerAd ad : new MediationBannerAd[]{new HgMintegralBannerAd(), new HgTTBannerAd()}) {
            Events events = load(ad, "banner-1");
            assertTrue(ad.getClass().getSimpleName(), ad.isAdLoaded());
            // getBannerView is read only after the load, once the adapter holds a view to place.
            placeTapClose(ad, ad.getBannerView(), events);
        }
        // a TT banner that loads but fails to render is a failed load
        HgTTBannerAd unrendered = new HgTTBannerAd();
        Events events = new Events();
        unrendered.setListener(events);
        // No load is run: the inner callback is bound to this adapter instance, so calling
        // onRenderFail directly with a null view reaches the listener set on it and yields load
        // failure code 3.
        unrendered.new HgTTBannerAdInteractionCallback().onRenderFail(null, "render failed", 1);
        assertEquals(List.of("failed 3"), events.list);
    }

    @Test
    public void gdtNativeAdLoadsShowClickCloseAndDestroy() {
        HgGDTNativeAd ad = new HgGDTNativeAd();
        Events events = load(ad, "native-1");
        assertTrue(ad.isAdLoaded());
        placeTapClose(ad, ad.getNativeAdView(), events);
    }

    @Test
    public void sigmobSplashPresentsItselfAndClosesAfterItsTime() {
        HgSigmobSplashAd ad = new HgSigmobSplashAd();
        Events events = load(ad, "splash-1");
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Two children: the activity's own content plus the view the splash adapter added on its
        // own, without the test placing it.
        assertEquals(2, content.getChildCount());
        // Index 1 is the later addition, the splash view; clicking it records clicked.
        content.getChildAt(1).performClick();
        // Moving the clock by the splash display time lets its timer fire and close it; plain idle
        // would not, since it does not advance time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(WindSplashAD.SHOW_MILLIS));
        assertEquals(List.of("opened", "clicked", "closed"), events.list);
        // Back to one child, so the splash view removed itself on close.
        assertEquals(1, content.getChildCount());
        // A closed splash no longer counts as loaded.
        assertFalse(ad.isAdLoaded());
    }

    @Test
    public void anEmptyUnitIdFailsWithCode4AndNoAdWithCode3() {
        MediationAd[] all = {new HgGDTRewardedVideoAd(), new HgMintegralRewardedVideoAd(),
                new HgSigmobRewardedVideoAd(), new HgTTRewardedVideoAd(), new HgMintegralFullScreenVideoAd(),
                new HgSigmobFullScreenVideoAd(), new HgTTFullScreenVideoAd(), new HgMintegralBannerAd(),
                new HgTTBannerAd(), new HgGDTNativeAd(), new HgSigmobSplashAd()};
        for (MediationAd ad : all) {
            // Three loads in a row on one listener: an empty id, null params, and a unit id
            // answered with no fill; the single idle after the last one lets all three callbacks
            // land.
            Events events = load(ad, "");
            ad.loadAd(activity, null); // read as an empty Bundle
            ad.loadAd(activity, unit("no-fill"));
            idle();
            // Mintegral's banner reports the network's failure with code 4 too
            String noAd = ad instanceof HgMintegralBannerAd ? "failed 4" : "failed 3";
            assertEquals(ad.getClass().getSimpleName(), List.of("failed 4", "failed 4", noAd), events.list);
            // None of the three failed loads may leave the adapter loaded.
            assertFalse(ad.getClass().getSimpleName(), ad.isAdLoaded());
        }
    }

    @Test
    public void showingWithoutAShowableAdReportsAnError() {
        MediationAd[] videos = {new HgGDTRewardedVideoAd(), new HgMintegralRewardedVideoAd(),
                new HgSigmobRewardedVideoAd(), new HgTTRewardedVideoAd(), new HgMintegralFullScreenVideoAd(),
                new HgSigmobFullScreenVideoAd(), new HgTTFullScreenVideoAd()};
        // These adapters never loaded, so each show must report error and nothing else.
        for (MediationAd ad : videos) {
            Events events = new Events();
            ad.setListener(events);
            assertEquals(ad.getClass().getSimpleName(), List.of("error"), show(ad, events));
        }

        // a video shows once: spent, it is no longer loaded
        for (MediationAd ad : videos) {
            Events events = load(ad, "video-1");
            show(ad, events);
            assertFalse(ad.getClass().getSimpleName(), ad.isAdLoaded());
            List<String> list = show(ad, events);
            // Only the last entry is checked, because the first show's events come before it in
            // the same list.
            assertEquals(ad.getClass().getSimpleName(), "error", list.get(list.size() - 1));
        }

        // a GDT video not in the last second before it expires (30 minutes after the load)
        HgGDTRewardedVideoAd late = new HgGDTRewardedVideoAd();
        Events events = load(late, "rewarded-2");
        // The clock moves to 30 minutes less 1000 ms after the load, leaving exactly one second;
        // the show already reports error, so an ad with one second left counts as not showable.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(30).minusMillis(1000));
        assertEquals(List.of("loaded", "error"), show(late, events));
    }
}
