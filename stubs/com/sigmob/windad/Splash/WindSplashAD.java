package com.sigmob.windad.Splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.sigmob.windad.WindAdError;

/**
 * Stand-in for the Sigmob ad SDK's splash ad, which fetches and presents itself when created. On
 * the main looper, for any placement except "no-fill" (no ad, error 200000), it lays a solid purple
 * splash over the container, or over the activity's content when the container is null, and
 * reports it presented; a tap on it is a click. After SHOW_MILLIS it takes the splash down and
 * reports it closed.
 */
public class WindSplashAD {
    public static final long SHOW_MILLIS = 5000;
    private static final String NO_FILL = "no-fill";

    public WindSplashAD(Activity activity, ViewGroup container, WindSplashAdRequest request, WindSplashADListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        String placementId = request.getPlacementId();
        main.post(() -> {
            if (TextUtils.isEmpty(placementId) || NO_FILL.equals(placementId)) {
                listener.onSplashAdFailToPresent(new WindAdError(200000, "no ad"), placementId);
                return;
            }
            ViewGroup parent = container != null ? container : activity.findViewById(android.R.id.content);
            View splash = new View(activity);
            splash.setBackgroundColor(Color.rgb(0x6A, 0x1B, 0x9A));
            splash.setOnClickListener(v -> listener.onSplashAdClicked());
            parent.addView(splash, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onSplashAdSuccessPresentScreen();
            main.postDelayed(() -> {
                parent.removeView(splash);
                listener.onSplashClosed();
            }, SHOW_MILLIS);
        });
    }
}
