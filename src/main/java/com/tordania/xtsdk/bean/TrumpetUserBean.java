/*
 * Pairs a remark string with a trumpetToken string, both stored and returned unchanged; the
 * constructor and setters accept null without checks.
 */
package com.tordania.xtsdk.bean;

public class TrumpetUserBean {
    private String remark;
    private String trumpetToken;

    public TrumpetUserBean(String remark, String trumpetToken) {
        this.remark = remark;
        this.trumpetToken = trumpetToken;
    }

    public String getRemark() {
        return remark;
    }

    public String getTrumpetToken() {
        return trumpetToken;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setTrumpetToken(String trumpetToken) {
        this.trumpetToken = trumpetToken;
    }
}
