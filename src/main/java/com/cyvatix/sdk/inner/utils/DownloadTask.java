/*
 * Downloads the install package of a NativeAdInfo through the system DownloadManager and reports
 * the result to a Func callback. start registers a completion receiver and then enqueues the
 * request. The receiver ignores other downloads, queries this one's status, and calls onSuccess or
 * onFailure. The callback must be set before start, and release must be called once per start.
 */
package com.cyvatix.sdk.inner.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.cyvatix.sdk.inner.hgads.nativead.NativeAdInfo;
import com.cyvatix.sdk.mediation.interfaces.Func;

/**
 * 用系统下载管理器下载原生广告推广的游戏安装包（应用的外部下载目录，通知栏显示进度）。
 * 下载成功回调广告信息，失败回调 onFailure(code, videoId)；用完调用 release
 */
public class DownloadTask {
    private final Activity activity;
    private final DownloadManager manager;
    private Func<NativeAdInfo> callback;
    private NativeAdInfo adInfo;
    private long downloadId = -1;

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // DownloadManager broadcasts completion for every download, so only the id returned by
            // enqueue is handled.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
            boolean success;
            try (Cursor cursor = manager.query(new DownloadManager.Query().setFilterById(downloadId))) {
                // A missing row counts as failure, as does any status other than successful.
                success = cursor.moveToFirst() && cursor.getInt(cursor.getColumnIndexOrThrow(
                        DownloadManager.COLUMN_STATUS)) == DownloadManager.STATUS_SUCCESSFUL;
            }
            if (success) {
                callback.onSuccess(adInfo);
            } else {
                callback.onFailure(-1, adInfo.getVideoId());
            }
        }
    };

    public DownloadTask(Activity activity) {
        this.activity = activity;
        this.manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    public void setCallback(Func<NativeAdInfo> callback) {
        this.callback = callback;
    }

    public void start(NativeAdInfo adInfo) {
        this.adInfo = adInfo;
        // Registered before enqueue so a completion broadcast cannot arrive before the receiver
        // exists.
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // Android 13 and later take an explicit export flag; the completion broadcast comes
            // from the system download service, so the receiver is exported.
            activity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            activity.registerReceiver(receiver, filter);
        }
        try {
            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(adInfo.getDownloadUrl()))
                    .setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
                    .setDestinationInExternalFilesDir(activity, Environment.DIRECTORY_DOWNLOADS,
                            adInfo.getVideoId() + ".apk");
            downloadId = manager.enqueue(request);
            Logger.log("开始下载 " + adInfo.getDownloadUrl());
        } catch (RuntimeException e) {
            Logger.error("下载失败: " + e);
            // Errors in request setup or enqueue are reported as failure right away; the receiver
            // stays registered until release.
            callback.onFailure(-1, adInfo.getVideoId());
        }
    }

    public void release() {
        activity.unregisterReceiver(receiver);
    }
}
