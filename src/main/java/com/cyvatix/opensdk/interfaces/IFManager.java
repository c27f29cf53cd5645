/*
 * Keeps one process-wide callback each for initialization, sign-in, sign-out and payment in static
 * fields, so code that registers a callback and code that later reports a result share it without
 * passing objects around. Each setter replaces the earlier callback, and each getter returns null
 * until its setter has run.
 */
package com.cyvatix.opensdk.interfaces;

import com.cyvatix.opensdk.entity.AccountToken;
import com.cyvatix.opensdk.entity.PaymentToken;

public class IFManager {
    /**
     * SixkwMergeSDKMgr.initCyvaTixChannelSDK sets this before it calls initial.
     */
    private static ApiCallback<Void> mInitCallback;//初始化回调
    private static ApiCallback<AccountToken> mSignInCallback;//用户登录回调
    private static ApiCallback<Integer> mSignOutCallback;//注销回调
    private static ApiCallback<PaymentToken> mPaymentCallback;//支付回调

    public static ApiCallback<Void> getInitCallback() {
        return mInitCallback;
    }

    public static ApiCallback<PaymentToken> getPaymentCallback() {
        return mPaymentCallback;
    }

    public static ApiCallback<AccountToken> getSignInCallback() {
        return mSignInCallback;
    }

    public static ApiCallback<Integer> getSignOutCallback() {
        return mSignOutCallback;
    }

    public static void setInitCallback(ApiCallback<Void> mInitCallback) {
        IFManager.mInitCallback = mInitCallback;
    }

    public static void setPaymentCallback(ApiCallback<PaymentToken> mPaymentCallback) {
        IFManager.mPaymentCallback = mPaymentCallback;
    }

    public static void setSignInCallback(ApiCallback<AccountToken> mSignInCallback) {
        IFManager.mSignInCallback = mSignInCallback;
    }

    public static void setSignOutCallback(ApiCallback<Integer> mSignOutCallback) {
        IFManager.mSignOutCallback = mSignOutCallback;
    }
}
