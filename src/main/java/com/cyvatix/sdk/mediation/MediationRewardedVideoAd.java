package com.cyvatix.sdk.mediation;

/**
 * A rewarded video: loaded, then shown full screen; onRewarded comes before onAdClosed when the
 * user earned the reward.
 */
public abstract class MediationRewardedVideoAd extends MediationAd {
}
