/*
 * The fields are public and set directly. Price and count stay text, and status is 0 until
 * assigned.
 */
package com.n7277p.sdk;

/**
 * An order the server created.
 */
public class PayOrder {
    public String orderCode;
    public String callBack;
    public String extension;
    public int status;
    public String productPrice;
    public String productCount;
    public String notifyUrl;
    public String webChannelUrl;
}
