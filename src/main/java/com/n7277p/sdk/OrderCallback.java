/*
 * Receives the outcome of creating an order: a PayOrder or a failure message.
 */
package com.n7277p.sdk;

public interface OrderCallback {
    void onFailed(String msg);

    void onSuccess(PayOrder payOrder);
}
