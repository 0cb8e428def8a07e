/*
 * Extends the role record with five purchase fields whose setters return this, so calls can be
 * chained. Inherited XTSdkRole setters return XTSdkRole, so a chain that starts with one of them
 * loses access to the XTSdkPay setters unless it is cast back; calling the XTSdkPay setters first
 * avoids that.
 */
package com.tordania.xtsdk.bean;

/**
 * 支付请求信息
 */
public class XTSdkPay extends XTSdkRole {

    /**
     * Among these five fields only extInfo starts as an empty string; the other four start null,
     * so a getter on an unset field returns null.
     */
    private String extInfo      = "";
    private String productId    = null;
    private String product      = null;
    /**
     * The price stays as text; no parsing happens here.
     */
    private String productPrice = null;
    private String orderNum     = null;
    public String getExtInfo() {
        return extInfo;
    }

    public String getOrderNum() {
        return orderNum;
    }

    public String getProduct() {
        return product;
    }

    public String getProductId() {
        return productId;
    }

    public String getProductPrice() {
        return productPrice;
    }

    /**
     * 额外的支付信息
     *
     * @param extInfo
     * @return
     */
    public XTSdkPay setExtInfo(String extInfo) {
        this.extInfo = extInfo;
        return this;
    }

    public XTSdkPay setOrderNum(String orderNum) {
        this.orderNum = orderNum;
        return this;
    }

    /**
     * 游戏内的商品名
     *
     * @param product
     * @return
     */
    public XTSdkPay setProduct(String product) {
        this.product = product;
        return this;
    }

    /**
     * 游戏内商品id
     *
     * @param productId
     * @return
     */
    public XTSdkPay setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    /**
     * 商品价格
     *
     * @param productPrice
     * @return
     */
    public XTSdkPay setProductPrice(String productPrice) {
        this.productPrice = productPrice;
        return this;
    }
}
