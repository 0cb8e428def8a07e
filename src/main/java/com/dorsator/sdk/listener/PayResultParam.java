/*
 * A plain holder of two Strings, both null until set.
 */
package com.dorsator.sdk.listener;

/**
 * A pay result as the game receives it.
 */
public class PayResultParam {
    private String username;
    private String orderId;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }
}
