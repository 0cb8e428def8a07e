/*
 * A plain holder whose setters store values as given, with no checks.
 */
package com.dorsator.sdk.listener;

/**
 * A login result as the game receives it.
 */
public class LoginResultParam {
    /**
     * code stays 0 and the Strings stay null until their setters are called.
     */
    private int code;
    private String userid;
    private String username;
    private String token;
    private String sign;
    private String extparam;
    /**
     * Stored as a long and 0 until set; nothing here converts its units.
     */
    private long logintime;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public String getExtparam() {
        return extparam;
    }

    public void setExtparam(String extparam) {
        this.extparam = extparam;
    }

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }
}
