package com.qq.e.ads.nativ;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the GDT (Tencent 广点通) ad SDK's rendered native express ad: a solid orange block of
 * the requested size with a close button (its first child) in the corner. Once rendered it reports
 * its exposure when placed on screen, a tap on it as a click, and the close button as closed
 * (the view then leaves its parent). destroy takes it off screen and silences it.
 */
public class NativeExpressADView extends FrameLayout {
    private NativeExpressAD.NativeExpressADListener listener;
    private boolean rendered;

    NativeExpressADView(Context context, ADSize size, NativeExpressAD.NativeExpressADListener listener) {
        super(context);
        this.listener = listener;
        float density = context.getResources().getDisplayMetrics().density;
        setLayoutParams(new ViewGroup.LayoutParams((int) (size.widthDp * density), (int) (size.heightDp * density)));
        setBackgroundColor(Color.rgb(0xF5, 0x7C, 0x00));
        setOnClickListener(v -> {
            if (this.listener != null) {
                this.listener.onADClicked(this);
            }
        });
        View close = new View(context);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> {
            removeFromParent();
            if (this.listener != null) {
                this.listener.onADClosed(this);
            }
        });
        addView(close, new LayoutParams((int) (24 * density), (int) (24 * density), Gravity.END));
    }

    public void render() {
        new Handler(Looper.getMainLooper()).post(() -> {
            rendered = true;
            if (listener != null) {
                listener.onRenderSuccess(this);
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rendered && listener != null) {
            listener.onADExposure(this);
        }
    }

    public void destroy() {
        listener = null;
        removeFromParent();
    }

    private void removeFromParent() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
