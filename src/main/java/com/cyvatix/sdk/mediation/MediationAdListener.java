package com.cyvatix.sdk.mediation;

/**
 * Hears the events of one mediated ad. The SDK core sets it on the ad before loadAd; every event
 * arrives on the thread the network's SDK reports on (the main thread).
 */
public interface MediationAdListener {

    /** The ad can be shown; for a banner or native ad its view is ready to be placed. */
    void onAdLoaded(MediationAd ad);

    /** Code 4: the params carry no adUnitId; code 3: the network had no ad to give. */
    void onAdFailedToLoad(int code, String msg);

    void onAdOpened();

    void onAdClicked();

    void onAdClosed();

    /** The user earned the reward of a rewarded video; it always comes before onAdClosed. */
    void onRewarded();

    /** The ad could not be shown (not loaded, already shown, expired or a playback error). */
    void onError(String msg);
}
