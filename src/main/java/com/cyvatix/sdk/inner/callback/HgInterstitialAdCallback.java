/*
 * Events of an interstitial ad: opened, closed, clicked, or a load failure with code and message.
 */
package com.cyvatix.sdk.inner.callback;

/**
 * 插屏广告回调
 */
public interface HgInterstitialAdCallback {
    void onAdOpened();

    void onAdClosed();

    void onAdFailedToLoad(int code, String message);

    void onAdClicked();
}
