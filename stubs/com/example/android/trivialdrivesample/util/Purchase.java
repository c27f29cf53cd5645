package com.example.android.trivialdrivesample.util;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the in-app billing helper's purchase: the Play Store's purchase JSON, its signature and item type. */
public class Purchase {
    private final String itemType;
    private final String originalJson;
    private final String signature;
    private final JSONObject info;

    public Purchase(String itemType, String originalJson, String signature) {
        this.itemType = itemType;
        this.originalJson = originalJson;
        this.signature = signature;
        try {
            info = new JSONObject(originalJson);
        } catch (JSONException e) {
            // Malformed JSON throws IllegalArgumentException here, where the real class's
            // constructor throws the checked JSONException.
            throw new IllegalArgumentException(e);
        }
    }

    public String getItemType() {
        return itemType;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }

    public String getDeveloperPayload() {
        return info.optString("developerPayload");
    }

    String getSku() {
        return info.optString("productId");
    }

    String getToken() {
        return info.optString("purchaseToken");
    }

    @Override
    public String toString() {
        return "PurchaseInfo(type:" + itemType + "):" + originalJson;
    }
}
