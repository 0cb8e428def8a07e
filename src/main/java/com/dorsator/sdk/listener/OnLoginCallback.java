package com.dorsator.sdk.listener;

/**
 * 登录回调
 */

public interface OnLoginCallback {
    /**
     * 登录成功回调
     * @param resultParam
     */
    void onLoginSuccess(LoginResultParam resultParam);


    /**
     * 登录失败回调
     * @param code
     * @param message
     */
    void onLoginFailure(int code,String message);

}
