package com.reyun.tracking.sdk;

import android.app.Application;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/**
 * Stand-in for the Reyun tracking SDK: keeps what it is given. The device id is the
 * application's ANDROID_ID, or a random id when the device has none.
 */
public final class Tracking {
    public static String appKey;
    public static String channelId;
    public static String registeredAccountId;
    public static String loginAccountId;
    public static final List<String> events = new ArrayList<>();
    public static boolean running;
    private static String deviceId;

    private Tracking() {
    }

    public static void initWithKeyAndChannelId(Application application, String key, String channel) {
        appKey = key;
        channelId = channel;
        deviceId = Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (deviceId == null || deviceId.isEmpty()) {
            deviceId = UUID.randomUUID().toString();
        }
        running = true;
    }

    public static String getDeviceId() {
        return deviceId;
    }

    public static void setRegisterWithAccountID(String accountId) {
        registeredAccountId = accountId;
    }

    public static void setLoginSuccessBusiness(String accountId) {
        loginAccountId = accountId;
    }

    public static void setEvent(String name) {
        // Only adds the name to events, whereas the Reyun SDK itself reports each event to its
        // servers.
        events.add(name);
    }

    public static void exitSdk() {
        running = false;
    }
}
