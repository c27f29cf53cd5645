package com.tendcloud.tenddata;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the TalkingData game analytics SDK's charges: requests are kept by order id until
 * their success arrives.
 */
public final class TDGAVirtualCurrency {
    /**
     * Unlike TalkingData's SDK, which sends charges to its servers, these public collections keep
     * them in memory.
     */
    public static final Map<String, Object[]> chargeRequests = new LinkedHashMap<>();
    public static final List<String> paidOrders = new ArrayList<>();

    private TDGAVirtualCurrency() {
    }

    public static void onChargeRequest(String orderId, String iapId, double currencyAmount, String currencyType,
                                       double virtualCurrencyAmount, String paymentType) {
        chargeRequests.put(orderId, new Object[]{iapId, currencyAmount, currencyType, virtualCurrencyAmount, paymentType});
    }

    public static void onChargeSuccess(String orderId) {
        if (chargeRequests.containsKey(orderId)) {
            paidOrders.add(orderId);
        }
    }
}
