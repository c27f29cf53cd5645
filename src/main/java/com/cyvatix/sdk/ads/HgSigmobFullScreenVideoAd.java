/*
 * Adapts a Sigmob full-screen video ad to the mediation full-screen base class. loadAd reads the
 * ad unit id and user id from the options bundle, builds a request, registers the inner listener
 * on the object returned by sharedInstance() and starts the load. The listener turns Sigmob
 * callbacks into base-class events. showAd and isAdLoaded rely on the request and ad object stored
 * by loadAd, so loadAd must run first; before that, isAdLoaded returns false and showAd reports an
 * error.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.cyvatix.sdk.mediation.MediationFullScreenVideoAd;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.fullscreenvideo.WindFullScreenAdRequest;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAd;
import com.sigmob.windad.fullscreenvideo.WindFullScreenVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @Des 全屏视频广告
 */
public class HgSigmobFullScreenVideoAd extends MediationFullScreenVideoAd {
    /**
     * Kept from loadAd so isAdLoaded and showAd use the same placement; it stays null until a load
     * gets past the ad unit id check.
     */
    private WindFullScreenAdRequest mWindFullScreenAdRequest;
    private WindFullScreenVideoAd mWindFullScreenVideoAd;

    @Override
    public void loadAd(@NonNull Activity context, Bundle options) {
        // A null bundle becomes an empty one, so a missing options bundle ends in the empty-id
        // failure below instead of throwing.
        if (options == null) {
            options = new Bundle();
        }

        String adUnitId = options.getString("adUnitId");
        // userId falls back to an empty string, but adUnitId has no default, so a missing key
        // yields null.
        String userId = options.getString("userId", "");

        // Null or empty ids fail at once with code 4, which sets configuration failures apart from
        // the code 3 used for Sigmob load errors.
        if (TextUtils.isEmpty(adUnitId)) {
            log("Sigmob fullScreenVideoAd adUnitId 为空");
            super.onAdFailedToLoad(4, "Sigmob fullScreenVideoAd adUnitId 为空");
            return;
        }

        Map<String, Object> extraOptions = new HashMap<>();
        // The listener is attached before loadAd is called, so the load callbacks reach this
        // adapter.
        this.mWindFullScreenVideoAd = WindFullScreenVideoAd.sharedInstance();
        this.mWindFullScreenVideoAd.setWindFullScreenVideoAdListener(new HgSigmobFullScreenVideoAdCallback());
        this.mWindFullScreenAdRequest = new WindFullScreenAdRequest(adUnitId, userId, extraOptions);
        this.mWindFullScreenVideoAd.loadAd(this.mWindFullScreenAdRequest);
    }

    @Override
    public void showAd(@NonNull Activity activity, Bundle options) {
        // When nothing is ready, including when loadAd never ran, the problem goes to onError and
        // show is not called.
        if (isAdLoaded()) {
            this.mWindFullScreenVideoAd.show(activity, this.mWindFullScreenAdRequest);
        } else {
            log("Sigmob全屏广告未加载成功");
            super.onError("Sigmob全屏广告未加载成功");
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.TESTS)
    public void showAd(@NonNull Activity activity) {
        super.showAd(activity);
    }

    @Override
    public boolean isAdLoaded() {
        // Returns true only when a request exists, its placement id is non-empty, the ad object is
        // set and Sigmob reports that placement ready.
        WindFullScreenAdRequest request = this.mWindFullScreenAdRequest;
        if (request == null) {
            return false;
        }

        final String placementId = request.getPlacementId();

        return this.mWindFullScreenVideoAd != null &&
               !TextUtils.isEmpty(placementId) &&
               this.mWindFullScreenVideoAd.isReady(placementId);
    }

    class HgSigmobFullScreenVideoAdCallback implements WindFullScreenVideoAdListener {

        @Override
        public void onFullScreenVideoAdLoadSuccess(String placementId) {
            // Both this callback and the preload-success callback report the ad as loaded.
            HgSigmobFullScreenVideoAd.super.onAdLoaded(HgSigmobFullScreenVideoAd.this);
        }

        @Override
        public void onFullScreenVideoAdPreLoadSuccess(String s) {
            HgSigmobFullScreenVideoAd.super.onAdLoaded(HgSigmobFullScreenVideoAd.this);
        }

        /**
         * A preload failure raises no event; only onFullScreenVideoAdLoadError reports a failed
         * load.
         */
        @Override
        public void onFullScreenVideoAdPreLoadFail(String s) {

        }

        @Override
        public void onFullScreenVideoAdPlayStart(String s) {
            HgSigmobFullScreenVideoAd.super.onAdOpened();
        }

        /**
         * The end of playback is not forwarded; the base class hears only about the close.
         */
        @Override
        public void onFullScreenVideoAdPlayEnd(String s) {

        }

        @Override
        public void onFullScreenVideoAdClicked(String placementId) {
            HgSigmobFullScreenVideoAd.super.onAdClicked();
        }

        @Override
        public void onFullScreenVideoAdClosed(String placementId) {
            HgSigmobFullScreenVideoAd.super.onAdClosed();
        }

        @Override
        public void onFullScreenVideoAdLoadError(WindAdError windAdError, String placementId) {
            // The load-error message carries only the placement id, not the Sigmob error code or
            // message.
            log(String.format("Sigmob fullScreenVideoAd 加载失败：%s", placementId));
            HgSigmobFullScreenVideoAd.super.onAdFailedToLoad(3, String.format("Sigmob fullScreenVideoAd 加载失败：%s", placementId));
        }

        @Override
        public void onFullScreenVideoAdPlayError(WindAdError windAdError, String placementId) {
            // Playback errors go to onError rather than onAdFailedToLoad, because they happen
            // after a successful load.
            log(String.format("Sigmob fullScreenVideoAd 展示失败，错误码：%d，%s", windAdError.getErrorCode(), windAdError.getMessage()));
            HgSigmobFullScreenVideoAd.super.onError(String.format("Sigmob fullScreenVideoAd 展示失败，错误码：%d，%s", windAdError.getErrorCode(), windAdError.getMessage()));
        }
    }
}
