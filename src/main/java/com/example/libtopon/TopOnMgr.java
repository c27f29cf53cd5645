/*
 * Static pass-through to TopOn's ATSDK: initSdk initializes it with the app id and key, and
 * setChannel sets the channel.
 */
package com.example.libtopon;

import android.content.Context;

import com.anythink.core.api.ATSDK;

/**
 * Stateless static pass-through to the TopOn SDK.
 */
public class TopOnMgr {

    public static void initSdk(Context context, String appId, String appKey) {
        ATSDK.init(context, appId, appKey);
    }

    public static void setChannel(String channel) {
        ATSDK.setChannel(channel);
    }
}
