package com.sigmob.windad.rewardedVideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

/**
 * Stand-in for the Sigmob ad SDK's shared rewarded video. loadAd answers on the main looper: for
 * any placement except "no-fill" (no ad, error 200000) the ad's data arrives (preload success),
 * then its video (load success), and the placement is ready until it is shown. show plays it:
 * start, end, then the close with a completed reward (not completed for a video closed early); a
 * placement that is not ready gets a play error.
 */
public class WindRewardedVideoAd {
    private static final String NO_FILL = "no-fill";
    private static final WindRewardedVideoAd INSTANCE = new WindRewardedVideoAd();
    /** Set by a test: the user closes the videos shown from now on before their end, so they earn no reward. */
    public static boolean closedEarly;

    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return INSTANCE;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WindRewardAdRequest request) {
        String placementId = request.getPlacementId();
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(placementId) || NO_FILL.equals(placementId)) {
                listener.onVideoAdLoadError(new WindAdError(200000, "no ad"), placementId);
                return;
            }
            listener.onVideoAdPreLoadSuccess(placementId);
            ready.add(placementId);
            listener.onVideoAdLoadSuccess(placementId);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    public void show(Activity activity, WindRewardAdRequest request) {
        String placementId = request.getPlacementId();
        boolean wasReady = ready.remove(placementId);
        new Handler(Looper.getMainLooper()).post(() -> {
            if (!wasReady) {
                listener.onVideoAdPlayError(new WindAdError(600100, "ad not ready"), placementId);
                return;
            }
            listener.onVideoAdPlayStart(placementId);
            if (!closedEarly) {
                listener.onVideoAdPlayEnd(placementId);
            }
            listener.onVideoAdClosed(new WindRewardInfo(!closedEarly), placementId);
        });
    }
}
