package com.cyvatix.sdk.inner.callback;

/**
 * 全屏视频回调
 */
public interface HgFullScreenVideoCallback {
    void onAdOpened();

    void onAdClosed();

    void onError(int code, String message);

    void onAdClicked();

    void onAdFailedToLoad(int code, String message);
}
