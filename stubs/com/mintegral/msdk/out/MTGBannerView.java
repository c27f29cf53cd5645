package com.mintegral.msdk.out;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the Mintegral ad SDK's banner view: a solid blue block of the banner size. load
 * answers on the main looper: a banner for any unit id except "no-fill" (no fill). A loaded banner
 * reports its impression when placed on screen and a tap on it as a click; with the close button
 * allowed, that button (its first child) closes it: the view leaves its parent. The refresh time
 * is kept; the stand-in has one banner to show. release takes it off screen and silences it.
 */
public class MTGBannerView extends FrameLayout {
    private static final String NO_FILL = "no-fill";

    private final View closeButton;
    private String unitId;
    private BannerAdListener listener;
    private boolean loaded;
    private int refreshTime;

    public MTGBannerView(Activity activity) {
        super(activity);
        setBackgroundColor(Color.rgb(0x15, 0x65, 0xC0));
        setOnClickListener(v -> {
            if (loaded && listener != null) {
                listener.onClick();
            }
        });
        float density = activity.getResources().getDisplayMetrics().density;
        closeButton = new View(activity);
        closeButton.setBackgroundColor(Color.LTGRAY);
        closeButton.setVisibility(GONE);
        closeButton.setOnClickListener(v -> {
            removeFromParent();
            if (listener != null) {
                listener.onCloseBanner();
            }
        });
        addView(closeButton, new LayoutParams((int) (20 * density), (int) (20 * density), Gravity.END));
    }

    public void init(BannerSize size, String placementId, String unitId) {
        this.unitId = unitId;
        setLayoutParams(new ViewGroup.LayoutParams(size.width, size.height));
    }

    public void setAllowShowCloseBtn(boolean allow) {
        closeButton.setVisibility(allow ? VISIBLE : GONE);
    }

    public void setRefreshTime(int seconds) {
        this.refreshTime = seconds;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(unitId) || NO_FILL.equals(unitId)) {
                listener.onLoadFailed("no fill for unit " + unitId);
                return;
            }
            loaded = true;
            listener.onLoadSuccessed();
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded && listener != null) {
            listener.onLogImpression();
        }
    }

    public void release() {
        listener = null;
        loaded = false;
        removeFromParent();
    }

    private void removeFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
