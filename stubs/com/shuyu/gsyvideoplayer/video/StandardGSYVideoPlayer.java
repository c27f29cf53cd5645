package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.VideoAllCallBack;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.util.Map;

/**
 * Stand-in for GSYVideoPlayer's standard player view: a FrameLayout that shows the video of its
 * manager's android.media.MediaPlayer on a TextureView, under the subclass's layout
 * ({@link #getLayoutId()}). It has no full-screen or small-window mode, no touch gestures and
 * shows no dialogs of its own: the UI hooks are empty for subclasses to fill. The url is streamed,
 * not cached.
 */
public class StandardGSYVideoPlayer extends FrameLayout implements GSYMediaPlayerListener {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PREPAREING = 1;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PLAYING_BUFFERING_START = 3;
    public static final int CURRENT_STATE_PAUSE = 5;
    public static final int CURRENT_STATE_AUTO_COMPLETE = 6;
    public static final int CURRENT_STATE_ERROR = 7;

    private static final long PROGRESS_INTERVAL = 500;

    /** Which gesture the current move is (see {@link #touchSurfaceMoveFullLogic}). */
    protected boolean mChangePosition;
    protected boolean mChangeVolume;
    protected boolean mBrightness;

    protected int mCurrentState = CURRENT_STATE_NORMAL;
    protected String mOriginUrl;
    protected String mTitle;
    protected boolean mCache;
    protected Map<String, String> mMapHeadData;
    protected int mPlayPosition = -1;
    protected boolean mIsTouchWiget = true;
    protected int mBufferPoint;
    protected VideoAllCallBack mVideoAllCallBack;
    protected GSYVideoProgressListener mGSYVideoProgressListener;

    protected Drawable mDialogProgressBarDrawable;
    protected Drawable mVolumeProgressDrawable;
    protected Drawable mBottomShowProgressDrawable;
    protected Drawable mBottomShowProgressThumbDrawable;
    protected int mDialogProgressHighLightColor;
    protected int mDialogProgressNormalColor;

    private final TextureView mTextureView;
    private Surface mSurface;
    private TextView mTitleTextView;
    private ImageView mBackButton;
    private ImageView mFullscreenButton;
    private ProgressBar mBottomProgressBar;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mProgressTask = this::updateProgress;

    public StandardGSYVideoPlayer(Context context) {
        this(context, null);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextureView = new TextureView(context);
        mTextureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                mSurface = new Surface(texture);
                if (mCurrentState != CURRENT_STATE_NORMAL) getGSYVideoManager().setDisplay(mSurface);
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                if (mCurrentState != CURRENT_STATE_NORMAL && isCurrentMediaListener()) {
                    getGSYVideoManager().setDisplay(null);
                }
                if (mSurface != null) mSurface.release();
                mSurface = null;
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
        addView(mTextureView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        int layoutId = getLayoutId();
        if (layoutId != 0) inflate(context, layoutId, this);
    }

    /** The layout shown over the video; 0 for none. */
    public int getLayoutId() {
        // Returns 0, so nothing is inflated over the video unless a subclass overrides it, whereas
        // the library's StandardGSYVideoPlayer returns its own standard control layout.
        return 0;
    }

    /** The manager whose media player this view plays through. */
    public GSYVideoViewBridge getGSYVideoManager() {
        return GSYVideoManager.instance();
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        return setUp(url, cacheWithPlay, null, title);
    }

    public boolean setUp(String url, boolean cacheWithPlay, Map<String, String> mapHeadData, String title) {
        mOriginUrl = url;
        mCache = cacheWithPlay;
        mMapHeadData = mapHeadData;
        mTitle = title;
        if (mTitleTextView != null) mTitleTextView.setText(title);
        if (mCurrentState == CURRENT_STATE_AUTO_COMPLETE || mCurrentState == CURRENT_STATE_ERROR) {
            setStateAndUi(CURRENT_STATE_NORMAL);
        }
        return true;
    }

    /** Prepares the url on the manager; playback starts once the media player is prepared. */
    public void startPlayLogic() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.initContext(getContext());
        GSYMediaPlayerListener last = manager.listener();
        if (last != null && last != this) last.onCompletion();
        manager.setListener(this);
        manager.setPlayPosition(mPlayPosition);
        manager.setDisplay(mSurface);
        mBufferPoint = 0;
        setStateAndUi(CURRENT_STATE_PREPAREING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onStartPrepared(mOriginUrl, mTitle, this);
        manager.prepare(mOriginUrl, mMapHeadData);
    }

    @Override
    public void onPrepared() {
        if (mCurrentState != CURRENT_STATE_PREPAREING) return;
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPrepared(mOriginUrl, mTitle, this);
    }

    @Override
    public void onAutoCompletion() {
        setStateAndUi(CURRENT_STATE_AUTO_COMPLETE);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onAutoComplete(mOriginUrl, mTitle, this);
    }

    @Override
    public void onCompletion() {
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    @Override
    public void onError(int what, int extra) {
        setStateAndUi(CURRENT_STATE_ERROR);
        if (mVideoAllCallBack != null) mVideoAllCallBack.onPlayError(mOriginUrl, mTitle, this);
    }

    @Override
    public void onInfo(int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START && mCurrentState == CURRENT_STATE_PLAYING) {
            setStateAndUi(CURRENT_STATE_PLAYING_BUFFERING_START);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END && mCurrentState == CURRENT_STATE_PLAYING_BUFFERING_START) {
            setStateAndUi(CURRENT_STATE_PLAYING);
        }
    }

    @Override
    public void onBufferingUpdate(int percent) {
        mBufferPoint = percent;
    }

    @Override
    public void onVideoPause() {
        if (mCurrentState != CURRENT_STATE_PLAYING && mCurrentState != CURRENT_STATE_PLAYING_BUFFERING_START) return;
        getGSYVideoManager().pause();
        setStateAndUi(CURRENT_STATE_PAUSE);
    }

    @Override
    public void onVideoResume() {
        if (mCurrentState != CURRENT_STATE_PAUSE) return;
        getGSYVideoManager().start();
        setStateAndUi(CURRENT_STATE_PLAYING);
    }

    /** Stops this view's playback; the media player is released if this view is using it. */
    public void release() {
        if (isCurrentMediaListener()) releaseVideos();
        setStateAndUi(CURRENT_STATE_NORMAL);
    }

    /** Releases the media player of this view's manager. */
    protected void releaseVideos() {
        GSYVideoViewBridge manager = getGSYVideoManager();
        manager.setListener(null);
        manager.releaseMediaPlayer();
    }

    protected boolean isCurrentMediaListener() {
        return getGSYVideoManager().listener() == this;
    }

    public int getCurrentState() {
        return mCurrentState;
    }

    protected void setStateAndUi(int state) {
        mCurrentState = state;
        mHandler.removeCallbacks(mProgressTask);
        switch (state) {
            case CURRENT_STATE_NORMAL:
                changeUiToNormal();
                break;
            case CURRENT_STATE_PREPAREING:
                changeUiToPreparingShow();
                break;
            case CURRENT_STATE_PLAYING:
                changeUiToPlayingShow();
                mHandler.post(mProgressTask);
                break;
            case CURRENT_STATE_PLAYING_BUFFERING_START:
                changeUiToPlayingBufferingShow();
                mHandler.post(mProgressTask);
                break;
            case CURRENT_STATE_PAUSE:
                changeUiToPauseShow();
                break;
            case CURRENT_STATE_AUTO_COMPLETE:
                changeUiToCompleteShow();
                break;
            case CURRENT_STATE_ERROR:
                changeUiToError();
                break;
        }
    }

    private void updateProgress() {
        if (mGSYVideoProgressListener == null && mBottomProgressBar == null) return;
        GSYVideoViewBridge manager = getGSYVideoManager();
        int position = manager.getCurrentPosition();
        int duration = manager.getDuration();
        int progress = duration > 0 ? (int) (position * 100L / duration) : 0;
        if (mGSYVideoProgressListener != null) {
            mGSYVideoProgressListener.onProgress(progress, mBufferPoint, position, duration);
        }
        if (mBottomProgressBar != null) {
            mBottomProgressBar.setProgress(progress);
            mBottomProgressBar.setSecondaryProgress(mBufferPoint);
        }
        mHandler.postDelayed(mProgressTask, PROGRESS_INTERVAL);
    }

    /** Which gesture a move is: the stand-in has no touch gestures, subclasses may set the flags. */
    protected void touchSurfaceMoveFullLogic(float absDeltaX, float absDeltaY) {
    }

    /** A tap on the video. */
    protected void onClickUiToggle() {
    }

    /** A double tap on the video. */
    protected void touchDoubleUp() {
    }

    protected void hideAllWidget() {
        // Hides only the title, back and full-screen views this stub creates, whereas the
        // library's version also hides its top and bottom control bars and its start button.
        if (mTitleTextView != null) mTitleTextView.setVisibility(INVISIBLE);
        if (mBackButton != null) mBackButton.setVisibility(INVISIBLE);
        if (mFullscreenButton != null) mFullscreenButton.setVisibility(INVISIBLE);
    }

    protected void changeUiToNormal() {
    }

    protected void changeUiToPreparingShow() {
    }

    protected void changeUiToPlayingShow() {
    }

    protected void changeUiToPlayingBufferingShow() {
    }

    protected void changeUiToPauseShow() {
    }

    protected void changeUiToCompleteShow() {
    }

    protected void changeUiToError() {
    }

    protected void showWifiDialog() {
    }

    protected void showProgressDialog(float deltaX, String seekTime, int seekTimePosition, String totalTime, int totalTimeDuration) {
    }

    protected void dismissProgressDialog() {
    }

    protected void showVolumeDialog(float deltaY, int volumePercent) {
    }

    protected void dismissVolumeDialog() {
    }

    protected void showBrightnessDialog(float percent) {
    }

    protected void dismissBrightnessDialog() {
    }

    /** Whether touch gestures are on (the stand-in has none). */
    public void setIsTouchWiget(boolean isTouchWiget) {
        mIsTouchWiget = isTouchWiget;
    }

    public void setPlayPosition(int playPosition) {
        mPlayPosition = playPosition;
    }

    public void setVideoAllCallBack(VideoAllCallBack videoAllCallBack) {
        mVideoAllCallBack = videoAllCallBack;
    }

    public void setGSYVideoProgressListener(GSYVideoProgressListener listener) {
        mGSYVideoProgressListener = listener;
    }

    /** The title over the video (created on first use). */
    public TextView getTitleTextView() {
        if (mTitleTextView == null) {
            mTitleTextView = new TextView(getContext());
            mTitleTextView.setText(mTitle);
            addView(mTitleTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        }
        return mTitleTextView;
    }

    /** The back button's place (created on first use; the stand-in gives it no action). */
    public ImageView getBackButton() {
        if (mBackButton == null) {
            mBackButton = new ImageView(getContext());
            addView(mBackButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.START));
        }
        return mBackButton;
    }

    /** The full-screen button's place (created on first use; the stand-in has no full screen). */
    public ImageView getFullscreenButton() {
        if (mFullscreenButton == null) {
            mFullscreenButton = new ImageView(getContext());
            addView(mFullscreenButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
        }
        return mFullscreenButton;
    }

    /** A thin progress bar along the bottom, drawn with the drawable, following playback. */
    public void setBottomProgressBarDrawable(Drawable drawable) {
        // Creates the bar on the first call because no layout supplies one, whereas the library's
        // player sets the drawable on the bar from its standard layout.
        if (mBottomProgressBar == null) {
            mBottomProgressBar = new ProgressBar(getContext(), null, android.R.attr.progressBarStyleHorizontal);
            mBottomProgressBar.setMax(100);
            int height = (int) (2 * getResources().getDisplayMetrics().density);
            addView(mBottomProgressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, Gravity.BOTTOM));
        }
        if (drawable != null) mBottomProgressBar.setProgressDrawable(drawable);
    }

    /** Kept for the seek dialog (the stand-in draws none). */
    public void setDialogProgressBar(Drawable drawable) {
        mDialogProgressBarDrawable = drawable;
    }

    /** Kept for the volume dialog (the stand-in draws none). */
    public void setDialogVolumeProgressBar(Drawable drawable) {
        mVolumeProgressDrawable = drawable;
    }

    /** Kept for the control bar's seek bar (the stand-in has none). */
    public void setBottomShowProgressBarDrawable(Drawable drawable, Drawable thumb) {
        mBottomShowProgressDrawable = drawable;
        mBottomShowProgressThumbDrawable = thumb;
    }

    /** Kept for the seek dialog's text (the stand-in draws none). */
    public void setDialogProgressColor(int highLightColor, int normalColor) {
        mDialogProgressHighLightColor = highLightColor;
        mDialogProgressNormalColor = normalColor;
    }
}
