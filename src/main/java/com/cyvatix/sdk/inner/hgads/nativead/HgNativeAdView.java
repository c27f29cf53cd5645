/*
 * Video-player view that plays a rotating list of native video ads and starts a download when the
 * ad is clicked. loadAds binds the cover and click handler, then prefetchAds checks every ad's
 * video URL in parallel. The ads that pass are stored on the main thread and this view is handed
 * to nativeAdCallback, or failure code 3 is reported when none pass. Once attached to a window it
 * plays ads[adIndex], advancing cyclically on completion, dropping an ad on error, and pausing or
 * resuming with window visibility. Callers need setActivity and setNativeAdCallback before
 * loadAds, since clicks and the prefetch result use both.
 */
package com.cyvatix.sdk.inner.hgads.nativead;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.cyvatix.sdk.R;
import com.cyvatix.sdk.inner.net.NetworkManager;
import com.cyvatix.sdk.inner.utils.DownloadTask;
import com.cyvatix.sdk.inner.utils.Logger;
import com.cyvatix.sdk.inner.utils.VideoManagerHolder;
import com.cyvatix.sdk.mediation.interfaces.Func;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.BackpressureStrategy;
import io.reactivex.rxjava3.core.Flowable;
import io.reactivex.rxjava3.core.FlowableEmitter;
import io.reactivex.rxjava3.core.FlowableOnSubscribe;
import io.reactivex.rxjava3.functions.Consumer;
import io.reactivex.rxjava3.schedulers.Schedulers;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Only the Context constructor exists, so the view is created in code rather than inflated from
 * XML.
 */
@SuppressLint("ViewConstructor")
public class HgNativeAdView extends StandardGSYVideoPlayer {

    public HgNativeAdView(Context context) {
        super(context);
    }

    /**
     * Context for DownloadTask; set through setActivity before any click reaches the handler.
     */
    private Activity activity;

    public Activity getActivity() {
        return activity;
    }

    /**
     * Each call initializes and returns the manager for currentVideoId, so pause, resume and
     * release act on the ad currently shown.
     */
    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        VideoManagerHolder.getManager(currentVideoId).initContext(getContext().getApplicationContext());
        return VideoManagerHolder.getManager(currentVideoId);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_layout_native_ad;
    }

    /**
     * 原生广告列表
     */
    private List<NativeAdInfo> ads;

    public Func<View> getNativeAdCallback() {
        return nativeAdCallback;
    }

    /**
     * Receives this view once prefetch succeeds, or (3, message) when no ads remain; onError
     * checks it for null, but the prefetch result does not.
     */
    private Func<View> nativeAdCallback;

    /**
     * 展示下标
     */
    private int adIndex = 0;
    /**
     * 封面
     */
    private ImageView coverView;
    /**
     * 当前视频id
     */
    private String currentVideoId;
    /**
     * 下载任务信息
     * key = videoId
     * value = DownloadTask
     */
    private Map<String, DownloadTask> downloadTasks = new HashMap<>();

    /**
     * 下载回调
     */
    private Func<NativeAdInfo> downloadCallback = new Func<NativeAdInfo>() {

        // Releases and forgets the finished task so a later click on the same video can start a
        // new download; onFailure gets the video id as its string argument and does the same.
        @Override
        public void onSuccess(NativeAdInfo nativeAdInfo) {
            String videoId = nativeAdInfo.getVideoId();
            DownloadTask downloadTask = downloadTasks.get(videoId);
            if (downloadTask == null) return;
            downloadTask.release();
            downloadTasks.remove(videoId);
        }

        @Override
        public void onFailure(int code, String videoId) {
            DownloadTask downloadTask = downloadTasks.get(videoId);
            if (downloadTask == null) return;
            downloadTask.release();
            downloadTasks.remove(videoId);

        }
    };

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Does nothing until prefetch has set ads; the list is stored just before
        // nativeAdCallback.onSuccess, so attaching the view in that callback starts playback.
        showCurrentAd();
    }

    /**
     * 循环播放
     */
    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        // Wraps to the first ad after the last one; with 3 ads, index 2 becomes (2+1)%3 = 0.
        adIndex = (adIndex + 1) % ads.size();
        showCurrentAd();
        logEvent("onAutoCompletion");
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        logEvent("onCompletion");
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        // Drops the failing ad and keeps the index on the ad that followed it. With 3 ads, failing
        // index 1 leaves 1%2 = 1; failing index 2 wraps to 2%2 = 0. An empty list ends playback
        // and reports code 3.
        ads.remove(adIndex);
        if (ads.isEmpty()) {
            if (nativeAdCallback != null) {
                nativeAdCallback.onFailure(3, "hg原生广告列表为空");
            }
            return;
        }
        adIndex = adIndex % ads.size();
        showCurrentAd();
        logEvent("onError, what = ");
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Hidden while detached; showCurrentAd shows it again on the next attach.
        coverView.setVisibility(GONE);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Intercepting every touch keeps the player layout's children from receiving events, so
        // touch handling stays with this view and its click listener.
        return true;
    }

    @Override
    public void onPrepared() {
        super.onPrepared();
        logEvent("onPrepared");
        // INVISIBLE hides the cover once the video is ready but keeps its layout space.
        if (coverView != null) coverView.setVisibility(INVISIBLE);
    }

    @Override
    public void onVideoPause() {
        // No super call, so the base pause logic is skipped; pauseAd and resumeAd drive the
        // manager directly and then call these only for logging.
        logEvent("onVideoPause");
    }

    @Override
    public void onVideoResume() {
        logEvent("onVideoResume");
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        logEvent("onWindowVisibilityChanged, visibility == " + (visibility == View.VISIBLE));
        // Playback follows window visibility: visible resumes the current manager, anything else
        // pauses it.
        if (visibility == View.VISIBLE) {
            resumeAd();
        } else {
            pauseAd();
        }
    }

    @Override
    public void release() {
        super.release();
        logEvent("release");
    }

    @Override
    protected void releaseVideos() {
        // Releases only the current ad's manager and skips the base release of videos.
        VideoManagerHolder.releaseManager(currentVideoId);
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setNativeAdCallback(Func<View> nativeAdCallback) {
        this.nativeAdCallback = nativeAdCallback;
    }


    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        // Clears the seek, volume and brightness flags that super may set, so dragging on the
        // surface starts none of those gestures.
        mChangePosition = false;
        mChangeVolume = false;
        mBrightness = false;
    }

    /**
     * This and the empty overrides below replace the player's controls, dialogs and state views
     * with nothing, leaving only the video and cover.
     */
    @Override
    protected void changeUiToCompleteShow() {

    }

    @Override
    protected void changeUiToError() {

    }

    @Override
    protected void changeUiToNormal() {

    }

    @Override
    protected void changeUiToPauseShow() {

    }

    @Override
    protected void changeUiToPlayingBufferingShow() {

    }

    @Override
    protected void changeUiToPlayingShow() {

    }

    @Override
    protected void changeUiToPreparingShow() {

    }

    @Override
    protected void dismissBrightnessDialog() {

    }

    @Override
    protected void dismissProgressDialog() {

    }

    @Override
    protected void dismissVolumeDialog() {

    }

    @Override
    protected void hideAllWidget() {

    }

    @Override
    protected void onClickUiToggle() {

    }

    @Override
    protected void showBrightnessDialog(float percent) {

    }

    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {

    }

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {

    }

    @Override
    protected void showWifiDialog() {

    }

    @Override
    protected void touchDoubleUp() {

    }

    /**
     * 预拉取广告
     *
     */
    private void prefetchAds(List<NativeAdInfo> ads) {
        // Emits each ad whose URL check succeeds and completes when the count of answered checks
        // reaches the total; an empty input completes at once. The counter sits in an int[] so the
        // anonymous callback can increment it. Example: 4 ads with 1 failing give 3 emissions,
        // then completion after the fourth answer.
        Flowable.create(new FlowableOnSubscribe<NativeAdInfo>() {
            @Override
            public void subscribe(@io.reactivex.rxjava3.annotations.NonNull FlowableEmitter<NativeAdInfo> emitter) throws Throwable {
                final int total = ads.size();
                final int[] finished = {0};
                if (total == 0) {
                    emitter.onComplete();
                }
                for (NativeAdInfo ad : ads) {
                    NetworkManager.getInstance().checkVideoUrl(ad, new Func<NativeAdInfo>() {
                        @Override
                        public void onSuccess(NativeAdInfo adInfo) {
                            emitter.onNext(adInfo);
                            countDown();
                        }

                        @Override
                        public void onFailure(int code, String data) {
                            countDown();
                        }

                        private void countDown() {
                            finished[0]++;
                            if (finished[0] == total) {
                                emitter.onComplete();
                            }
                        }
                    });
                }
            }
        }, BackpressureStrategy.BUFFER).parallel().runOn(Schedulers.io())// 并行化
                .sequential()// 串行化
                .toList().observeOn(AndroidSchedulers.mainThread())// 声明接下来的代码运行在Android主线程中
                .subscribe(new Consumer<List<NativeAdInfo>>() {
                    @Override
                    public void accept(List<NativeAdInfo> ads) throws Throwable {
                        // Every check failed or there were no ads; getNativeAdCallback must be set
                        // by now, since it is used without a null check.
                        if (ads == null || ads.size() == 0) {
                            getNativeAdCallback().onFailure(3, "hg原生广告列表为空");
                            return;
                        }
                        // Replaces the list given to loadAds with the checked subset; adIndex is
                        // not reset.
                        HgNativeAdView.this.ads = ads;
                        getNativeAdCallback().onSuccess(HgNativeAdView.this);
                    }
                });
    }

    /**
     * 继续播放
     */
    private void resumeAd() {
        getGSYVideoManager().start();
        onVideoResume();
    }

    /**
     * 加载广告
     */
    @SuppressLint("ClickableViewAccessibility")
    public void loadAds(@NonNull List<NativeAdInfo> ads) {
        // The cover is looked up only here, so before loadAds, showCurrentAd and onPrepared skip
        // it.
        coverView = findViewById(R.id.img_hg_native_cover);
        setIsTouchWiget(false);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logEvent("onClick");
                //检查广告数据
                if (HgNativeAdView.this.ads == null || HgNativeAdView.this.ads.isEmpty()) return;
                NativeAdInfo ad = HgNativeAdView.this.ads.get(adIndex);
                if (ad == null) return;
                ad.getAdId();
                //下载
                String videoId = ad.getVideoId();
                if (TextUtils.isEmpty(videoId)) {
                    logEvent("videoId为空");
                    return;
                }
                NetworkManager.getInstance().reportNativeAdClick(getContext(), ad, new NetworkManager.HgAdRequestCallback() {
                    @Override
                    public void onFailure(String data) {
                        logEvent("reportHgNativeAdClickEvent#上报失败");
                    }

                    @Override
                    public void onSuccess(String data) {
                        logEvent("reportHgNativeAdClickEvent#上报成功");
                    }
                });
                if (downloadTasks.containsKey(videoId)) {
                    logEvent("任务已经在下载");
                    return;
                }
                // The task is stored before start, so a click arriving during the download finds
                // it in downloadTasks.
                DownloadTask downloadTask = new DownloadTask(activity);
                downloadTask.setCallback(downloadCallback);
                downloadTasks.put(videoId, downloadTask);
                downloadTask.start(ad);
            }
        });
        // Prefetch starts last, after the cover and click handler are bound.
        prefetchAds(ads);
    }


    /**
     * 展示广告
     */
    private void showCurrentAd() {
        if (this.ads == null || this.ads.isEmpty()) return;
        NativeAdInfo currentAd = ads.get(adIndex);
        // currentVideoId is set before setUp, so getGSYVideoManager switches to this ad's manager;
        // it holds the ad id rather than getVideoId.
        this.currentVideoId = currentAd.getAdId();
        String videoUrl = currentAd.getVideoUrl();
        String coverUrl = currentAd.getCoverUrl();
        if (coverView != null) {
            coverView.setVisibility(VISIBLE);
            //绑定封面
            Glide.with(getContext().getApplicationContext())
                    .load(coverUrl)
                    .asBitmap()
                    .into(coverView);
        }
        //准备播放
        this.setUp(videoUrl, true, null);
        // setUp's true argument asks the player to cache while playing; calling super bypasses any
        // override of startPlayLogic.
        super.startPlayLogic();
    }

    /**
     * 暂停
     */
    private void pauseAd() {
        getGSYVideoManager().pause();
        onVideoPause();
    }

    /**
     * 日志
     *
     * @param msg 信息
     */
    private void logEvent(String msg) {
        Logger.log(msg);
    }
}
