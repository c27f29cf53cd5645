/*
 * Fans out game analytics events to Talk, AppsFlyer and Firebase, and reports purchases with
 * prices looked up from product ids. Event parameters arrive as a flat JSON object string that is
 * copied into a map for Talk and AppsFlyer and into a Bundle for Firebase. init must run before
 * setEvent or sendPayManage, because both log through the static Firebase instance it sets.
 */
package com.ae.game;

import android.app.Activity;
import android.os.Bundle;

import com.appsflyer.AppsFlyerLib;
import com.example.libtalksdk.TalkMgr;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.json.JSONObject;

public class StatisticsEventMgr {

    /**
     * Set by init and null before that call.
     */
    public static FirebaseAnalytics mFirebaseAnalytics;

    public static void loginSuccessful(String account) {
        TalkMgr.setAccount(account);
    }

    /**
     * For label {"lv":3}, Talk gets eventID with lv="3", AppsFlyer gets a fixed Event_Statistics
     * event with lv and Event=eventID, and Firebase gets eventID with lv. Invalid or null JSON
     * throws before anything is sent, and the exception is dropped.
     */
    public static void setEvent(String eventID, String label) {
        try {
            //JSON解析
            JSONObject jsonObject = new JSONObject(label);
            //定义接受类型
            Map<String, Object> map = new HashMap<>();
            //获取json字符串的key
            Iterator<String> keys = jsonObject.keys();
            Bundle bundle = new Bundle();
            while (keys.hasNext()) {
                String key = keys.next();
                //根据key获取json字符串中对应的值
                String value = jsonObject.getString(key);
                //map中加入解析出来的信息
                map.put(key, value);
                bundle.putString(key, value);
            }

            TalkMgr.onEvent(eventID, map);

            // Event goes into the map after the Talk call and never into the bundle, so Firebase
            // does not receive it.
            map.put("Event",eventID); //填入事件名称
            AppsFlyerLib.getInstance().trackEvent(AppActivity.ref(), "Event_Statistics", map);

            mFirebaseAnalytics.logEvent(eventID,bundle);
        } catch (Exception e) {

        }
    }

    public static void init(Activity activity) {
        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
    }

    /**
     * Same fan-out as setEvent, except that AppsFlyer records the event under eventID itself
     * instead of the shared Event_Statistics name.
     */
    public static void sendPayManage(String eventID, String label) {
        try {
            //JSON解析
            JSONObject jsonObject = new JSONObject(label);
            //定义接受类型
            Map<String, Object> map = new HashMap<>();
            //获取json字符串的key
            Iterator<String> keys = jsonObject.keys();
            Bundle bundle = new Bundle();
            while (keys.hasNext()) {
                String key = keys.next();
                //根据key获取json字符串中对应的值
                String value = jsonObject.getString(key);
                //map中加入解析出来的信息
                map.put(key, value);
                bundle.putString(key, value);

            }

            TalkMgr.onEvent(eventID, map);

            map.put("Event",eventID); //填入事件名称
            AppsFlyerLib.getInstance().trackEvent(AppActivity.ref(), eventID, map);

            mFirebaseAnalytics.logEvent(eventID, bundle);
        } catch (Exception e) {

        }
    }


    public static void onChargeRequest(String productId, String orderID) {
        // The amount sent to Talk comes from getPrice, so an id outside its table is reported as
        // 4.99.
        TalkMgr.onChargeRequest(productId, orderID, getPrice(productId));
    }

    public static void onChargeSuccess(String orderID) {
        TalkMgr.onChargeSuccess(orderID);
    }

    //google pay event
    public static void goglePayEvent(String productId, String orderID) {
        // Builds an AppsFlyer af_purchase with the price from getPrice, always in USD, with
        // quantity 1 and receipt id "0".
        Map<String, Object> purchaseEvent = new HashMap<>();
        purchaseEvent.put("af_revenue", getPrice(productId));
        purchaseEvent.put("af_currency", "USD");
        purchaseEvent.put("af_quantity", 1);
        purchaseEvent.put("af_content_id", productId);
        purchaseEvent.put("order_id", orderID);
        purchaseEvent.put("af_receipt_id", "0");
        AppsFlyerLib.getInstance().trackEvent(AppActivity.ref(), "af_purchase", purchaseEvent);
    }

    /**
     * Maps a product id to its price, falling back to 4.99 for an unknown or null id; for example
     * ws.d.zz.a05 yields 12.99 while ws.d.zz.a99 yields 4.99.
     */
    public static Double getPrice(String payId) {
        Double price = 4.99;
        if ("ws.d.zz.a01".equals(payId)) {
            price = 4.99;
        } else if ("ws.d.zz.a02".equals(payId)) {
            price = 9.99;
        } else if ("ws.d.zz.a017".equals(payId)) {
            price = 1.99;
        } else if ("ws.d.zz.a03".equals(payId)) {
            price = 1.99;
        } else if ("ws.d.zz.a04".equals(payId)) {
            price = 9.99;
        } else if ("ws.d.zz.a05".equals(payId)) {
            price = 12.99;
        } else if ("ws.d.zz.a011".equals(payId)) {
            price = 0.99;
        } else if ("ws.d.zz.a012".equals(payId)) {
            price = 4.99;
        } else if ("ws.d.zz.a013".equals(payId)) {
            price = 9.99;
        } else if ("ws.d.zz.a014".equals(payId)) {
            price = 19.99;
        } else if ("ws.d.zz.a015".equals(payId)) {
            price = 49.99;
        } else if ("ws.d.zz.a016".equals(payId)) {
            price = 99.99;
        }
        return price;
    }
}
