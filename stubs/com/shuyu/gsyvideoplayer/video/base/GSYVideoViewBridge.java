package com.shuyu.gsyvideoplayer.video.base;

import android.content.Context;
import android.view.Surface;

import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;

import java.util.Map;

/**
 * Stand-in for GSYVideoPlayer's bridge between a player view and the manager that owns its
 * media player: what the stand-in's player asks of a manager.
 */
public interface GSYVideoViewBridge {
    /** Context the manager opens data sources with (kept as the application context). */
    void initContext(Context context);

    /** Releases the previous media player and prepares a new one for the url. */
    void prepare(String url, Map<String, String> mapHeadData);

    GSYMediaPlayerListener listener();

    void setListener(GSYMediaPlayerListener listener);

    void setDisplay(Surface surface);

    void start();

    void pause();

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    /** The list position of the player using this manager (as set by the option builder). */
    int getPlayPosition();

    void setPlayPosition(int playPosition);

    void releaseMediaPlayer();
}
