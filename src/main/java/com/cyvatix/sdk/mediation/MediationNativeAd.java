package com.cyvatix.sdk.mediation;

import android.view.View;

/**
 * A native (express) ad. The adapter hands the loaded ad's view to setNativeAdView; the SDK core
 * takes it from getNativeAdView and places it.
 */
public abstract class MediationNativeAd extends MediationAd {

    private View mNativeAdView;

    public void setNativeAdView(View nativeAdView) {
        this.mNativeAdView = nativeAdView;
    }

    public View getNativeAdView() {
        return mNativeAdView;
    }
}
