/*
 * Reads the purchase fields from the JSON given to the constructor; a purchase whose JSON does not
 * parse cannot be made.
 */
package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

/** Stand-in for Play Billing 3.x's purchase, read from the Play Store's purchase JSON. */
public class Purchase {
    private final String originalJson;
    private final String signature;
    private final JSONObject info;

    public Purchase(String jsonPurchaseInfo, String signature) {
        this.originalJson = jsonPurchaseInfo;
        this.signature = signature;
        try {
            info = new JSONObject(jsonPurchaseInfo);
        } catch (JSONException e) {
            // Here bad JSON throws an unchecked IllegalArgumentException, whereas Play Billing's
            // constructor declares and throws JSONException.
            throw new IllegalArgumentException(e);
        }
    }

    public int getPurchaseState() {
        // purchaseState 0 in the JSON is a completed purchase, 4 a pending one
        switch (info.optInt("purchaseState", 1)) {
            case 0:
                return PurchaseState.PURCHASED;
            case 4:
                return PurchaseState.PENDING;
            default:
                return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public boolean isAcknowledged() {
        return info.optBoolean("acknowledged", true);
    }

    public String getPurchaseToken() {
        return info.optString("purchaseToken");
    }

    public String getSku() {
        return info.optString("productId");
    }

    public String getPackageName() {
        return info.optString("packageName");
    }

    @Override
    public String toString() {
        return "Purchase. Json: " + originalJson;
    }

    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;

        private PurchaseState() {
        }
    }

    public static class PurchasesResult {
        private final BillingResult billingResult;
        private final List<Purchase> purchasesList;

        PurchasesResult(BillingResult billingResult, List<Purchase> purchasesList) {
            this.billingResult = billingResult;
            this.purchasesList = purchasesList;
        }

        public List<Purchase> getPurchasesList() {
            return purchasesList;
        }

        @Override
        public String toString() {
            return "PurchasesResult{" + billingResult + ", purchases=" + purchasesList + "}";
        }
    }
}
