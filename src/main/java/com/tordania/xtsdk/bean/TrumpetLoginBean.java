/*
 * Groups three strings, an openId, a token and a trumpetToken, set together by the constructor or
 * singly by setters, with no checks, so any of them may be null.
 */
package com.tordania.xtsdk.bean;

public class TrumpetLoginBean {
    private String openId;
    private String token;
    private String trumpetToken;

    public TrumpetLoginBean(String openId, String token, String trumpetToken) {
        this.openId = openId;
        this.token = token;
        this.trumpetToken = trumpetToken;
    }

    public String getOpenId() {
        return openId;
    }

    public String getToken() {
        return token;
    }

    public String getTrumpetToken() {
        return trumpetToken;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setTrumpetToken(String trumpetToken) {
        this.trumpetToken = trumpetToken;
    }
}
