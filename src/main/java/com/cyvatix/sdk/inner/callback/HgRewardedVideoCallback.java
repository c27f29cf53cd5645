package com.cyvatix.sdk.inner.callback;

/**
 * 激励视频回调：全屏视频的回调加上奖励；获得奖励时 onAdRewarded 在 onAdClosed 之前
 */
public interface HgRewardedVideoCallback extends HgFullScreenVideoCallback {
    void onAdRewarded();
}
