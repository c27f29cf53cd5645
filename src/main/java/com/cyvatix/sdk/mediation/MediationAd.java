package com.cyvatix.sdk.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

/**
 * What the mediation base classes share. An adapter of one ad network loads and shows the ad
 * through that network's SDK and reports each event through the on... methods here, which hand it
 * on to the listener set by whoever drives the ad.
 */
public abstract class MediationAd {

    /** The activity and params of the last loadAd; showAd replaces the activity. */
    protected Activity mActivity;
    protected Bundle mParams;
    /** Set by onAdLoaded, cleared by loadAd and destroy; adapters may set it themselves. */
    protected boolean mAdLoaded;

    private MediationAdListener mListener;

    public void setListener(MediationAdListener listener) {
        this.mListener = listener;
    }

    /**
     * Keeps the activity and params. A new load forgets the earlier ad, so isAdLoaded is false
     * until the network reports this one.
     */
    public void loadAd(@NonNull Activity activity, Bundle params) {
        this.mActivity = activity;
        this.mParams = params;
        this.mAdLoaded = false;
    }

    public void showAd(@NonNull Activity activity, Bundle params) {
        this.mActivity = activity;
    }

    public void showAd(@NonNull Activity activity) {
        this.mActivity = activity;
    }

    public boolean isAdLoaded() {
        return mAdLoaded;
    }

    public void destroy(Activity activity) {
        this.mAdLoaded = false;
    }

    protected void onAdLoaded(MediationAd ad) {
        this.mAdLoaded = true;
        if (mListener != null) {
            mListener.onAdLoaded(ad);
        }
    }

    protected void onAdFailedToLoad(int code, String msg) {
        if (mListener != null) {
            mListener.onAdFailedToLoad(code, msg);
        }
    }

    protected void onAdOpened() {
        if (mListener != null) {
            mListener.onAdOpened();
        }
    }

    protected void onAdClicked() {
        if (mListener != null) {
            mListener.onAdClicked();
        }
    }

    protected void onAdClosed() {
        if (mListener != null) {
            mListener.onAdClosed();
        }
    }

    protected void onRewarded() {
        if (mListener != null) {
            mListener.onRewarded();
        }
    }

    protected void onError(String msg) {
        if (mListener != null) {
            mListener.onError(msg);
        }
    }

    /** Pixels to density-independent pixels, rounded to the nearest whole dp. */
    public int px2dip(Context context, int px) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (px / density + 0.5f);
    }

    protected void log(String msg) {
        Log.d(getClass().getSimpleName(), msg);
    }
}
