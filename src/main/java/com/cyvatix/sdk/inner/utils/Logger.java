/*
 * Static wrappers that write each message under the one TAG to the Android log; log and info both
 * log at info level, and e hands its message to error.
 */
package com.cyvatix.sdk.inner.utils;

import android.util.Log;

/**
 * SDK 日志，统一使用一个 tag
 */
public class Logger {
    public static final String TAG = "CyvaTixSDK";

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void info(String msg) {
        Log.i(TAG, msg);
    }

    public static void d(String msg) {
        Log.d(TAG, msg);
    }

    public static void error(String msg) {
        Log.e(TAG, msg);
    }

    public static void e(String msg) {
        error(msg);
    }
}
