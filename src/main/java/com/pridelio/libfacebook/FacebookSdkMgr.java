/*
 * Initializes the Facebook SDK with the given context; call it before any FacebookLogin.login.
 */
package com.pridelio.libfacebook;

import android.content.Context;

import com.facebook.FacebookSdk;

/**
 * Facebook SDK 初始化，须在任何登录之前调用。
 */
public class FacebookSdkMgr {
    public static void initSdk(Context context) {
        FacebookSdk.sdkInitialize(context);
    }
}
