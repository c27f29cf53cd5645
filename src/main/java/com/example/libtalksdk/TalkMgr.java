package com.example.libtalksdk;

import android.content.Context;

import com.tendcloud.tenddata.TalkingDataGA;

import java.util.Map;

/**
 * Stateless static pass-through to the TalkingData game analytics SDK.
 */
public class TalkMgr {

    public static void initSkd(Context context, String appId, String channel) {
        TalkingDataGA.init(context, appId, channel);
    }

    public static void setAccount(String account) {
        TalkingDataGA.setAccount(account);
    }

    public static void onEvent(String eventId, Map<String, Object> map) {
        TalkingDataGA.onEvent(eventId, map);
    }

    // Prices in the game's table are US dollars.
    public static void onChargeRequest(String productId, String orderId, double price) {
        TalkingDataGA.onChargeRequest(orderId, productId, price, "USD");
    }

    public static void onChargeSuccess(String orderId) {
        TalkingDataGA.onChargeSuccess(orderId);
    }
}
