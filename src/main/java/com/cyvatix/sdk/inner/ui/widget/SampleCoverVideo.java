/*
 * Video player view that overlays a cover image loaded with Glide. The cover hides when the
 * playing UI is shown and reappears in the normal state and after playback completes. On
 * completion, the optional completion callback also fires with null.
 */
package com.cyvatix.sdk.inner.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.cyvatix.sdk.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

import hgsdk.InteractionCallback;

/**
 * 带封面的播放器：准备好之前和播完后显示封面图，播完时调用完成回调。使用共享的 GSYVideoManager。
 */
public class SampleCoverVideo extends StandardGSYVideoPlayer {
    private ImageView coverImage;
    private InteractionCallback<Void> completionCallback;

    public SampleCoverVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Looked up after super so the layout from getLayoutId already exists.
        coverImage = findViewById(R.id.iv_video_cover);
    }

    @Override
    public int getLayoutId() {
        return R.layout.sdk_layout_sample_cover_video;
    }

    public void setCoverUrl(String url) {
        int defaultImage = R.drawable.hg6kw_pic_default_image;
        // The application context keeps the load independent of an activity's lifecycle; a null or
        // failing URL shows the default image.
        Glide.with(getContext().getApplicationContext()).load(url).centerCrop()
                .placeholder(defaultImage).error(defaultImage).into(coverImage);
    }

    public void setCompletionCallback(InteractionCallback<Void> completionCallback) {
        this.completionCallback = completionCallback;
    }

    /**
     * 播放器底色用 sdk_menu_bg
     */
    public void applyStyle(Context context) {
        setBackgroundColor(context.getResources().getColor(R.color.sdk_menu_bg, null));
    }

    @Override
    protected void changeUiToPlayingShow() {
        // No super call here, so only the cover visibility changes in this state.
        coverImage.setVisibility(INVISIBLE);
    }

    @Override
    protected void changeUiToNormal() {
        coverImage.setVisibility(VISIBLE);
    }

    @Override
    public void onAutoCompletion() {
        super.onAutoCompletion();
        coverImage.setVisibility(VISIBLE);
        if (completionCallback != null) {
            completionCallback.onCallback(null);
        }
    }
}
