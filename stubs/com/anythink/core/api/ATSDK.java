package com.anythink.core.api;

import android.content.Context;

/** Stand-in for the TopOn ad SDK's set-up: keeps the app id, key and channel it is given. */
public final class ATSDK {
    public static String appId;
    public static String appKey;
    public static String channel;

    private ATSDK() {
    }

    public static void init(Context context, String id, String key) {
        appId = id;
        appKey = key;
    }

    public static void setChannel(String value) {
        channel = value;
    }
}
