/*
 * Keeps one GSYVideoBaseManager per string key in a static map. The manager is created lazily on
 * first request and torn down by releaseManager. Both methods lock on the class, so creating and
 * removing a manager can't interleave.
 */
package com.cyvatix.sdk.inner.utils;

import com.shuyu.gsyvideoplayer.GSYVideoBaseManager;

import java.util.HashMap;
import java.util.Map;

/**
 * 按 key 保存的视频管理器：同一个 key 的播放器共用一个，不占用 GSYVideoManager 的共享管理器
 */
public class VideoManagerHolder {
    private static final Map<String, GSYVideoBaseManager> managers = new HashMap<>();

    public static synchronized GSYVideoBaseManager getManager(String key) {
        GSYVideoBaseManager manager = managers.get(key);
        if (manager == null) {
            manager = new GSYVideoBaseManager();
            managers.put(key, manager);
        }
        return manager;
    }

    /**
     * 释放该 key 的播放器并移除管理器
     */
    public static synchronized void releaseManager(String key) {
        GSYVideoBaseManager manager = managers.remove(key);
        if (manager != null) {
            // The listener is cleared before release so the released player no longer calls back
            // into its former listener.
            manager.setListener(null);
            manager.releaseMediaPlayer();
        }
    }
}
