/*
 * Process-wide holder of the QQ Tencent instance and the WeChat IWXAPI, both created from their
 * app ids in initApi. getInstance returns null until initApi has run, and each later initApi call
 * replaces the held instance with a new one.
 */
package com.ae.login.utils;

import android.content.Context;

import com.ae.login.constants.QQConstans;
import com.ae.login.constants.WXConstants;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.Tencent;

/**
 * 持有 QQ 和微信 SDK 的接口对象。
 */
public class ApiManager {
    private static ApiManager instance;
    private Tencent tencent;
    private IWXAPI wxapi;

    public static void initApi(Context context) {
        ApiManager manager = new ApiManager();
        manager.tencent = Tencent.createInstance(QQConstans.APP_ID, context);
        manager.wxapi = WXAPIFactory.createWXAPI(context, WXConstants.APP_ID, true);
        // Assigned only after both SDK objects are set on the new manager.
        instance = manager;
    }

    public static ApiManager getInstance() {
        return instance;
    }

    public Tencent getTencent() {
        return tencent;
    }

    public IWXAPI getWxapi() {
        return wxapi;
    }
}
