/*
 * Adapts a Sigmob rewarded video ad to the mediation rewarded base class. loadAd checks the ad
 * unit id, attaches the inner listener to the shared Sigmob instance and loads a request that it
 * keeps for later. showAd and isAdLoaded reuse that request, so they only work after loadAd. The
 * listener turns Sigmob callbacks into base-class events and grants the reward on close only when
 * playback completed.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvatix.sdk.mediation.MediationRewardedVideoAd;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;
import java.util.Map;

/**
 * @Des 激励视频广告
 */
public class HgSigmobRewardedVideoAd extends MediationRewardedVideoAd {
    /**
     * Set only after the id check passes; isAdLoaded treats null as not loaded.
     */
    private WindRewardAdRequest mWindRewardAdRequest;
    private WindRewardedVideoAd mWindRewardedVideoAd;

    @Override
    public void loadAd(@NonNull Activity activity, Bundle options) {
        // The base loadAd runs first, even when the id later turns out to be missing.
        super.loadAd(activity, options);
        if (options == null) {
            options = new Bundle();
        }

        // The bundle's "adUnitId" value is used directly as the Sigmob placement id.
        String placementId = options.getString("adUnitId");
        String userId = options.getString("userId", "");

        if (TextUtils.isEmpty(placementId)) {
            log("Sigmob rewardedVideoAd adUnitId为空");
            super.onAdFailedToLoad(4, "Sigmob rewardedVideoAd adUnitId为空");
            return;
        }

        mWindRewardedVideoAd = WindRewardedVideoAd.sharedInstance();
        // Attached before the load starts, so the load callbacks reach this adapter.
        mWindRewardedVideoAd.setWindRewardedVideoAdListener(new HgSigmobRewardedAdCallback());

        Map<String, Object> extraOptions = new HashMap<>();

        this.mWindRewardAdRequest = new WindRewardAdRequest(placementId, userId, extraOptions);
        mWindRewardedVideoAd.loadAd(mWindRewardAdRequest);
    }

    @Override
    public void showAd(@NonNull Activity activity, Bundle options) {
        // The base showAd runs before the readiness check, so it runs even when onError follows.
        super.showAd(activity, options);

        if (isAdLoaded()) {
            this.mWindRewardedVideoAd.show(activity, mWindRewardAdRequest);
        } else {
            super.onError("Sigmob激励视频未加载成功");
        }
    }

    @Override
    public boolean isAdLoaded() {

       // Short-circuits on null fields, so calling it before a successful loadAd returns false
       // without touching Sigmob.
       return this.mWindRewardedVideoAd != null && this.mWindRewardAdRequest != null
               && this.mWindRewardedVideoAd.isReady(this.mWindRewardAdRequest.getPlacementId());
    }

    class HgSigmobRewardedAdCallback implements WindRewardedVideoAdListener {

        @Override
        public void onVideoAdLoadSuccess(String s) {
            HgSigmobRewardedVideoAd.super.onAdLoaded(HgSigmobRewardedVideoAd.this);
        }

        /**
         * Unlike the full-screen adapter, a preload success is not reported; only
         * onVideoAdLoadSuccess marks the ad loaded.
         */
        @Override
        public void onVideoAdPreLoadSuccess(String s) {

        }

        @Override
        public void onVideoAdPreLoadFail(String placementId) {
            // A preload failure is only logged; no failure event reaches the base class.
            log(String.format("Sigmob rewardedVideoAd 预加载失败：%s", placementId));
        }

        @Override
        public void onVideoAdPlayStart(String s) {
            HgSigmobRewardedVideoAd.super.onAdOpened();
        }

        @Override
        public void onVideoAdPlayEnd(String s) {

        }

        @Override
        public void onVideoAdClicked(String s) {
            HgSigmobRewardedVideoAd.super.onAdClicked();
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String s) {
            // A reward is granted only when Sigmob marks playback complete, and onRewarded fires
            // before onAdClosed so listeners see the reward first.
            if(windRewardInfo.isComplete()) {
                HgSigmobRewardedVideoAd.super.onRewarded();
            }
            HgSigmobRewardedVideoAd.super.onAdClosed();
        }

        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String s) {
            // Load errors use code 3, the code used for Sigmob failures, as opposed to 4 for a
            // missing id.
            log(String.format("Sigmob rewardedVideoAd 加载失败，错误码：%d，%s", windAdError.getErrorCode(), windAdError.getMessage()));
            HgSigmobRewardedVideoAd.super.onAdFailedToLoad(3, String.format("Sigmob rewardedVideoAd 加载失败，错误码：%d，%s", windAdError.getErrorCode(), windAdError.getMessage()));
        }

        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String s) {
            // Playback errors go to onError, not onAdFailedToLoad.
            log(String.format("Sigmob rewardedVideoAd 展示失败，错误码：%d，%s", windAdError.getErrorCode(), windAdError.getMessage()));
            HgSigmobRewardedVideoAd.super.onError(String.format("Sigmob rewardedVideoAd 展示失败，错误码：%d，%s", windAdError.getErrorCode(), windAdError.getMessage()));
        }
    }
}
