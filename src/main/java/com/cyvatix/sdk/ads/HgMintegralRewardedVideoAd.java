/*
 * Loads and shows a Mintegral rewarded video through the mediation base class. loadAd checks the
 * unit id and creates a handler, which loads with the inner callback attached. showAd shows the ad
 * only when the handler reports ready, and otherwise reports onError. The callback maps video
 * load, show, click and close events to the base class, and grants the reward on close when the
 * SDK has verified it.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.cyvatix.sdk.mediation.MediationRewardedVideoAd;
import com.mintegral.msdk.out.MTGRewardVideoHandler;
import com.mintegral.msdk.out.RewardVideoListener;

public class HgMintegralRewardedVideoAd extends MediationRewardedVideoAd {

    private MTGRewardVideoHandler mMtgRewardVideoHandler;

    class HgMintegralRewardedVideoAdCallback implements RewardVideoListener{

        @Override
        public void onVideoLoadSuccess(String unitId, String placementId) {
            // Success is reported here; onLoadSuccess is left empty.
            HgMintegralRewardedVideoAd.super.onAdLoaded(HgMintegralRewardedVideoAd.this);
        }

        @Override
        public void onLoadSuccess(String unitId, String placementId) {

        }

        @Override
        public void onVideoLoadFail(String message) {
            log(String.format("Mintegral rewardedVideoAd 加载失败：%s", message));
            HgMintegralRewardedVideoAd.super.onAdFailedToLoad(3,
                    String.format("Mintegral rewardedVideoAd 加载失败：%s", message));
        }

        @Override
        public void onAdShow() {
            HgMintegralRewardedVideoAd.super.onAdOpened();
        }

        @Override
        public void onAdClose(boolean rewardVerify, String rewardName, float rewardAmount) {
            // onRewarded runs before onAdClosed, so a listener sees the reward before the close;
            // when rewardVerify is false, only the close is sent.
            if(rewardVerify){
                HgMintegralRewardedVideoAd.super.onRewarded();
            }
            HgMintegralRewardedVideoAd.super.onAdClosed();
        }

        @Override
        public void onShowFail(String message) {
            log(String.format("Mintegral rewardedVideoAd 展示失败：%s", message));
            HgMintegralRewardedVideoAd.super.onError(String.format("Mintegral rewardedVideoAd 展示失败：%s", message));
        }

        @Override
        public void onVideoAdClicked(String unitId, String placementId) {
            HgMintegralRewardedVideoAd.super.onAdClicked();
        }

        @Override
        public void onVideoComplete(String unitId, String placementId) {
        }

        @Override
        public void onEndcardShow(String unitId, String placementId) {

        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, Bundle rewardedParams) {
        super.loadAd(activity, rewardedParams);

        // A null Bundle is read as an empty one, so it ends in the empty-adUnitId failure.
        if (rewardedParams == null) {
            rewardedParams = new Bundle();
        }
        String adUnitId = rewardedParams.getString("adUnitId");
        if (TextUtils.isEmpty(adUnitId)) {
            log("Mintegral rewardedVideoAd adUnitId为空");
            super.onAdFailedToLoad(4, "Mintegral rewardedVideoAd adUnitId为空");
            return;
        }

        // The placement id is always empty here, and the unit id comes from the Bundle.
        this.mMtgRewardVideoHandler = new MTGRewardVideoHandler(activity, "", adUnitId);
        this.mMtgRewardVideoHandler.setRewardVideoListener(new HgMintegralRewardedVideoAdCallback());
        this.mMtgRewardVideoHandler.load();
    }

    @Override
    public void showAd(@NonNull Activity activity, Bundle rewardedParams) {
        super.showAd(activity, rewardedParams);

        // isAdLoaded asks the handler directly, so a show after a failed load, or before any load,
        // goes to onError.
        boolean isReady = this.isAdLoaded();
        if(isReady){
            mMtgRewardVideoHandler.show("1");
        }else{
            super.onError("MTG激励视频未加载成功");
        }
    }

    @Override
    public boolean isAdLoaded() {
        // False until a handler exists; after that, readiness comes entirely from the SDK handler.
        return mMtgRewardVideoHandler!=null && mMtgRewardVideoHandler.isReady();
    }
}
