package com.cyvatix.sdk.mediation;

/**
 * A splash ad: the network presents it over the activity as soon as it has one, so loading it
 * shows it and onAdOpened marks the moment it is on screen.
 */
public abstract class MediationSplashAd extends MediationAd {
}
