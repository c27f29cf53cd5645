package com.mintegral.msdk.interstitialvideo.out;

/** Stand-in for the Mintegral ad SDK's interstitial video events. */
public interface InterstitialVideoListener {
    void onLoadSuccess(String unitId, String placementId);

    void onVideoLoadSuccess(String unitId, String placementId);

    void onVideoLoadFail(String message);

    void onAdShow();

    void onAdClose(boolean isCompleteView);

    void onShowFail(String message);

    void onVideoAdClicked(String unitId, String placementId);

    void onVideoComplete(String unitId, String placementId);

    void onEndcardShow(String unitId, String placementId);

    void onAdCloseWithIVReward(boolean isComplete, int rewardAlertStatus);
}
