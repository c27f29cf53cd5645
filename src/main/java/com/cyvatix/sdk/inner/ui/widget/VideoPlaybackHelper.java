/*
 * Drives auto-play in a RecyclerView of SampleCoverVideo rows through the shared GSYVideoManager.
 * onScrolled records the visible range and releases playback once the playing row leaves it.
 * onScrollStateChanged searches that recorded range when scrolling stops, so onScrolled must have
 * run first. The static methods start, pause and resume a single player.
 */
package com.cyvatix.sdk.inner.ui.widget;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.shuyu.gsyvideoplayer.GSYVideoManager;

/**
 * 列表里的自动播放：滚动停下时，播放第一个顶边落在 [rangeTop, rangeBottom]（屏幕坐标）内的可见播放器；
 * 正在播放的项滑出可见范围时停止。也提供单个播放器的开始、暂停和继续。
 */
public class VideoPlaybackHelper {
    private final int playerViewId;
    private final int rangeTop;
    private final int rangeBottom;
    private int firstVisible;
    private int lastVisible;

    public VideoPlaybackHelper(int playerViewId, int rangeTop, int rangeBottom) {
        this.playerViewId = playerViewId;
        this.rangeTop = rangeTop;
        this.rangeBottom = rangeBottom;
    }

    public void onScrolled(RecyclerView recyclerView, int first, int last, int visibleCount) {
        firstVisible = first;
        lastVisible = last;
        int playing = GSYVideoManager.instance().getPlayPosition();
        // Example: playing row 2 with rows 4 to 7 visible releases all videos; a negative position
        // means nothing is playing.
        if (playing >= 0 && GSYVideoManager.instance().listener() != null && (playing < first || playing > last)) {
            GSYVideoManager.releaseAllVideos();
        }
    }

    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        if (newState != RecyclerView.SCROLL_STATE_IDLE || recyclerView.getLayoutManager() == null) {
            return;
        }
        int[] location = new int[2];
        for (int i = firstVisible; i <= lastVisible; i++) {
            View item = recyclerView.getLayoutManager().findViewByPosition(i);
            SampleCoverVideo player = item == null ? null : (SampleCoverVideo) item.findViewById(playerViewId);
            if (player == null || player.getVisibility() != View.VISIBLE) {
                continue;
            }
            player.getLocationOnScreen(location);
            // Example: with a range of 0 to 600, a player whose top is at y -120 is skipped and
            // one at y 350 is started.
            if (location[1] >= rangeTop && location[1] <= rangeBottom) {
                if (player.getCurrentState() != SampleCoverVideo.CURRENT_STATE_PLAYING) {
                    player.startPlayLogic();
                }
                // The search ends at the first player in range, even when it is already playing,
                // so at most one player is started per stop.
                return;
            }
        }
    }

    public static void configure(SampleCoverVideo player, Context context) {
        player.startPlayLogic();
    }

    public static void pausePlayback(SampleCoverVideo player, Context context) {
        player.onVideoPause();
    }

    public static void resumePlayback(SampleCoverVideo player, Context context) {
        player.onVideoResume();
    }
}
