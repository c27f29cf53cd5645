/*
 * Loads and shows a Mintegral interstitial video as a full screen ad through the mediation base
 * class. loadAd builds a handler from the placement and unit ids and starts loading. Readiness is
 * read from the handler itself rather than kept in a field, and showAd calls show only when the
 * handler reports ready. The inner callback forwards video load, show, click and close events, and
 * turns show failures into onError.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.cyvatix.sdk.mediation.MediationFullScreenVideoAd;
import com.mintegral.msdk.interstitialvideo.out.InterstitialVideoListener;
import com.mintegral.msdk.interstitialvideo.out.MTGInterstitialVideoHandler;

public class HgMintegralFullScreenVideoAd extends MediationFullScreenVideoAd {

    private MTGInterstitialVideoHandler mMtgInterstitialVideoHandler;

    class HgMintegralInterstitialVideoCallback implements InterstitialVideoListener {
        /**
         * Ignored; onVideoLoadSuccess calls onAdLoaded instead.
         */
        @Override
        public void onLoadSuccess(String unitId, String placementId) {
        }

        @Override
        public void onVideoLoadSuccess(String unitId, String placementId) {
            HgMintegralFullScreenVideoAd.super.onAdLoaded(HgMintegralFullScreenVideoAd.this);
        }

        @Override
        public void onVideoLoadFail(String message) {
            log(String.format("Mintegral fullScreenVideoAd 加载失败：%s", message));
            HgMintegralFullScreenVideoAd.super.onAdFailedToLoad(
                    3,
                    String.format("Mintegral fullScreenVideoAd 加载失败：%s", message));
        }

        @Override
        public void onAdShow() {
            HgMintegralFullScreenVideoAd.super.onAdOpened();
        }

        @Override
        public void onAdClose(boolean rewardVerify) {
            // The reward flag is not used, so the close is forwarded the same way whether it is
            // set or not.
            HgMintegralFullScreenVideoAd.super.onAdClosed();
        }

        @Override
        public void onShowFail(String message) {
            log(String.format("Mintegral fullScreenVideoAd 展示失败：%s", message));
            // The raw SDK message is passed on, without the formatted prefix used in the log line.
            HgMintegralFullScreenVideoAd.super.onError(message);
        }

        @Override
        public void onVideoAdClicked(String unitId, String placementId) {
            HgMintegralFullScreenVideoAd.super.onAdClicked();
        }

        @Override
        public void onVideoComplete(String unitId, String placementId) {
        }

        @Override
        public void onEndcardShow(String unitId, String placementId) {

        }

        @Override
        public void onAdCloseWithIVReward(boolean rewardVerify, int rewardAmount) {

        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, Bundle fullScreenVideoParams) {
        if(fullScreenVideoParams==null){
            fullScreenVideoParams = new Bundle();
        }

        String adUnitId = fullScreenVideoParams.getString("adUnitId");
        // A missing placement id becomes an empty string, while a missing unit id fails the load
        // with code 4.
        String placementId = fullScreenVideoParams.getString("placementId", "");

        if (TextUtils.isEmpty(adUnitId)) {
            log("Mintegral fullScreenVideoAd adUnitId 为空");
            super.onAdFailedToLoad(4,
                    "Mintegral fullScreenVideoAd adUnitId 为空");
            return;
        }

        // Each load builds a new handler, so isAdLoaded reflects only the latest request.
        mMtgInterstitialVideoHandler = new MTGInterstitialVideoHandler(activity, placementId, adUnitId);
        mMtgInterstitialVideoHandler.setInterstitialVideoListener(new HgMintegralInterstitialVideoCallback());
        mMtgInterstitialVideoHandler.load();
    }

    @Override
    public void showAd(@NonNull Activity activity, Bundle fullScreenVideoParams) {
        if(fullScreenVideoParams==null){
            fullScreenVideoParams =  new Bundle();
        }

        boolean isReady = isAdLoaded();
        // When no handler exists or it is not ready, the listener gets onError and nothing is
        // shown.
        if (isReady) {
            mMtgInterstitialVideoHandler.show();
        } else {
            super.onError("MTG全屏广告未加载成功");
        }
    }

    @Override
    @RestrictTo(RestrictTo.Scope.TESTS)
    public void showAd(@NonNull Activity activity) {
        super.showAd(activity);
    }

    @Override
    public boolean isAdLoaded() {
        // The null check covers a showAd call made before any handler was created.
        return mMtgInterstitialVideoHandler!=null && mMtgInterstitialVideoHandler.isReady();
    }
}
