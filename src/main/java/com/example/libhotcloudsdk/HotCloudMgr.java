package com.example.libhotcloudsdk;

import android.app.Application;

import com.reyun.tracking.sdk.Tracking;

/**
 * Stateless static pass-through to the Tracking SDK.
 */
public class HotCloudMgr {

    public static void initSdk(Application application,String key,String channelID){
        Tracking.initWithKeyAndChannelId(application, key, channelID);//你在热云的应用的app key以及app 的下载渠道
    }

    public static void setRegisterWithAccountID(String accountId)
    {
        // An empty account ID falls back to the tracking device ID; a null accountId throws
        // NullPointerException here.
        if(accountId.equals("")){
            Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
        }else {
            Tracking.setRegisterWithAccountID(accountId);//注册
        }
    }

    public static void setLoginSuccessBusiness(String accountId)
    {
        Tracking.setLoginSuccessBusiness(accountId);
    }

    public static void setEvent(String eventName)
    {
        Tracking.setEvent(eventName);
    }

    public static void exitSdk()
    {

        Tracking.exitSdk();
    }
}
