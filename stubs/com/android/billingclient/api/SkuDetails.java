package com.android.billingclient.api;

/** Stand-in for Play Billing's product details: the product's JSON as the store lists it. */
public class SkuDetails {
    private final String originalJson;

    public SkuDetails(String jsonSkuDetails) {
        this.originalJson = jsonSkuDetails;
    }

    @Override
    public String toString() {
        return "SkuDetails: " + originalJson;
    }
}
