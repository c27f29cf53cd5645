package com.sigmob.windad.Splash;

import com.sigmob.windad.WindAdError;

/** Stand-in for the Sigmob ad SDK's splash events. */
public interface WindSplashADListener {
    void onSplashAdSuccessPresentScreen();

    void onSplashAdFailToPresent(WindAdError error, String placementId);

    void onSplashAdClicked();

    void onSplashClosed();
}
