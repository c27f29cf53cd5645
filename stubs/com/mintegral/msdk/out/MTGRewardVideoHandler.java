package com.mintegral.msdk.out;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

/**
 * Stand-in for the Mintegral ad SDK's rewarded video handler. load answers on the main looper: a
 * video for any unit id except "no-fill" (no fill). isReady holds from the load until the video is
 * shown; show reports shown, completed, the end card and the close with the verified reward
 * (named by the reward id, amount 1); a video closed early closes unverified.
 */
public class MTGRewardVideoHandler {
    private static final String NO_FILL = "no-fill";
    /** Set by a test: the user closes the videos shown from now on before their end, so they earn no reward. */
    public static boolean closedEarly;

    private final String placementId;
    private final String unitId;
    private final Handler main = new Handler(Looper.getMainLooper());
    private RewardVideoListener listener;
    private boolean ready;

    public MTGRewardVideoHandler(Activity activity, String placementId, String unitId) {
        this.placementId = placementId;
        this.unitId = unitId;
    }

    public void setRewardVideoListener(RewardVideoListener listener) {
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

    public void show(String rewardId) {
        boolean wasReady = ready;
        ready = false;
        main.post(() -> {
            if (!wasReady) {
                listener.onShowFail("video not ready");
                return;
            }
            listener.onAdShow();
            if (closedEarly) {
                listener.onAdClose(false, rewardId, 0f);
                return;
            }
            listener.onVideoComplete(unitId, placementId);
            listener.onEndcardShow(unitId, placementId);
            listener.onAdClose(true, rewardId, 1f);
        });
    }
}
