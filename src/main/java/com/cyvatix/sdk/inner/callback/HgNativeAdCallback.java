/*
 * Either onAdLoaded with a ready view or onAdFailedToLoad with a code and message.
 */
package com.cyvatix.sdk.inner.callback;

import android.view.View;

/**
 * 原生广告回调：加载成功时交出广告的 View，由调用方放置
 */
public interface HgNativeAdCallback {
    void onAdLoaded(View view);

    void onAdFailedToLoad(int code, String message);
}
