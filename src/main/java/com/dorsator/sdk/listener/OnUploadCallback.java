package com.dorsator.sdk.listener;

/**
 * 上传角色信息回调
 */

public interface OnUploadCallback {
    /**
     * 上传成功回调
     */
    void upLoadSucced();


    /**
     * 上传失败回调
     * @param code
     * @param msg
     */
    void upLoadFail(int code, String msg);

}
