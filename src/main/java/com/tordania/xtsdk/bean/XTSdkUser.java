/*
 * Holds an openId and a token for a user; the no-argument constructor leaves both as empty
 * strings, while the two-argument constructor and the setters store whatever is passed, null
 * included.
 */
package com.tordania.xtsdk.bean;

/**
 * 用户相关数据
 */
public class XTSdkUser {

    private String openId = "";
    private String token  = "";

    public XTSdkUser() {

    }

    public XTSdkUser(String openId, String token) {
        this.openId = openId;
        this.token = token;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "XTSdkUser{" +
                "openId='" + openId + '\'' +
                ", token='" + token + '\'' +
                '}';
    }
}
