package com.mintegral.msdk.interstitialvideo.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Mintegral ad SDK's interstitial video handler. load answers on the main looper:
 * a video for any unit id except "no-fill" (no fill). isReady holds from the load until the video
 * is shown; show reports shown, completed, the end card and the close after a complete view.
 */
public class MTGInterstitialVideoHandler {
    private static final String NO_FILL = "no-fill";

    private final String placementId;
    private final String unitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialVideoListener listener;
    private boolean ready;

    public MTGInterstitialVideoHandler(Activity activity, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }

    public void load() {
        main.post(() -> {
            if (TextUtils.isEmpty(unitId) || NO_FILL.equals(unitId)) {
                listener.onVideoLoadFail("no fill for unit " + unitId);
                return;
            }
            ready = true;
            listener.onLoadSuccess(unitId, placementId);
            listener.onVideoLoadSuccess(unitId, placementId);
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        boolean wasReady = ready;
        ready = false;
        main.post(() -> {
            if (!wasReady) {
                listener.onShowFail("video not ready");
                return;
            }
            listener.onAdShow();
            listener.onVideoComplete(unitId, placementId);
            listener.onEndcardShow(unitId, placementId);
            listener.onAdClose(true);
        });
    }
}
