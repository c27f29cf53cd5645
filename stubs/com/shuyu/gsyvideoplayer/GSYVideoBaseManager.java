package com.shuyu.gsyvideoplayer;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.model.VideoOptionModel;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import java.util.List;
import java.util.Map;

/**
 * Stand-in for GSYVideoPlayer's manager base: owns one android.media.MediaPlayer at a time and
 * reports its prepared, completion, error, info and buffering callbacks to the current listener
 * (the player view). Usable as is or extended for keyed managers.
 */
public class GSYVideoBaseManager implements GSYVideoViewBridge {
    protected Context context;
    protected MediaPlayer mediaPlayer;
    protected boolean prepared;
    protected GSYMediaPlayerListener listener;
    protected Surface surface;
    protected boolean needMute;
    protected int playPosition = -1;

    @Override
    public void initContext(Context context) {
        this.context = context.getApplicationContext();
    }

    @Override
    public void prepare(String url, Map<String, String> mapHeadData) {
        releaseMediaPlayer();
        // A plain android.media.MediaPlayer is created here, whereas the library's manager plays
        // through its IJKPlayer-based player manager by default.
        final MediaPlayer player = new MediaPlayer();
        mediaPlayer = player;
        player.setOnPreparedListener(mp -> {
            if (mp != mediaPlayer) return;
            prepared = true;
            if (listener != null) listener.onPrepared();
        });
        player.setOnCompletionListener(mp -> {
            if (mp == mediaPlayer && listener != null) listener.onAutoCompletion();
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mp == mediaPlayer && listener != null) listener.onError(what, extra);
            return true;
        });
        player.setOnInfoListener((mp, what, extra) -> {
            if (mp == mediaPlayer && listener != null) listener.onInfo(what, extra);
            return false;
        });
        player.setOnBufferingUpdateListener((mp, percent) -> {
            if (mp == mediaPlayer && listener != null) listener.onBufferingUpdate(percent);
        });
        try {
            if (context != null) {
                player.setDataSource(context, Uri.parse(url), mapHeadData);
            } else {
                player.setDataSource(url);
            }
            player.setSurface(surface);
            applyMute();
            player.prepareAsync();
        } catch (Exception e) {
            // a data source the media player refuses outright (bad url, unreadable file)
            releaseMediaPlayer();
            if (listener != null) listener.onError(MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
        }
    }

    @Override
    public GSYMediaPlayerListener listener() {
        return listener;
    }

    @Override
    public void setListener(GSYMediaPlayerListener listener) {
        this.listener = listener;
    }

    @Override
    public void setDisplay(Surface surface) {
        this.surface = surface;
        if (mediaPlayer != null) mediaPlayer.setSurface(surface);
    }

    @Override
    public void start() {
        if (prepared && !mediaPlayer.isPlaying()) mediaPlayer.start();
    }

    @Override
    public void pause() {
        if (prepared && mediaPlayer.isPlaying()) mediaPlayer.pause();
    }

    @Override
    public boolean isPlaying() {
        return prepared && mediaPlayer.isPlaying();
    }

    @Override
    public int getCurrentPosition() {
        return prepared ? mediaPlayer.getCurrentPosition() : 0;
    }

    @Override
    public int getDuration() {
        return prepared ? mediaPlayer.getDuration() : 0;
    }

    @Override
    public int getPlayPosition() {
        return playPosition;
    }

    @Override
    public void setPlayPosition(int playPosition) {
        this.playPosition = playPosition;
    }

    @Override
    public void releaseMediaPlayer() {
        if (mediaPlayer == null) return;
        MediaPlayer player = mediaPlayer;
        mediaPlayer = null;
        prepared = false;
        player.release();
    }

    public void setNeedMute(boolean needMute) {
        this.needMute = needMute;
        applyMute();
    }

    /** The player options of GSYVideoPlayer's own players; android.media.MediaPlayer takes none of them. */
    public void setOptionModelList(List<VideoOptionModel> optionModelList) {
    }

    private void applyMute() {
        if (mediaPlayer == null) return;
        float volume = needMute ? 0f : 1f;
        mediaPlayer.setVolume(volume, volume);
    }
}
