package com.dorsator.sdk.listener;

/**
 * 获取认证信息回调
 */

public interface OnVerifiedInfoCallback {
    /**
     * @param result  认证信息的实体类
     */
    void requestSucc(VerifiedInfoResult result);


    /**
     * 请求认证信息失败回调
     * @param code 错误码
     * @param msg 错误信息
     */
    void requestFail(int code,String msg);

}
