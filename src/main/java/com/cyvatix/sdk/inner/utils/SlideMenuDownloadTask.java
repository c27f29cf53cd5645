/*
 * Downloads one file through the system DownloadManager into the public Download folder as
 * name.apk, then reports completion through the callback with the DownloadInfo set beforehand. The
 * caller sets info, header item and callback, then calls start. start registers a receiver for the
 * completion broadcast before enqueueing, and cancel unregisters it. The receiver matches each
 * broadcast against downloadId, which start writes once enqueue returns.
 */
package com.cyvatix.sdk.inner.utils;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import hgsdk.HeaderItem;
import hgsdk.InteractionCallback;

/**
 * 用系统 DownloadManager 下载一个安装包到 Download 目录，下载结束（系统广播 ACTION_DOWNLOAD_COMPLETE）时
 * 把 DownloadInfo 交给回调
 */
public class SlideMenuDownloadTask {
    private final Context context;
    private DownloadInfo info;
    private HeaderItem item;
    private InteractionCallback<DownloadInfo> callback;
    /**
     * Stays -1 until enqueue returns an id; the receiver uses -2 as the default for a missing
     * extra, so a broadcast without an id never matches, even before enqueue.
     */
    private long downloadId = -1;
    private BroadcastReceiver receiver;

    public SlideMenuDownloadTask(Activity activity) {
        // Only the application context is kept, so the task holds no reference to the activity and
        // the receiver is registered on the application context.
        context = activity.getApplicationContext();
    }

    public void setInfo(DownloadInfo info) {
        this.info = info;
    }

    public void setHeaderItem(HeaderItem item) {
        this.item = item;
    }

    public HeaderItem getItem() {
        return item;
    }

    public void setCallback(InteractionCallback<DownloadInfo> callback) {
        this.callback = callback;
    }

    public void start(String name, String url) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        request.setTitle(name);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, name + ".apk");
        request.setMimeType("application/vnd.android.package-archive");
        receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // Completion broadcasts for every download arrive here, so only the one whose id
                // equals downloadId fires the callback.
                if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -2) == downloadId && callback != null) {
                    callback.onCallback(info);
                }
            }
        };
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // From Android 13 (TIRAMISU) registering a receiver needs an export flag; exported lets
        // the broadcast from the system's download service reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            context.registerReceiver(receiver, filter);
        }
        // Enqueueing comes after registration, so the receiver already exists when the download is
        // handed to the system.
        downloadId = ((DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE)).enqueue(request);
        Logger.log("download " + name + " id = " + downloadId);
    }

    /**
     * 不再等待下载结束（已下载的文件保留）
     */
    public void cancel() {
        // The null check lets cancel run twice or before start without unregistering a receiver
        // that is not registered.
        if (receiver != null) {
            context.unregisterReceiver(receiver);
            receiver = null;
        }
    }

    /**
     * Plain holder of what the caller wants back at completion: a position and an action type,
     * passed to the callback untouched.
     */
    public static class DownloadInfo {
        private int position;
        private int actionType;

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public int getActionType() {
            return actionType;
        }

        public void setActionType(int actionType) {
            this.actionType = actionType;
        }
    }
}
