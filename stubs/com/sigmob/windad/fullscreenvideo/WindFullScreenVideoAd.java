package com.sigmob.windad.fullscreenvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Sigmob ad SDK's shared full-screen video. loadAd answers on the main looper: for
 * any placement except "no-fill" (no ad, error 200000) the ad's data arrives (preload success),
 * then its video (load success), and the placement is ready until it is shown. show plays it:
 * start, end, close; a placement that is not ready gets a play error.
 */
public class WindFullScreenVideoAd {
    private static final String NO_FILL = "no-fill";
    private static final WindFullScreenVideoAd INSTANCE = new WindFullScreenVideoAd();

    private final Set<String> ready = new HashSet<>();
    private WindFullScreenVideoAdListener listener;

    public static WindFullScreenVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindFullScreenVideoAdListener(WindFullScreenVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindFullScreenAdRequest request) {
        String placementId = request.getPlacementId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId) || NO_FILL.equals(placementId)) {
                listener.onFullScreenVideoAdLoadError(new WindAdError(200000, "no ad"), placementId);
                return;
            }
            listener.onFullScreenVideoAdPreLoadSuccess(placementId);
            ready.add(placementId);
            listener.onFullScreenVideoAdLoadSuccess(placementId);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindFullScreenAdRequest request) {
        String placementId = request.getPlacementId();
        boolean wasReady = ready.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!wasReady) {
                listener.onFullScreenVideoAdPlayError(new WindAdError(600100, "ad not ready"), placementId);
                return;
            }
            listener.onFullScreenVideoAdPlayStart(placementId);
            listener.onFullScreenVideoAdPlayEnd(placementId);
            listener.onFullScreenVideoAdClosed(placementId);
        });
    }
}
