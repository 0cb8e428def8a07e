/*
 * Holds a payment result: an order number, an Integer order amount, a list of untyped data and a
 * MainPayData with a pay URL. All of them are null until set, and the class has plain accessors
 * and no logic.
 */
package com.tordania.xtsdk.bean;

import java.util.List;

/**
 * 支付结果
 */
public class XTSdkPayResult {

    /**
     * The wildcard type lets any list be stored, but its elements read back only as Object.
     */
    private List<?> appstorePayData;
    private MainPayData mainPayData;
    private Integer orderMoneyFen;
    private String orderNum;
    public List<?> getAppstorePayData() {
        return appstorePayData;
    }

    public MainPayData getMainPayData() {
        return mainPayData;
    }

    public Integer getOrderMoneyFen() {
        return orderMoneyFen;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public void setAppstorePayData(List<?> appstorePayData) {
        this.appstorePayData = appstorePayData;
    }

    public void setMainPayData(MainPayData mainPayData) {
        this.mainPayData = mainPayData;
    }

    public void setOrderMoneyFen(Integer orderMoneyFen) {
        this.orderMoneyFen = orderMoneyFen;
    }

    public void setOrderNum(String orderNum) {
        this.orderNum = orderNum;
    }



    /**
     * Non-static inner class, so building one directly needs an XTSdkPayResult instance, as in
     * result.new MainPayData(url).
     */
    public class MainPayData {
        private String payUrl;

        public MainPayData(String payUrl) {
            this.payUrl = payUrl;
        }

        public String getPayUrl() {
            return payUrl;
        }

        public void setPayUrl(String payUrl) {
            this.payUrl = payUrl;
        }
    }

}
