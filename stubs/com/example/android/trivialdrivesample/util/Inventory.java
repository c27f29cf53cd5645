package com.example.android.trivialdrivesample.util;

import java.util.HashMap;
import java.util.Map;

/** Stand-in for the in-app billing helper's inventory: the purchases the player owns, by product id. */
public class Inventory {
    private final Map<String, Purchase> purchases = new HashMap<>();

    void addPurchase(Purchase purchase) {
        purchases.put(purchase.getSku(), purchase);
    }

    public boolean hasPurchase(String sku) {
        return purchases.containsKey(sku);
    }

    public Purchase getPurchase(String sku) {
        return purchases.get(sku);
    }
}
