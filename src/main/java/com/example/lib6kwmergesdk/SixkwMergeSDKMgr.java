/*
 * Bridges a host activity to the channel SDK for initialization, rewarded, interstitial,
 * full-screen and native feed ads, a floating icon and lifecycle events. Initialization stores the
 * activity, keys, ad container and video callback, and a successful init result then loads a feed
 * ad and shows the floating icon. Rewarded results flow through one VideoCloseCallback, whose
 * onClose reports whether a reward arrived. loadFeedAd fills mNativeView, showFeedAd places it in
 * the container, and hideFeedAd removes it and starts a new load.
 */
package com.example.lib6kwmergesdk;

import android.app.Activity;
import android.os.Bundle;
import android.view.Display;
import android.view.View;
import android.widget.RelativeLayout;

import com.cyvatix.opensdk.interfaces.ApiCallback;
import com.cyvatix.opensdk.interfaces.IFManager;
import com.cyvatix.sdk.CyvaTixChannelSDK;
import com.cyvatix.sdk.inner.callback.HgFullScreenVideoCallback;
import com.cyvatix.sdk.inner.callback.HgInterstitialAdCallback;
import com.cyvatix.sdk.inner.callback.HgNativeAdCallback;
import com.cyvatix.sdk.inner.callback.HgRewardedVideoCallback;

/**
 * All state is static, so one activity and one callback serve the whole process.
 * initCyvaTixChannelSDK must run before any method here uses mActivity.
 */
public class SixkwMergeSDKMgr {

    private static Activity mActivity;
    private static String mAppId = "";
    private static String mAppKey = "";
    private static String mFeedAdId = "";
    /**
     * Only the init callback sets this, and showRewardVideo checks it to decide whether to rerun
     * initialization.
     */
    private static boolean mIsInitSuccess;
    /**
     * Becomes true only through onAdRewarded for the current rewarded video, is reset when a video
     * starts or errors, and is passed to onClose.
     */
    private static boolean mIsComplete;
    private static VideoCloseCallback mVideoCloseCallback;
    private static RelativeLayout mNativeAdContainer;
    private static View mNativeView;
    /**
     * While set, showFeedAd does nothing. hideFeedAd sets it and loadFeedAd clears it.
     */
    private static boolean mFeedAdHidden;
    /**
     * Receives rewarded video outcomes from showRewardVideo. Only onError and onClose are called
     * in this class.
     */
    public interface VideoCloseCallback {
        void onClick();
        void onShow();
        void onError();
        void onClose(boolean playComplete);
    }

    public static void initCyvaTixChannelSDK(Activity activity, String appId, String appKey,
                                             RelativeLayout container, VideoCloseCallback videoCloseCallback) {
        mActivity = activity;
        CyvaTixChannelSDK instance = CyvaTixChannelSDK.getInstance();
        // The callback is stored before initial runs, so it is already registered when
        // initialization produces a result.
        IFManager.setInitCallback(new ApiCallback<Void>() {
            @Override
            public void onSuccess(Void result) {
                mIsInitSuccess = true;
                loadFeedAd();
                showFloatingIcon();
            }

            @Override
            public void onFailure(int code, String message) {
                mIsInitSuccess = false;
            }
        });
        instance.initial(mActivity, appId, appKey);
        // These values are kept so that showRewardVideo can repeat the same initialization if it
        // has not succeeded.
        mAppId = appId;
        mAppKey = appKey;
        mVideoCloseCallback = videoCloseCallback;
        mNativeAdContainer = container;
    }

    public static void setFeedAdId(String feedAdId) {
        mFeedAdId = feedAdId;
    }

    //视频类
    public static boolean videoIsReady(String pId) {
        // When no rewarded ad is loaded, showRewardVideo is still called, and the value returned
        // is the state before that call.
        boolean isOk = CyvaTixChannelSDK.getInstance().hasRewardedVideoAdLoaded();
        if (!isOk) {
            showRewardVideo(pId);
        }
        return isOk;
    }

    public static void showRewardVideo(String pid) {
        //激励视频信息
        CyvaTixChannelSDK instance = CyvaTixChannelSDK.getInstance();
        // Before a successful init no ad is requested. Init is retried with the stored values, and
        // the caller gets onError and then onClose(false) at once, so it has to ask again later.
        if (!mIsInitSuccess) {
            initCyvaTixChannelSDK(mActivity, mAppId, mAppKey, mNativeAdContainer, mVideoCloseCallback);
            mVideoCloseCallback.onError();
            mVideoCloseCallback.onClose(false);
            return;
        }
        // This reset keeps a reward from an earlier video from counting for this one.
        mIsComplete = false;
        instance.showRewardedVideoAd(mActivity, pid, new HgRewardedVideoCallback() {
            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdClosed() {
                // This reports true only if onAdRewarded ran before the close.
                mVideoCloseCallback.onClose(mIsComplete);
            }

            @Override
            public void onError(int code, String message) {
                mIsComplete = false;
                mVideoCloseCallback.onError();
                mVideoCloseCallback.onClose(false);
            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdFailedToLoad(int code, String message) {

            }

            @Override
            public void onAdRewarded() {
                mIsComplete = true;
            }
        });
    }

    public static void showInteractionAd(String pid) {
        // Every event is ignored, so nothing from an interstitial reaches mVideoCloseCallback.
        CyvaTixChannelSDK.getInstance().showInterstitialAd(mActivity, pid, new HgInterstitialAdCallback() {
            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdFailedToLoad(int code, String message) {

            }

            @Override
            public void onAdClicked() {

            }
        });
    }

    public static void loadFeedAd() {
        //信息流
        CyvaTixChannelSDK instance = CyvaTixChannelSDK.getInstance();
        Display display = mActivity.getWindowManager().getDefaultDisplay();
        int widthBase = display.getWidth();
        int heightBase = display.getHeight();
        int bannerHeight = dip2px(240);
        int bannerWidth = dip2px(300);
        // The old view is dropped, so showFeedAd does nothing until onAdLoaded stores the new one.
        mNativeView = null;
        mFeedAdHidden = false;
        // The size is the dp size in pixels, scaled by display width over 2265 and height over
        // 1080. At density 2.0 on a 1132 by 1080 display, width is (int)(600*1132/2265)=299 and
        // height is 480.
        instance.showNativeAd(mActivity, mFeedAdId, (int) (bannerWidth * (widthBase / 2265.0) * 1.0), (int) (bannerHeight * (heightBase / 1080.0) * 1.0), new HgNativeAdCallback() {
            @Override
            public void onAdLoaded(View view) {
                mNativeView = view;
            }

            @Override
            public void onAdFailedToLoad(int code, String message) {

            }
        });
    }

    public static void showFeedAd() {
        // Nothing is shown before a view has loaded or while the ad is hidden.
        if (!mFeedAdHidden && mNativeView != null) {
            Display display = mActivity.getWindowManager().getDefaultDisplay();
            int widthBase = display.getWidth();
            int heightBase = display.getHeight();
            int bannerHeight = dip2px(240);
            int bannerWidth = dip2px(300);
            // The view is placed 8% of the display width from the left and 25% of its height from
            // the top, at the same size requested in loadFeedAd.
            int x = (int) (display.getWidth() * 0.08);
            int y = (int) (display.getHeight() * 0.25);
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams((int) (bannerWidth * (widthBase / 2265.0) * 1.0), (int) (bannerHeight * (heightBase / 1080.0) * 1.0));
            layoutParams.leftMargin = x;
            layoutParams.topMargin = y;
            mNativeView.setLayoutParams(layoutParams);
            mNativeAdContainer.addView(mNativeView);
            mNativeView.setVisibility(View.VISIBLE);
        }
    }

    public static void hideFeedAd(){
        mFeedAdHidden = true;
        if(mNativeView != null){
            mNativeView.setVisibility(View.GONE);
        }
        // Emptying the container and dropping the view makes the next showFeedAd wait for the load
        // started below.
        mNativeAdContainer.removeAllViews();
        mNativeView = null;
        loadFeedAd();
    }
    public static int dip2px(float dp) {
        float scale = mActivity.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, so 3 dp at density 1.5 gives
        // 4.5+0.5=5.
        return (int) (dp * scale + 0.5f);
    }

    public static void showFullAd(String pid) {
        // Every event is ignored, so a full-screen video reports nothing back to the caller.
        CyvaTixChannelSDK.getInstance().showFullScreenVideoAd(mActivity, pid, new HgFullScreenVideoCallback() {
            @Override
            public void onAdOpened() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onError(int code, String message) {

            }

            @Override
            public void onAdClicked() {

            }

            @Override
            public void onAdFailedToLoad(int code, String message) {

            }
        });
    }

    public static void onResume() {
        // Each lifecycle forwarder passes the stored mActivity, not an activity given by the
        // caller.
        CyvaTixChannelSDK.getInstance().onResume(mActivity);
    }

    public static void onDestroy() {
        // The floating icon is hidden before the SDK receives the destroy event.
        hideFloatingIcon();
        CyvaTixChannelSDK.getInstance().onDestroy(mActivity);
    }

    public static void onPause() {
        CyvaTixChannelSDK.getInstance().onPause(mActivity);
    }

    public static void onStop() {
        CyvaTixChannelSDK.getInstance().onStop(mActivity);
    }

    public static void onStart() {
        CyvaTixChannelSDK.getInstance().onStart(mActivity);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        CyvaTixChannelSDK.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Uses the activity passed in rather than mActivity, so it works before initCyvaTixChannelSDK.
     */
    public static void onCreate(Bundle savedInstanceState, Activity activity) {
        CyvaTixChannelSDK.getInstance().onCreate(activity, savedInstanceState);
    }

    public static void hideFloatingIcon() {
        CyvaTixChannelSDK.getInstance().hideFloatingIcon(mActivity);
    }

    /**
     * The init success callback calls this after loading the feed ad.
     */
    public static void showFloatingIcon() {
        CyvaTixChannelSDK.getInstance().showFloatingIcon(mActivity);
    }
}
