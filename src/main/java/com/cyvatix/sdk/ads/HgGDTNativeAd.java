/*
 * Loads one GDT native express ad and passes its view to the mediation base class. loadAd first
 * destroys any view from an earlier load, then checks the unit id, converts the requested pixel
 * size to dp and starts a request for a single ad. The inner callback renders the first returned
 * view, stores it in mNativeExpressAdView and reports success. It then forwards exposure, click
 * and close events as opened, clicked and closed. The video options and play policy are set on the
 * loader before loadAD is called, so they apply to this request.
 */
package com.cyvatix.sdk.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import com.cyvatix.sdk.mediation.MediationNativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class HgGDTNativeAd extends MediationNativeAd {

    /**
     * Loader for the current request; every loadAd that passes the unit id check replaces it.
     */
    private NativeExpressAD mNativeExpressAd;
    /**
     * View from the latest successful load, kept so that the next load or destroy can tear it
     * down.
     */
    private NativeExpressADView mNativeExpressAdView;

    class HgGDTNativeAdCallback implements NativeExpressAD.NativeExpressADListener {
        @Override
        public void onNoAD(AdError adError) {
            log(String.format("GDT nativeAd 加载失败，错误码：%d，%s", adError.getErrorCode(), adError.getErrorMsg()));
            HgGDTNativeAd.super.onAdFailedToLoad(
                    3,
                    String.format("GDT nativeAd 加载失败，错误码：%d，%s", adError.getErrorCode(), adError.getErrorMsg()));
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> adList) {
            // Without this, a second load result on this instance would leave the previous view
            // alive, so that view is destroyed before it is replaced.
            if (mNativeExpressAdView!=null){
                mNativeExpressAdView.destroy();
            }
            // Only the first view is used, which matches the count of 1 passed to loadAD.
            mNativeExpressAdView = adList.get(0);
            mNativeExpressAdView.render();
            setNativeAdView(mNativeExpressAdView);
            HgGDTNativeAd.super.onAdLoaded(HgGDTNativeAd.this);
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            // Only logged: onADLoaded has already reported the load as successful before rendering
            // finished.
            log("GDT nativeAd 渲染失败");
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            HgGDTNativeAd.super.onAdOpened();
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            HgGDTNativeAd.super.onAdClicked();
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            HgGDTNativeAd.super.onAdClosed();
        }

        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {

        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {

        }
    }

    @Override
    public void loadAd(@NonNull Activity activity, Bundle nativeParams) {
        super.loadAd(activity, nativeParams);
        if (nativeParams == null) {
            nativeParams = new Bundle();
        }

        // Destroys the view from any earlier load before a new request starts.
        destroy(activity);

        String adUnitId = nativeParams.getString("adUnitId");
        // Sizes are read as pixels, and a missing width or height falls back to 600 px each.
        int width = nativeParams.getInt("width", 600);
        int height = nativeParams.getInt("height", 600);

        if (TextUtils.isEmpty(adUnitId)) {
            log("GDT nativeAd adUnitId为空");
            // Code 4 is used for a missing unit id, while SDK load failures in the callback use
            // code 3.
            this.onAdFailedToLoad(4,
                    "GDT nativeAd adUnitId为空");
            return;
        }

        // ADSize is built from dp values, so the pixel sizes are first converted using the
        // application context.
        ADSize adSize = getGDTNativeAdSize(activity.getApplicationContext(), width, height);
        mNativeExpressAd = new NativeExpressAD(activity, adSize, adUnitId, new HgGDTNativeAdCallback());

        VideoOption videoOption = getVideoOption();
        if (videoOption != null) {
            mNativeExpressAd.setVideoOption(videoOption);
        }
        mNativeExpressAd.setMinVideoDuration(0); // 最小视频时长
        mNativeExpressAd.setMaxVideoDuration(0); // 最大视频时长

        // Passing 1 selects policy 1 directly, with no Wi-Fi check.
        mNativeExpressAd.setVideoPlayPolicy(getVideoPlayPolicy(1, activity)); // 设置本广告的视频播放策略

        mNativeExpressAd.loadAD(1);
    }

    @Override
    public void showAd(@NonNull Activity activity, Bundle nativeParams) {
        super.showAd(activity, nativeParams);
    }

    @Override
    @RestrictTo(RestrictTo.Scope.TESTS)
    public void showAd(@NonNull Activity activity) {
        super.showAd(activity);
    }

    @Override
    public void destroy(Activity activity) {
        // Only the view is destroyed; the loader in mNativeExpressAd is left as it is.
        if (mNativeExpressAdView!=null){
            mNativeExpressAdView.destroy();
        }
    }

    private ADSize getGDTNativeAdSize(Context context, int widthPx, int heightPx) {
        int widthDp = px2dip(context, widthPx);
        int heightDp = px2dip(context, heightPx);
        return new ADSize(widthDp, heightDp);
    }

    /**
     * 获取广告视频配置
     */
    public VideoOption getVideoOption(){
        // A new option object is built on each call, so every loadAd gets the same fixed settings.
        VideoOption.Builder builder = new VideoOption.Builder();
        //视频自动播放策略
        builder.setAutoPlayPolicy(1);
        builder.setAutoPlayMuted(true); //视频自动播放时设置为静音
        builder.setDetailPageMuted(false); //视频详情页播放时设置为不静音
        return builder.build();
    }

    /**
     * 获取视频播放策略
     * @param autoPlayPolicy 1：自动播放，0：Wi-Fi下自动播放，否则手动播放，2：手动播放
     */
    public int getVideoPlayPolicy(int autoPlayPolicy,Context context){
        // Any autoPlayPolicy other than 0, 1 or 2 returns 0.
        int videoPolicy = 0;
        // Example: an input of 1 returns 1 and an input of 2 returns 2 directly; an input of 0
        // returns 1 when Wi-Fi is connected and 2 otherwise.
        if (autoPlayPolicy == 1) {
            videoPolicy = 1;
        } else if (autoPlayPolicy == 0) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = null;
            try {
                // Any exception here, including one from a missing service, is caught and leaves
                // info null, which counts as no Wi-Fi and gives 2.
                info = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            } catch (Exception e) {
                e.printStackTrace();
            }
            boolean isWifiActive = info != null && info.isConnected();
            videoPolicy = (isWifiActive) ? 1 : 2;
        } else if (autoPlayPolicy == 2) {
            videoPolicy = 2;
        }
        return videoPolicy;
    }
}
