/*
 * Describes an operation outcome as one of three codes plus a message; static factories build each
 * code, and the is-methods test the code by enum identity.
 */
package com.tordania.xtsdk.bean;

/**
 * 操作结果
 */
public class XTSdkState {

    public enum Code {
        success,    // 成功
        cancel,        // 取消
        error        // 错误
    }

    /**
     * Both fields are public and mutable; if code is null, isCancel, isError and isSuccess all
     * return false.
     */
    public Code   code = null;
    public String msg  = null;

    public XTSdkState(Code code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    /**
     * 取消
     *
     * @param msg
     * @return
     */
    public static XTSdkState getCodeCancel(String msg) {
        return new XTSdkState(Code.cancel, msg);
    }

    /**
     * 错误
     *
     * @param msg
     * @return
     */
    public static XTSdkState getCodeError(String msg) {
        return new XTSdkState(Code.error, msg);
    }

    /**
     * 成功
     *
     * @param msg
     * @return
     */
    public static XTSdkState getCodeSuccess(String msg) {
        return new XTSdkState(Code.success, msg);
    }

    /**
     * 是否取消
     *
     * @return
     */
    public boolean isCancel() {
        // Comparing enum constants with == is exact because each constant is a single instance.
        return code == Code.cancel;
    }

    /**
     * 是否错误
     *
     * @return
     */
    public boolean isError() {
        return code == Code.error;
    }

    /**
     * 是否成功
     *
     * @return
     */
    public boolean isSuccess() {
        return code == Code.success;
    }

    @Override
    public String toString() {
        return "BRSdkState{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
