package com.bytedance.sdk.openadsdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Pangle (TT, 穿山甲) ad SDK's express (banner) ad. render builds its view on the
 * main looper, a solid green block of the slot's express size with a "not interested" button (its
 * first child) in the corner, and reports it rendered. The view reports the show when placed on
 * screen and a tap on it as a click; the button picks "不感兴趣" for the dislike callback and
 * takes the view down. The slide interval is kept; the stand-in has one ad to show. destroy takes
 * the view off screen and silences it.
 */
public class TTNativeExpressAd {
    private static final int INTERACTION_BROWSER = 2;

    private final Context context;
    private final AdSlot slot;
    private ExpressAdInteractionListener listener;
    private TTAdDislike.DislikeInteractionCallback dislikeCallback;
    private int slideIntervalTime;
    private FrameLayout expressView;

    public interface ExpressAdInteractionListener {
        void onAdClicked(View view, int type);

        void onAdShow(View view, int type);

        void onRenderFail(View view, String msg, int code);

        void onRenderSuccess(View view, float width, float height);
    }

    TTNativeExpressAd(Context context, AdSlot slot) {
        this.context = context;
        this.slot = slot;
    }

    public void setSlideIntervalTime(int millis) {
        this.slideIntervalTime = millis;
    }

    public void setExpressInteractionListener(ExpressAdInteractionListener listener) {
        this.listener = listener;
    }

    public void setDislikeCallback(Activity activity, TTAdDislike.DislikeInteractionCallback callback) {
        this.dislikeCallback = callback;
    }

    public void render() {
        float density = context.getResources().getDisplayMetrics().density;
        expressView = new FrameLayout(context) {
            @Override
            protected void onAttachedToWindow() {
                super.onAttachedToWindow();
                if (listener != null) {
                    listener.onAdShow(this, INTERACTION_BROWSER);
                }
            }
        };
        expressView.setLayoutParams(new ViewGroup.LayoutParams((int) (slot.expressWidth * density),
                (int) (slot.expressHeight * density)));
        expressView.setBackgroundColor(Color.rgb(0x2E, 0x7D, 0x32));
        expressView.setOnClickListener(v -> {
            if (listener != null) {
                listener.onAdClicked(v, INTERACTION_BROWSER);
            }
        });
        View dislike = new View(context);
        dislike.setBackgroundColor(Color.LTGRAY);
        dislike.setOnClickListener(v -> {
            removeView();
            if (dislikeCallback != null) {
                dislikeCallback.onSelected(0, "不感兴趣");
            }
        });
        expressView.addView(dislike, new FrameLayout.LayoutParams((int) (20 * density), (int) (20 * density), Gravity.END));
        View view = expressView;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onRenderSuccess(view, slot.expressWidth, slot.expressHeight);
            }
        });
    }

    public void destroy() {
        listener = null;
        dislikeCallback = null;
        removeView();
    }

    private void removeView() {
        if (expressView != null && expressView.getParent() instanceof ViewGroup) {
            ((ViewGroup) expressView.getParent()).removeView(expressView);
        }
    }
}
