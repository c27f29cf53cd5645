/*
 * Loads and shows a GDT rewarded video through the mediation base class. loadAd clears the loaded
 * flag and creates a new loader for the unit id. The inner callback sets the flag on load and
 * forwards show, reward, click and close events. showAd checks readiness, whether the ad was
 * already shown and its expiry before it calls showAD.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.cyvatix.sdk.mediation.MediationRewardedVideoAd;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

import java.util.Map;

/**
 * Wraps a GDT rewarded video. isAdLoaded needs both a created loader and the mAdLoaded flag set by
 * the load callback, and an ad not yet shown.
 */
public class HgGDTRewardedVideoAd extends MediationRewardedVideoAd {

    private RewardVideoAD mRewardVideoAd;
    private boolean mAdLoaded;

    class HgGDTRewardVideoAdCallback implements RewardVideoADListener{

        @Override
        public void onADLoad() {
            // The flag is set before success is reported, so a listener that calls isAdLoaded from
            // onAdLoaded sees true.
            mAdLoaded = true;
            HgGDTRewardedVideoAd.super.onAdLoaded(HgGDTRewardedVideoAd.this);
        }

        @Override
        public void onVideoCached() {
        }

        @Override
        public void onADShow() {
            HgGDTRewardedVideoAd.super.onAdOpened();
        }

        @Override
        public void onADExpose() {

        }

        @Override
        public void onReward(Map<String, Object> map) {
            HgGDTRewardedVideoAd.super.onRewarded();
        }

        @Override
        public void onADClick() {
            HgGDTRewardedVideoAd.super.onAdClicked();
        }

        @Override
        public void onVideoComplete() {
        }

        @Override
        public void onADClose() {
            HgGDTRewardedVideoAd.super.onAdClosed();
        }

        @Override
        public void onError(AdError adError) {
            // Error 5012 is reported through onError instead of as a load failure with code 3.
            int errorCode = adError.getErrorCode();
            String errorMessage = String.format("GDT rewardedVideoAd 加载失败，错误码：%d，%s", adError.getErrorCode(), adError.getErrorMsg());
            log(errorMessage);
            if (errorCode==5012) {
                HgGDTRewardedVideoAd.super.onError(errorMessage);
            }else{
                HgGDTRewardedVideoAd.super.onAdFailedToLoad(
                        3,
                        errorMessage);
            }
        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, Bundle rewardedParams) {
        super.loadAd(activity, rewardedParams);
        // Cleared first, so an ad from an earlier load is not reported ready while this request
        // runs or after it fails.
        mAdLoaded = false;
        if (rewardedParams == null) {
            rewardedParams = new Bundle();
        }

        String adUnitId = rewardedParams.getString("adUnitId");
        if (TextUtils.isEmpty(adUnitId)) {
            log("GDT rewardedVideoAd adUnitId 为空");
            super.onAdFailedToLoad(4,
                    "GDT rewardedVideoAd adUnitId 为空");
            return;
        }

        // The new loader replaces any previous one, and its callback is the only place where
        // mAdLoaded becomes true.
        this.mRewardVideoAd = new RewardVideoAD(activity, adUnitId, new HgGDTRewardVideoAdCallback());
        this.mRewardVideoAd.loadAD();
    }

    @Override
    public void showAd(@NonNull Activity activity, Bundle rewardedParams) {
        super.showAd(activity, rewardedParams);

        boolean isReady = this.isAdLoaded();
        if(isReady){
            if (!this.mRewardVideoAd.hasShown()) {
                long currentTime = SystemClock.elapsedRealtime();
                // Compared with SystemClock.elapsedRealtime using a one second margin: with an
                // expiry of 50000, a call at 48999 shows the ad and a call at 49000 reports it as
                // expired.
                long expireTime = this.mRewardVideoAd.getExpireTimestamp() - 1000L;
                if (currentTime < expireTime) {
                    this.mRewardVideoAd.showAD(activity);
                } else {
                    super.onError("广点通:激励视频广告已过期，请再次请求广告后进行广告展示！");
                }
            } else {
                super.onError("广点通:此条广告已经展示过，请再次请求广告后进行广告展示！");
            }
        }else{
            // Reached when no loader exists, the load callback has not fired yet, or the ad was
            // already shown.
            super.onError("广点通广告未加载成功");
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.TESTS)
    public void showAd(@NonNull Activity activity) {
        super.showAd(activity);
    }

    @Override
    public boolean isAdLoaded() {
        return mRewardVideoAd!=null && this.mAdLoaded && !mRewardVideoAd.hasShown();
    }
}
