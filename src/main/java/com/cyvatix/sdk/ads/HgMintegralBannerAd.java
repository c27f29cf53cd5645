/*
 * Loads a Mintegral banner view and passes it to the mediation base class once it has loaded.
 * loadAd checks the unit id, builds a new banner view with the requested size, a close button and
 * a refresh interval, and starts loading. The inner callback marks the ad loaded, registers the
 * view and forwards impression, click and close events. destroy releases the view and clears the
 * loaded flag that isAdLoaded reports.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.cyvatix.sdk.mediation.MediationBannerAd;
import com.mintegral.msdk.out.BannerAdListener;
import com.mintegral.msdk.out.BannerSize;
import com.mintegral.msdk.out.MTGBannerView;

public class HgMintegralBannerAd extends MediationBannerAd {

    private MTGBannerView mMintegralBannerView;

    class HgMintegralBannerAdCallback implements BannerAdListener {

        @Override
        public void onLoadFailed(String errorMessage) {
            log(String.format("Mintegral banner 加载失败：%s", errorMessage));
            // SDK load failures here use code 4, the same code used when the unit id is missing.
            HgMintegralBannerAd.super.onAdFailedToLoad(
                    4,
                    String.format("Mintegral banner 加载失败：%s", errorMessage));
        }

        @Override
        public void onLoadSuccessed() {
            // The flag is set and the view registered before onAdLoaded, so listeners find the
            // banner ready.
            mAdLoaded = true;
            setBannerView(mMintegralBannerView);
            HgMintegralBannerAd.super.onAdLoaded(HgMintegralBannerAd.this);
        }

        @Override
        public void onLogImpression() {
            HgMintegralBannerAd.super.onAdOpened();
        }

        @Override
        public void onClick() {
            HgMintegralBannerAd.super.onAdClicked();
        }

        @Override
        public void showFullScreen() {

        }

        @Override
        public void closeFullScreen() {

        }

        @Override
        public void onCloseBanner() {
            HgMintegralBannerAd.super.onAdClosed();
        }

        @Override
        public void onLeaveApp() {

        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, Bundle bannerParams) {
        super.loadAd(activity,bannerParams);
        if (bannerParams == null) {
            bannerParams = new Bundle();
        }

        String adUnitId = bannerParams.getString("adUnitId");
        // When the Bundle leaves them out, the values default to 600 by 90 with a refresh interval
        // of 30.
        int width = bannerParams.getInt("width", 600);
        int height = bannerParams.getInt("height", 90);
        int refreshInterval = bannerParams.getInt("refreshInterval", 30);

        if (TextUtils.isEmpty(adUnitId)) {
            log("Mintegral banner adUnitId 为空");
            this.onAdFailedToLoad(4,
                    "Mintegral banner adUnitId 为空");
            return;
        }

        mMintegralBannerView = new MTGBannerView(activity);
        // Width and height are passed as given, with no pixel to dp conversion.
        BannerSize bannerSize=new BannerSize(5, width, height);
        // An empty placement id is passed, and only the unit id comes from the Bundle.
        mMintegralBannerView.init(bannerSize, "",adUnitId);
        mMintegralBannerView.setAllowShowCloseBtn(true);
        mMintegralBannerView.setRefreshTime(refreshInterval);
        mMintegralBannerView.setBannerAdListener(new HgMintegralBannerAdCallback());
        mMintegralBannerView.load();
    }

    @Override
    @RestrictTo(RestrictTo.Scope.TESTS)
    public void showAd(@NonNull Activity activity) {
        super.showAd(activity);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.TESTS)
    public void showAd(@NonNull Activity activity, Bundle bannerParams) {
        super.showAd(activity, bannerParams);
    }

    @Override
    public boolean isAdLoaded() {
        return mAdLoaded;
    }

    @Override
    public void destroy(Activity activity) {
        if (mMintegralBannerView!=null){
            mMintegralBannerView.release();
        }
        // Cleared even when no view exists, so isAdLoaded reports false after any destroy.
        mAdLoaded = false;
    }
}
