package com.cyvatix.sdk.inner.callback;

/**
 * 激励视频回调：获得奖励时 onAdRewarded 在 onAdClosed 之前
 */
public interface HgRewardedVideoCallback {
    void onAdOpened();

    void onAdClosed();

    void onError(int code, String message);

    void onAdClicked();

    void onAdFailedToLoad(int code, String message);

    void onAdRewarded();
}
