package com.cyvatix.sdk.mediation;

/**
 * A full-screen (interstitial) video: loaded, then shown full screen; it has no reward.
 */
public abstract class MediationFullScreenVideoAd extends MediationAd {
}
