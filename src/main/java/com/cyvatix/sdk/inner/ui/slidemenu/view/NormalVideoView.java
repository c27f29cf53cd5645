/*
 * A video player view built on GSYVideoPlayer's StandardGSYVideoPlayer that shows video without
 * its interactive controls. It takes every touch, turns off gesture seeking, volume and
 * brightness, and leaves all UI-state and dialog hooks empty, so the standard widgets never
 * change. Playback runs through a manager looked up by a fixed key in VideoManagerHolder; the
 * lookup sets up its context first, and releasing uses the same key. Lifecycle callbacks log
 * through Logger, and when playback ends on its own the interaction callback, if set, receives
 * onSuccess(null).
 */
package com.cyvatix.sdk.inner.ui.slidemenu.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyvatix.sdk.inner.utils.Logger;
import com.cyvatix.sdk.inner.utils.VideoManagerHolder;
import com.cyvatix.sdk.inner.utils.ResourceUtils;
import com.cyvatix.sdk.mediation.interfaces.Func;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import hgsdk.HeaderItem;

public class NormalVideoView extends StandardGSYVideoPlayer {
    private HeaderItem recommendGameBean;
    private Func<Void> interactionCallback;
    private Activity activity;

    public NormalVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NormalVideoView(Context context) {
        super(context);
    }

    private void logEvent(String eventName){
        Logger.log(eventName);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // Returning true makes this view claim every gesture, so child views in the layout never
        // get touch events and the player's own onTouchEvent handles them.
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
        // The parent picks which gesture a drag starts; clearing these three flags after it runs
        // cancels that choice, so a drag never seeks, changes volume or changes brightness.
        super.touchSurfaceMoveFullLogic(absDeltaX, absDeltaY);
        //不给触摸快进，如果需要，屏蔽下方代码即可
        mChangePosition = false;

//不给触摸音量，如果需要，屏蔽下方代码即可
        mChangeVolume = false;

//不给触摸亮度，如果需要，屏蔽下方代码即可
        mBrightness = false;
    }
    // 播放  暂停 首次显示的大按钮  单击控制面板
    @Override
    protected void onClickUiToggle() {

    }

    /**
     * Left empty so a double tap does nothing here.
     */
    @Override
    protected void touchDoubleUp() {
    }
    /**
     * Empty, so the player never hides the layout's widgets.
     */
    @Override
    protected void hideAllWidget() {

    }

    /**
     * Every changeUiTo* hook is empty, so preparing, playing, paused, buffering, error and
     * complete states leave the layout as it is.
     */
    @Override
    protected void changeUiToPreparingShow() {}

    @Override
    protected void changeUiToError() {}

    @Override
    protected void changeUiToPlayingShow() {}

    @Override
    protected void changeUiToPauseShow() {}

    @Override
    protected void changeUiToCompleteShow() {}

    @Override
    protected void changeUiToNormal() {}

    @Override
    protected void changeUiToPlayingBufferingShow() {}

    /**
     * Empty, so this view shows no Wi-Fi prompt.
     */
    @Override
    protected void showWifiDialog() {}

    /**
     * The progress, volume and brightness dialogs stay hidden, matching the gestures turned off in
     * touchSurfaceMoveFullLogic.
     */
    @Override
    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {}

    @Override
    protected void dismissProgressDialog() {}

    @Override
    protected void showVolumeDialog(float deltaY, int volumePercent) {}

    @Override
    protected void dismissVolumeDialog() {}

    @Override
    protected void showBrightnessDialog(float brightness) {}

    @Override
    protected void dismissBrightnessDialog() {}

    @Override
    public GSYVideoViewBridge getGSYVideoManager() {
        // initContext runs on every lookup and gets the application context, not an Activity. The
        // same key appears in releaseVideos, so both calls reach one manager.
        VideoManagerHolder.getManager("fedf871dad9a3c9cc8aa423363fc2d6a").initContext(getContext().getApplicationContext());
        return VideoManagerHolder.getManager("fedf871dad9a3c9cc8aa423363fc2d6a");
    }

    @Override
    protected void releaseVideos() {
        VideoManagerHolder.releaseManager("fedf871dad9a3c9cc8aa423363fc2d6a");
    }

    public HeaderItem getRecommendGameBean() {
        return recommendGameBean;
    }

    public void setRecommendGameBean(HeaderItem recommendGameBean) {
        this.recommendGameBean = recommendGameBean;
    }

    public Func<Void> getInteractionCallback() {
        return interactionCallback;
    }

    public void setInteractionCallback(Func<Void> interactionCallback) {
        this.interactionCallback = interactionCallback;
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public int getLayoutId() {
        // The layout is found by name at runtime through ResourceUtils, not through a generated R
        // constant.
        return ResourceUtils.getLayoutId(getContext(), "sdk_layout_normal_video_view");
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        logEvent("onAutoCompletion");
        // The callback is optional; without it, natural completion is only logged.
        if (getInteractionCallback() == null) {
            return;
        }
        getInteractionCallback().onSuccess(null);
    }

    @Override
    public void onCompletion() {
        super.onCompletion();
        logEvent("onCompletion");
    }

    @Override
    public void onError(int what, int extra) {
        super.onError(what, extra);
        logEvent("onError, what = ");
    }

    private ImageView coverImage;

    @Override
    public void onPrepared() {
        super.onPrepared();
        logEvent("onPrepared");
        if (coverImage != null) {
            coverImage.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void onVideoPause() {
        super.onVideoPause();
        logEvent("onVideoPause");
    }

    @Override
    public void onVideoResume() {
        super.onVideoResume();
        logEvent("onVideoResume");
    }

    @Override
    public void release() {
        super.release();
        logEvent("release");
    }
}
