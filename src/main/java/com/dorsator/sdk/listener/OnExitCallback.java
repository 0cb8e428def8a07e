package com.dorsator.sdk.listener;

/**
 * 退出回调.
 */

public interface OnExitCallback {

    /**
     * SDK退出回调
     */
    void success();

    /**
     * 退出失败回调
     */
    void fail();
}
