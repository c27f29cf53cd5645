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

    public static void setRegisterWithAccountID(String rid)
    {
        // An empty account ID falls back to the tracking device ID; a null rid throws
        // NullPointerException here.
        if(rid.equals("")){
            Tracking.setRegisterWithAccountID(Tracking.getDeviceId());
        }else {
            Tracking.setRegisterWithAccountID(rid);//注册
        }
    }

    public static void setLoginSuccessBusiness(String id)
    {
        Tracking.setLoginSuccessBusiness(id);
    }

    public static void setEvent(String id)
    {
        Tracking.setEvent(id);
    }

    public static void exitSdk()
    {

        Tracking.exitSdk();
    }
}
