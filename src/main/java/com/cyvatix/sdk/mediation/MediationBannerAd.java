package com.cyvatix.sdk.mediation;

import android.view.View;

/**
 * A banner. The adapter hands the loaded banner's view to setBannerView; the SDK core takes it
 * from getBannerView and places it.
 */
public abstract class MediationBannerAd extends MediationAd {

    private View mBannerView;

    public void setBannerView(View bannerView) {
        this.mBannerView = bannerView;
    }

    public View getBannerView() {
        return mBannerView;
    }
}
