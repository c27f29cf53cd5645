/*
 * Loads and shows a full-screen video ad through the TTAdSdk ad library and passes its results to
 * the MediationFullScreenVideoAd base class. loadAd reads the ad unit id, orientation and image
 * size from the Bundle, builds an AdSlot and hands it to the SDK together with a load listener.
 * That listener stores the returned ad, attaches an interaction listener and only then reports
 * onAdLoaded. The stored ad is the state shared between loading and showing: showAd plays it once
 * and clears it, so each show needs a successful load before it. Shown, clicked and closed events
 * are forwarded to the base class by the interaction listener.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.cyvatix.sdk.mediation.MediationFullScreenVideoAd;

public class HgTTFullScreenVideoAd extends MediationFullScreenVideoAd {
    /**
     * The ad manager and the native loader are created again on every loadAd call, before the ad
     * unit id is checked.
     */
    private TTAdManager mTTAdManager;
    private TTAdNative mTTAdNative;
    private TTFullScreenVideoAd mTtFullScreenVideoAd;

    @Override
    public void loadAd(@NonNull Activity activity, Bundle params) {
        if(params == null){
            params = new Bundle();
        }
        mTTAdManager = TTAdSdk.getAdManager();
        mTTAdNative = mTTAdManager.createAdNative(activity);
        String adUnitId = params.getString("adUnitId");
        int orientation = params.getInt("orientation", 0);
        int width = params.getInt("width",1080);
        int height = params.getInt("height",1920);
        if(TextUtils.isEmpty(adUnitId)){
            String errMsg = "TT fullScreenVideoAd adUnitId为空";
            log(errMsg);
            super.onAdFailedToLoad(4, errMsg);
            return;
        }
        // 1: vertical, 2: horizontal
        if(orientation ==0){
            // Only 0 maps to vertical; any other stored value, such as 1 or 5, becomes 2.
            orientation = 1;
        }else{
            orientation = 2;
        }
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setExpressViewAcceptedSize(500, 500)
                .setOrientation(orientation)
                .setImageAcceptedSize(width, height)
                .setSupportDeepLink(true)
                .build();
        // The result arrives asynchronously in the listener, and nothing is stored here, so
        // isAdLoaded stays false until onFullScreenVideoAdLoad runs.
        mTTAdNative.loadFullScreenVideoAd(adSlot, new HgTTFullScreenVideoAdLoadCallback());
    }

    @Override
    public boolean isAdLoaded() {
        // The field is cleared once the ad is shown, so a spent ad is not reported as loaded.
        return mTtFullScreenVideoAd != null;
    }

    @Override
    public void showAd(@NonNull Activity activityContext, Bundle params) {
        if(isAdLoaded()){
            // 展示穿山甲全屏广告
            log("TT fullScreenVideoAd 穿山甲全屏广告开始展示");
            mTtFullScreenVideoAd.showFullScreenVideoAd(activityContext);
            // A shown ad is spent: the next show needs a new load.
            mTtFullScreenVideoAd = null;
        }else{
            String errMsg = "穿山甲全屏广告未加载成功";
            log("TT fullScreenVideoAd " + errMsg);
            super.onError(errMsg);
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.TESTS)
    public void showAd(@NonNull Activity activityContext) {
        // Forwards to the base class without a Bundle; its annotation limits it to tests.
        super.showAd(activityContext);
    }


    /**
     * 全屏视频加载监听
     */
    class HgTTFullScreenVideoAdLoadCallback implements TTAdNative.FullScreenVideoAdListener {

        @Override
        public void onError(int code, String message) {
            String errMsg = String.format("TT fullScreenVideoAd 加载失败，错误码：%d，%s", code, message);
            log(errMsg);
            HgTTFullScreenVideoAd.super.onAdFailedToLoad(3, errMsg);
        }

        @Override
        public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
            // A null ad is treated as a load failure with code 3, so onAdLoaded is never sent
            // without a playable ad.
            if(ad == null){
                String errMsg = "TT fullScreenVideoAd 加载失败，ttFullScreenVideoAd == null";
                log(errMsg);
                HgTTFullScreenVideoAd.super.onAdFailedToLoad(3,errMsg);
                return;
            }
            mTtFullScreenVideoAd = ad;
            // The interaction listener is attached before onAdLoaded is reported, so a show
            // started from that callback already has its open, click and close events wired.
            mTtFullScreenVideoAd.setFullScreenVideoAdInteractionListener(new HgTTFullScreenVideoAdInteractionCallback());
            HgTTFullScreenVideoAd.super.onAdLoaded(HgTTFullScreenVideoAd.this);
        }

        @Override
        public void onFullScreenVideoCached() {
            // 穿山甲全屏视频资源缓存完成
        }
    }

    /**
     * 穿山甲全屏广告 交互回调
     */
    class HgTTFullScreenVideoAdInteractionCallback implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {

        @Override
        public void onAdShow() {
            HgTTFullScreenVideoAd.super.onAdOpened();
        }

        @Override
        public void onAdVideoBarClick() {
            HgTTFullScreenVideoAd.super.onAdClicked();
        }

        @Override
        public void onAdClose() {
            HgTTFullScreenVideoAd.super.onAdClosed();
        }

        @Override
        public void onSkippedVideo() {

        }

        @Override
        public void onVideoComplete() {

        }
    }
}
