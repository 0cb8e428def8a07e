package com.tordania.xtsdk.bean;

/**
 * A server reply: code 1 is success, any other code a refusal described by msg.
 */
public class BaseBean {
    private int code;
    private String msg;
    private Object data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public Object getData() {
        return data;
    }
}
