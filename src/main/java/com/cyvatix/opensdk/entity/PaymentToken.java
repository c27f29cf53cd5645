/*
 * Read-only result of a payment, holding the platform order id, the game's order id and the amount
 * as strings, and able to print itself as a small JSON object.
 */
package com.cyvatix.opensdk.entity;

import androidx.annotation.NonNull;

/**
 * Holds the payment result delivered through IFManager's payment callback.
 */
public class PaymentToken {
    /**
     * 平台订单号
     */
    private String orderId;
    /**
     * 游戏订单号
     */
    private String cpOrderId;
    /**
     * 金额
     */
    private String price;

    public PaymentToken(String orderId, String cpOrderId, String price) {
        this.orderId = orderId;
        this.cpOrderId = cpOrderId;
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getCpOrderId() {
        return cpOrderId;
    }

    public String getPrice() {
        return price;
    }

    @NonNull
    @Override
    public String toString() {
        // Every value is written as a quoted JSON string, e.g. orderId A1, cpOrderId B2 and price
        // 6 give {"orderId":"A1","cpOrderId":"B2","price":"6"}.
        return "{\"orderId\":\"" + orderId +
                "\",\"cpOrderId\":\"" + cpOrderId +
                "\",\"price\":\"" + price +
                "\"}";
    }
}
