package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;

/**
 * Stand-in for the WeChat SDK's factory. Its API object asks the package manager whether the
 * WeChat app is installed and hands a request to that app as an intent with the request's fields
 * as extras; the WeChat app answers the game through its own entry activity.
 */
public final class WXAPIFactory {
    public static final String WECHAT_PACKAGE = "com.tencent.mm";
    public static final String ACTION_SEND_REQ = "com.tencent.mm.action.SEND_REQ";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(final Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                try {
                    context.getPackageManager().getPackageInfo(WECHAT_PACKAGE, 0);
                    return true;
                } catch (PackageManager.NameNotFoundException e) {
                    return false;
                }
            }

            @Override
            public boolean sendReq(BaseReq req) {
                if (!isWXAppInstalled()) {
                    return false;
                }
                Bundle extras = new Bundle();
                req.toBundle(extras);
                extras.putString("_wxapi_appid", appId);
                extras.putString("_wxapi_caller_package", context.getPackageName());
                context.startActivity(new Intent(ACTION_SEND_REQ).setPackage(WECHAT_PACKAGE)
                        .putExtras(extras).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                return true;
            }
        };
    }
}
