package com.android.billingclient.api;

/** Stand-in for Play Billing's product details: the code only names the type (the stand-in store lists no products). */
public class SkuDetails {
    private SkuDetails() {
    }
}
