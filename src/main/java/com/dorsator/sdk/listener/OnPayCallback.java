package com.dorsator.sdk.listener;

/**
 * 支付回调
 */

public interface OnPayCallback {
    /**
     * 支付成功回调
     * @param code
     * @param msg
     */
    void paySuccess(int code, String msg);

    /**
     * 支付失败回调
     * @param code
     * @param msg
     */
    void payError(int code, String msg);

}
