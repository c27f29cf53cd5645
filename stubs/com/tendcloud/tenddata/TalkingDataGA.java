package com.tendcloud.tenddata;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TalkingData game analytics SDK's set-up and events: keeps what it is given. The
 * account is kept by {@link TDGAAccount}, the charges by {@link TDGAVirtualCurrency}.
 */
public final class TalkingDataGA {
    public static String appId;
    public static String channel;
    public static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();

    private TalkingDataGA() {
    }

    public static void init(Context context, String id, String channelId) {
        appId = id;
        channel = channelId;
    }

    public static void onEvent(String eventId, Map<String, Object> values) {
        events.add(new AbstractMap.SimpleEntry<>(eventId, new LinkedHashMap<>(values)));
    }
}
