package com.mintegral.msdk.out;

/** Stand-in for the Mintegral ad SDK's banner events. */
public interface BannerAdListener {
    void onLoadFailed(String message);

    void onLoadSuccessed();

    void onLogImpression();

    void onClick();

    void showFullScreen();

    void closeFullScreen();

    void onCloseBanner();

    void onLeaveApp();
}
