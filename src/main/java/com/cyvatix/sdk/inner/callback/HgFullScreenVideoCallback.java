/*
 * Adds onError, with a code and message, to the interstitial ad callbacks.
 */
package com.cyvatix.sdk.inner.callback;

/**
 * 全屏视频回调：插屏的回调加上展示失败
 */
public interface HgFullScreenVideoCallback extends HgInterstitialAdCallback {
    void onError(int code, String message);
}
