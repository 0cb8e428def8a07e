package com.dorsator.sdk.listener;

/**
 * 登出回调.
 */

public interface OnLogoutCallback {
    /**
     * 登出成功回调
     */
    void onSuccess();

}
