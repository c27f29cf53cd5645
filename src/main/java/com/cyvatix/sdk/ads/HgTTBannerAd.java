/*
 * Adapts a TT (openadsdk) express banner to the mediation banner base class. loadAd reads the id,
 * size and refresh interval, requests one express banner, and the load callback keeps the first
 * result, wires up its interaction and dislike callbacks and starts rendering. The ad counts as
 * loaded only after onRenderSuccess stores the banner view and calls onAdLoaded. destroy releases
 * the ad and the stored activity.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.cyvatix.sdk.mediation.MediationBannerAd;

import java.util.List;

/**
 * @Des banner广告
 */
public class HgTTBannerAd extends MediationBannerAd {

    /**
     * Holds the first ad from the load result; destroy clears it.
     */
    private TTNativeExpressAd mTTNativeExpressAd;
    /**
     * Refresh interval in seconds, converted to milliseconds when applied; for example, the
     * default 30 becomes 30000.
     */
    private int mRefreshInterval = 0;
    /**
     * Kept for the dislike callback, which needs an activity; it is cleared together with the ad
     * in destroy.
     */
    private Activity mActivity;

    @Override
    public void loadAd(@NonNull Activity activity, Bundle options) {
        super.loadAd(activity, options);
        if (options == null) {
            options = new Bundle();
        }

        String adUnitId = options.getString("adUnitId");
        // Width and height default to 600 and 90 and go through px2dip before becoming the
        // accepted express view size.
        int adWidth = options.getInt("width", 600);
        int adHeight = options.getInt("height", 90);
        // Read before the id check, so the interval is stored even when the load fails.
        mRefreshInterval = options.getInt("refreshInterval", 30);

        if (TextUtils.isEmpty(adUnitId)) {
            log("TT banner adUnitId 为空");
            super.onAdFailedToLoad(4, "TT banner adUnitId 为空");
            return;
        }

        this.mActivity = activity;

        // Only one ad is requested, which is why the load callback uses the first list element.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(adUnitId)
                .setSupportDeepLink(true)
                .setAdCount(1)
                .setExpressViewAcceptedSize(this.px2dip(activity, adWidth), this.px2dip(activity, adHeight))
                .build();

        // The ad native is created from the application context, while the activity itself is kept
        // only for the dislike dialog.
        TTAdSdk.getAdManager().createAdNative(activity.getApplicationContext()).loadBannerExpressAd(adSlot, new HgTTBannerAdLoadCallback());
    }

    @Override
    @RestrictTo(RestrictTo.Scope.TESTS)
    public void showAd(@NonNull Activity activity, Bundle options) {
        super.showAd(activity, options);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.TESTS)
    public void showAd(@NonNull Activity activity) {
        super.showAd(activity);
    }

    @Override
    public boolean isAdLoaded() {
        // Both the ad and the banner view must exist; the view is set only on render success, so
        // an ad that loaded but has not rendered reports false.
        return this.mTTNativeExpressAd != null && this.getBannerView() != null;
    }

    @Override
    public void destroy(Activity activity) {
        // With no ad held, destroy does nothing, and the activity is cleared only together with
        // the ad.
        if (this.mTTNativeExpressAd != null) {
            this.mTTNativeExpressAd.destroy();
            this.mTTNativeExpressAd = null;
            this.mActivity = null;
        }
    }

    class HgTTBannerAdLoadCallback implements TTAdNative.NativeExpressAdListener {

        @Override
        public void onError(int code, String message) {

            log(String.format("TT banner 加载失败，错误码：%d, %s", code, message));
            // Load errors are reported with code 3, as opposed to 4 for a missing id.
            HgTTBannerAd.super.onAdFailedToLoad(3, String.format("TT banner 加载失败，错误码：%d, %s", code, message));
        }

        @Override
        public void onNativeExpressAdLoad(List<TTNativeExpressAd> list) {
            // A null or empty list is treated as a load failure with code 3.
            if (list != null && !list.isEmpty()) {
                mTTNativeExpressAd = list.get(0);
                mTTNativeExpressAd.setSlideIntervalTime(mRefreshInterval * 1000);
                mTTNativeExpressAd.setExpressInteractionListener(new HgTTBannerAdInteractionCallback());
                // Picking a dislike option is reported as a close; cancelling or refusing the
                // dialog raises no event.
                mTTNativeExpressAd.setDislikeCallback(
                        mActivity,
                        new TTAdDislike.DislikeInteractionCallback() {
                    @Override
                    public void onSelected(int i, String s) {
                        HgTTBannerAd.super.onAdClosed();
                    }

                    @Override
                    public void onCancel() {

                    }

                    @Override
                    public void onRefuse() {

                    }
                });
                // Success is not reported here; onAdLoaded waits for the render callback.
                mTTNativeExpressAd.render();
            } else {
                log("TT banner 加载失败，TTNativeExpressAd列表为空");
                HgTTBannerAd.super.onAdFailedToLoad(3, "TT banner 加载失败，TTNativeExpressAd列表为空");
            }
        }
    }

    class HgTTBannerAdInteractionCallback implements TTNativeExpressAd.ExpressAdInteractionListener {

        @Override
        public void onAdClicked(View view, int i) {
            HgTTBannerAd.super.onAdClicked();
        }

        @Override
        public void onAdShow(View view, int i) {
            // A shown banner is reported as opened.
            HgTTBannerAd.super.onAdOpened();
        }

        @Override
        public void onRenderFail(View view, String msg, int code) {
            // Render failure is reported as a load failure with code 3, as an SDK error is.
            log(String.format("TT banner 渲染失败, 错误码：%d, %s", code, msg));
            HgTTBannerAd.super.onAdFailedToLoad(3, String.format("TT banner 渲染失败, 错误码：%d, %s", code, msg));
        }

        @Override
        public void onRenderSuccess(View view, float width, float height) {
            // The view is stored before onAdLoaded, so isAdLoaded already returns true when
            // listeners are notified.
            setBannerView(view);
            HgTTBannerAd.super.onAdLoaded(HgTTBannerAd.this);
        }
    }
}
