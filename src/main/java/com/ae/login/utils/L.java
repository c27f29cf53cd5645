/*
 * Writes info-level log lines under one fixed tag shared by the login code.
 */
package com.ae.login.utils;

import android.util.Log;

/**
 * 登录模块的日志。
 */
public class L {
    private static final String TAG = "LoginMgr";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }
}
