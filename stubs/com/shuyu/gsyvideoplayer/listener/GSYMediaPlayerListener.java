package com.shuyu.gsyvideoplayer.listener;

/**
 * Stand-in for GSYVideoPlayer's media player listener: what a manager reports to the player view
 * that uses it, from the media player's own callbacks.
 */
public interface GSYMediaPlayerListener {
    void onPrepared();

    void onAutoCompletion();

    /** Playback of this listener was stopped from outside (another player took the manager). */
    void onCompletion();

    void onError(int what, int extra);

    void onInfo(int what, int extra);

    void onBufferingUpdate(int percent);

    void onVideoPause();

    void onVideoResume();
}
