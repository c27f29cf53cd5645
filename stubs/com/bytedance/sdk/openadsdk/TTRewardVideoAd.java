package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Pangle (TT, 穿山甲) ad SDK's loaded rewarded video. showRewardVideoAd plays it
 * on the main looper: shown, completed, the verified reward of the slot's name and amount, closed;
 * a video closed early is skipped, with no reward.
 */
public class TTRewardVideoAd {
    /** Set by a test: the user closes the videos shown from now on before their end, so they earn no reward. */
    public static boolean closedEarly;

    private final AdSlot slot;
    private RewardAdInteractionListener listener;

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg);

        void onAdVideoBarClick();

        void onAdClose();

        void onVideoError();

        void onSkippedVideo();
    }

    TTRewardVideoAd(AdSlot slot) {
        this.slot = slot;
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        this.listener = listener;
    }

    public void showRewardVideoAd(Activity activity) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdShow();
            if (closedEarly) {
                listener.onSkippedVideo();
            } else {
                listener.onVideoComplete();
                listener.onRewardVerify(true, slot.rewardAmount, slot.rewardName, 0, "");
            }
            listener.onAdClose();
        });
    }
}
