package com.tendcloud.tenddata;

import android.content.Context;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TalkingData game analytics SDK: keeps what it is given. Charge requests are
 * kept by order id until their success arrives.
 */
public final class TalkingDataGA {
    public static String appId;
    public static String channel;
    public static String account;
    public static final List<Map.Entry<String, Map<String, Object>>> events = new ArrayList<>();
    public static final Map<String, Object[]> chargeRequests = new LinkedHashMap<>();
    public static final List<String> paidOrders = new ArrayList<>();

    private TalkingDataGA() {
    }

    public static void init(Context context, String id, String channelId) {
        appId = id;
        channel = channelId;
    }

    public static void setAccount(String accountId) {
        account = accountId;
    }

    public static void onEvent(String eventId, Map<String, Object> values) {
        events.add(new AbstractMap.SimpleEntry<>(eventId, new LinkedHashMap<>(values)));
    }

    public static void onChargeRequest(String orderId, String iapId, double amount, String currency) {
        chargeRequests.put(orderId, new Object[]{iapId, amount, currency});
    }

    public static void onChargeSuccess(String orderId) {
        if (chargeRequests.containsKey(orderId)) {
            paidOrders.add(orderId);
        }
    }
}
