package com.mintegral.msdk.out;

/** Stand-in for the Mintegral ad SDK's rewarded video events. */
public interface RewardVideoListener {
    void onLoadSuccess(String unitId, String placementId);

    void onVideoLoadSuccess(String unitId, String placementId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onAdClose(boolean rewardVerify, String rewardName, float rewardAmount);

    void onShowFail(String message);

    void onVideoAdClicked(String unitId, String placementId);

    void onVideoComplete(String unitId, String placementId);

    void onEndcardShow(String unitId, String placementId);
}
