/*
 * Loads and shows a rewarded video ad through the TTAdSdk ad library and reports load, playback
 * and reward events to the MediationRewardedVideoAd base class. loadAd builds an AdSlot from the
 * Bundle, including a reward name and amount. The load listener stores the returned ad, attaches
 * an interaction listener and then calls onAdLoaded. showAd plays the stored ad once and clears
 * it. During playback, the interaction listener turns a verified reward into onRewarded and a
 * video error into onError.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.cyvatix.sdk.mediation.MediationRewardedVideoAd;

public class HgTTRewardedVideoAd extends MediationRewardedVideoAd {

    private TTRewardVideoAd mTTRewardVideoAd;


    /**
     * 加载
     *
     * @param activityContext Activity 上下文
     */
    @Override
    public void loadAd(@NonNull Activity activityContext, Bundle params) {
        // super.loadAd runs before any parameter check, including the empty-id failure below.
        super.loadAd(activityContext, params);

        // As in the full-screen loader, a null Bundle becomes an empty one, so a missing adUnitId
        // reaches the error path below.
        if(params == null){
            params = new Bundle();
        }
        String adUnitId = params.getString("adUnitId");
        int orientation = params.getInt("orientation", 0);
        int width = params.getInt("width",1080);
        int height = params.getInt("height",1920);
        // Reward name and amount default to "coin" and 1 and are only passed to the AdSlot; the
        // amount later given to onRewardVerify is not used.
        String productName = params.getString("productName", "coin");
        int rewardAmount = params.getInt("rewardAmount",1);

        if(TextUtils.isEmpty(adUnitId)){
            String errMsg = "TT rewardedVideo adUnitId 为空";
            log(errMsg);
            // Code 4 marks a missing unit id; SDK load failures in the listener report code 3.
            super.onAdFailedToLoad(4, errMsg);
            return;
        }
        // 1: vertical, 2: horizontal
        if(orientation ==0){
            // Only 0 yields vertical; 1 or any other value yields 2.
            orientation = 1;
        }else{
            orientation = 2;
        }
        // The loader is built from the application context rather than the Activity and is kept as
        // a local, because only the listener is needed after this call returns.
        TTAdNative adNative = TTAdSdk.getAdManager().createAdNative(activityContext.getApplicationContext());
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setSupportDeepLink(true)
                .setExpressViewAcceptedSize(500, 500)
                .setImageAcceptedSize(width, height)
                .setRewardName(productName)
                .setRewardAmount(rewardAmount)
                .setOrientation(orientation)
                .build();
        adNative.loadRewardVideoAd(adSlot, new HgTTRewardVideoAdListener());
    }

    /**
     * 展示广告
     */
    @Override
    public void showAd(@NonNull Activity activityContext, Bundle params) {
        // super.showAd runs first whether or not an ad is loaded; a missing ad then ends in
        // onError rather than an exception.
        super.showAd(activityContext, params);
        if(isAdLoaded()){
            log("TT rewardedVideo 穿山甲激励视频开始展示");
            mTTRewardVideoAd.showRewardVideoAd(activityContext);
            // A shown ad is spent: the next show needs a new load.
            mTTRewardVideoAd = null;
        }else {
            String errMsg = "穿山甲激励视频展示失败";
            log("TT rewardedVideo " + errMsg);
            super.onError(errMsg);
        }
    }

    @Override
    public boolean isAdLoaded() {
        // The field is cleared once the ad is shown, so a spent ad is not reported as loaded.
        return mTTRewardVideoAd != null;
    }


    /**
     * rewarded video ad回调
     */
    class HgTTRewardAdInteractionListener implements TTRewardVideoAd.RewardAdInteractionListener {

        @Override
        public void onAdShow() {
            HgTTRewardedVideoAd.super.onAdOpened();
        }

        //视频播放完毕的回调
        @Override
        public void onVideoComplete() {

        }

        //激励视频触发激励回调
        @Override
        public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            // Only a verified reward reaches onRewarded. An unverified one is logged with its
            // error code and message, and no failure callback is sent, so the close still arrives
            // through onAdClose.
            if (rewardVerify) {
                HgTTRewardedVideoAd.super.onRewarded();
            } else {
                log(String.format("TT rewardedVideoAd 激励未通过验证，错误码：%d，%s", errorCode, errorMsg));
            }
        }

        @Override
        public void onAdVideoBarClick() {
            HgTTRewardedVideoAd.super.onAdClicked();
        }

        //视频关闭的回调
        @Override
        public void onAdClose() {
            HgTTRewardedVideoAd.super.onAdClosed();
        }

        //视频播放出错的回调
        @Override
        public void onVideoError() {
            String errMsg = "TT rewardedVideoAd 视频出错";
            log(errMsg);
            // A playback error is reported through onError; the ad was already cleared when it was
            // shown, so a retry needs a new load.
            HgTTRewardedVideoAd.super.onError(errMsg);
        }

        //视频跳过的回调
        @Override
        public void onSkippedVideo() {

        }
    }

    /**
     * rewardedVideo加载监听
     */
    class HgTTRewardVideoAdListener implements TTAdNative.RewardVideoAdListener{

        @Override
        public void onError(int code, String message) {
            String errMsg = String.format("TT rewardedVideoAd 加载失败，错误码：%d，%s", code, message);
            log(errMsg);
            HgTTRewardedVideoAd.super.onAdFailedToLoad(3, errMsg);
        }

        @Override
        public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
            // A null ad counts as a load failure with code 3, which keeps onAdLoaded for playable
            // ads only.
            if(ad == null){
                String errMsg = "TT rewardedVideoAd 加载失败，ttRewardVideoAd == null";
                log(errMsg);
                HgTTRewardedVideoAd.super.onAdFailedToLoad(3, errMsg);
                return;
            }

            mTTRewardVideoAd = ad;
            // The listener is attached before onAdLoaded, so reward and close events are wired
            // even if the ad is shown from inside that callback.
            mTTRewardVideoAd.setRewardAdInteractionListener(new HgTTRewardAdInteractionListener());
            HgTTRewardedVideoAd.super.onAdLoaded(HgTTRewardedVideoAd.this);
        }

        @Override
        public void onRewardVideoCached() {

        }
    }
}
