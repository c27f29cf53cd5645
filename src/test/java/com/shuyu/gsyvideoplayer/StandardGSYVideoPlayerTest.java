package com.shuyu.gsyvideoplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.shuyu.gsyvideoplayer.video.base.GSYVideoViewBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowMediaPlayer.MediaInfo;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StandardGSYVideoPlayerTest {

    /** A player with its own manager, as the SDK's players use keyed managers. */
    static class TestPlayer extends StandardGSYVideoPlayer {
        final GSYVideoBaseManager manager = new GSYVideoBaseManager();
        final List<String> events = new ArrayList<>();

        TestPlayer(Context context) {
            super(context);
        }

        @Override
        public GSYVideoViewBridge getGSYVideoManager() {
            return manager;
        }

        @Override
        public void onPrepared() {
            super.onPrepared();
            events.add("prepared");
        }

        @Override
        public void onAutoCompletion() {
            super.onAutoCompletion();
            events.add("autoCompletion");
        }

        @Override
        public void onError(int what, int extra) {
            super.onError(what, extra);
            events.add("error " + what + " " + extra);
        }
    }

    private static MediaInfo media(String url, int durationMs) {
        MediaInfo info = new MediaInfo(durationMs, 100);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), info);
        return info;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    @Test
    public void playsThroughMediaPlayerPausesResumesAndCompletes() {
        String url = "http://127.0.0.1/video/a.mp4";
        media(url, 2000);
        TestPlayer player = new TestPlayer(RuntimeEnvironment.getApplication());
        player.setUp(url, true, null);
        player.startPlayLogic();
        assertTrue(player.events.isEmpty());

        idle(100);
        assertEquals(List.of("prepared"), player.events);
        assertTrue(player.manager.isPlaying());
        assertEquals(2000, player.manager.getDuration());

        player.getGSYVideoManager().pause();
        assertFalse(player.manager.isPlaying());
        idle(3000);
        assertEquals(List.of("prepared"), player.events);
        player.getGSYVideoManager().start();
        assertTrue(player.manager.isPlaying());

        idle(2000);
        assertEquals(List.of("prepared", "autoCompletion"), player.events);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_AUTO_COMPLETE, player.getCurrentState());
    }

    @Test
    public void mediaPlayerErrorReachesOnError() {
        String url = "http://127.0.0.1/video/broken.mp4";
        media(url, 2000).scheduleErrorAtOffset(500, 1, -1004);
        TestPlayer player = new TestPlayer(RuntimeEnvironment.getApplication());
        player.setUp(url, false, null);
        player.startPlayLogic();
        idle(700);
        assertEquals(List.of("prepared", "error 1 -1004"), player.events);
        assertEquals(StandardGSYVideoPlayer.CURRENT_STATE_ERROR, player.getCurrentState());
    }

    @Test
    public void builderAppliesUrlPositionAndCallbacks() {
        String url = "http://127.0.0.1/video/b.mp4";
        media(url, 1000);
        List<String> calls = new ArrayList<>();
        List<Integer> progress = new ArrayList<>();
        TestPlayer player = new TestPlayer(RuntimeEnvironment.getApplication());
        new GSYVideoOptionBuilder()
                .setUrl(url)
                .setVideoTitle("b")
                .setPlayPosition(3)
                .setGSYVideoProgressListener((p, sec, position, duration) -> progress.add(position))
                .setVideoAllCallBack(new GSYSampleCallBack() {
                    @Override
                    public void onPrepared(String url, Object... objects) {
                        calls.add("prepared " + url + " " + objects[0]);
                    }

                    @Override
                    public void onAutoComplete(String url, Object... objects) {
                        calls.add("complete " + url);
                    }
                })
                .build(player);
        player.startPlayLogic();
        idle(1200);
        assertEquals(List.of("prepared " + url + " b", "complete " + url), calls);
        assertEquals(3, player.getGSYVideoManager().getPlayPosition());
        assertTrue(progress.size() >= 2 && progress.get(progress.size() - 1) > 0);
    }
}
