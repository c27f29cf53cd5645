/*
 * Adapts a Sigmob splash ad to the mediation splash base class. loadAd validates the ad unit id,
 * builds a splash request with auto-hide disabled and a fetch delay of 5, and builds a
 * WindSplashAD with the inner callback. Showing and readiness are left entirely to the base class.
 * The callback maps presenting to opened, failure to present to a load failure, and clicks and
 * closes to their base events.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.cyvatix.sdk.mediation.MediationSplashAd;
import com.sigmob.windad.Splash.WindSplashAD;
import com.sigmob.windad.Splash.WindSplashADListener;
import com.sigmob.windad.Splash.WindSplashAdRequest;
import com.sigmob.windad.WindAdError;

/**
 * @Des 开屏广告
 */
public class HgSigmobSplashAd extends MediationSplashAd {

    /**
     * Assigned when loadAd passes the id check; nothing else in this class reads it.
     */
    private WindSplashAD mWindSplashAd;

    @Override
    public void loadAd(@NonNull Activity activity, Bundle options) {
        // The base loadAd runs before the options are checked, even when the id is missing.
        super.loadAd(activity, options);
        if (options == null) {
            options = new Bundle();
        }

        String placementId = options.getString("adUnitId");

        if (TextUtils.isEmpty(placementId)) {
            log("Sigmob splashAd adUnitId为空");
            super.onAdFailedToLoad(4, "Sigmob splashAd adUnitId为空");
            return;
        }

        // The user id is an empty string and the extra options are null, unlike the video
        // adapters, which pass an empty map.
        WindSplashAdRequest windSplashAdRequest = new WindSplashAdRequest(placementId, "", null);
        windSplashAdRequest.setDisableAutoHideAd(true);
        windSplashAdRequest.setFetchDelay(5);

        // No separate load call appears here; the request and callback are handed to the
        // constructor along with the activity.
        this.mWindSplashAd = new WindSplashAD(activity, null, windSplashAdRequest, new HgSigmobSplashCallback());
    }

    @Override
    @RestrictTo(RestrictTo.Scope.TESTS)
    public void showAd(@NonNull Activity activity) {
        super.showAd(activity);
    }

    @Override
    public void showAd(@NonNull Activity activity, Bundle options) {
        super.showAd(activity, options);
    }

    @Override
    public boolean isAdLoaded() {
        // This class keeps no loaded flag of its own, so readiness comes only from the base class.
        return super.isAdLoaded();
    }

    class HgSigmobSplashCallback implements WindSplashADListener {

        @Override
        public void onSplashAdSuccessPresentScreen() {
            // No load-success callback is mapped; the only positive signal is that the splash was
            // presented.
            HgSigmobSplashAd.super.onAdOpened();
        }

        @Override
        public void onSplashAdFailToPresent(WindAdError windAdError, String s) {
            log(String.format("Sigmob splashAd 加载失败, 错误码: %d,  %s", windAdError.getErrorCode(), windAdError.getMessage()));
            // Failure to present is reported as a load failure with code 3, so callers cannot tell
            // a fetch failure from a display failure.
            HgSigmobSplashAd.super.onAdFailedToLoad(3, String.format("Sigmob splashAd 加载失败, 错误码: %d,  %s", windAdError.getErrorCode(), windAdError.getMessage()));
        }

        @Override
        public void onSplashAdClicked() {
            HgSigmobSplashAd.super.onAdClicked();
        }

        @Override
        public void onSplashClosed() {
            HgSigmobSplashAd.super.onAdClosed();
        }
    }
}
