package com.qq.e.ads.rewardvideo;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

import java.util.Collections;

/**
 * Stand-in for the GDT (Tencent 广点通) ad SDK's rewarded video. loadAD answers on the main looper:
 * an ad for any position id except "no-fill" (no ad, error 5004). The ad expires 30 minutes after
 * it loaded (getExpireTimestamp, in SystemClock.elapsedRealtime) and can be shown once: showAD
 * reports shown, exposed, completed, the reward and closed; a video closed early has no reward.
 */
public class RewardVideoAD {
    private static final String NO_FILL = "no-fill";
    static final long LIFETIME_MS = 30 * 60 * 1000L;
    /** Set by a test: the user closes the videos shown from now on before their end, so they earn no reward. */
    public static boolean closedEarly;

    private final String posId;
    private final RewardVideoADListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private long expireTimestamp;
    private boolean shown;

    public RewardVideoAD(Activity activity, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        main.post(() -> {
            if (TextUtils.isEmpty(posId) || NO_FILL.equals(posId)) {
                listener.onError(new AdError(5004, "没有广告"));
                return;
            }
            expireTimestamp = SystemClock.elapsedRealtime() + LIFETIME_MS;
            shown = false;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }

    public void showAD(Activity activity) {
        shown = true;
        main.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            if (!closedEarly) {
                listener.onVideoComplete();
                listener.onReward(Collections.singletonMap("transId", posId + "-" + expireTimestamp));
            }
            listener.onADClose();
        });
    }
}
