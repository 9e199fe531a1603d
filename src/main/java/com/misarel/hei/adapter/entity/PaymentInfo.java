/*
 * Carries one order from the game to a pay adapter. All four fields are set once in the
 * constructor and are only read back.
 */
package com.misarel.hei.adapter.entity;

public class PaymentInfo {

    private final String orderId;
    private final String name;
    /**
     * Kept as text, such as "6.00"; nothing here parses it.
     */
    private final String price;
    /** The order response JSON from the SDK's server. */
    private final String response;

    public PaymentInfo(String orderId, String name, String price, String response) {
        this.orderId = orderId;
        this.name = name;
        this.price = price;
        this.response = response;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getName() {
        return name;
    }

    public String getPrice() {
        return price;
    }

    public String getResponse() {
        return response;
    }
}
