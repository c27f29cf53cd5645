package com.example.libtalksdk;

import android.content.Context;

import com.tendcloud.tenddata.TDGAAccount;
import com.tendcloud.tenddata.TDGAVirtualCurrency;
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
        TDGAAccount.setAccount(account);
    }

    public static void onEvent(String eventId, Map<String, Object> map) {
        TalkingDataGA.onEvent(eventId, map);
    }

    // Prices in the game's table are US dollars, paid through Google Play; the game names no virtual currency amount.
    public static void onChargeRequest(String productId, String orderId, double price) {
        TDGAVirtualCurrency.onChargeRequest(orderId, productId, price, "USD", 0, "GooglePlay");
    }

    public static void onChargeSuccess(String orderId) {
        TDGAVirtualCurrency.onChargeSuccess(orderId);
    }
}
