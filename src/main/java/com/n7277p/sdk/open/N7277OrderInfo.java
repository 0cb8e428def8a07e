/*
 * Holds an order as the game builds it. Each setter returns this, so an order is built in one
 * chained expression. toMap renames the fields to the request's snake_case names and leaves out
 * any that are unset. toString is built from toMap, so it shows only the set fields.
 */
package com.n7277p.sdk.open;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * An order as the game hands it to the channel; the price is in yuan, e.g. "6.00".
 */
public class N7277OrderInfo implements Serializable {
    private String orderID;
    private String price;
    /**
     * count defaults to "1" and has no getter, so it leaves the object only through toMap.
     */
    private String count = "1";
    private String productId;
    private String productName;
    private String roleId;
    private String roleName;
    private String roleLevel;
    private String serverId;
    private String serverName;

    public String getOrderID() {
        return orderID;
    }

    /**
     * Stores any text without checks; passing null removes the field from toMap.
     */
    public N7277OrderInfo setOrderID(String orderID) {
        this.orderID = orderID;
        return this;
    }

    public String getPrice() {
        return price;
    }

    public N7277OrderInfo setPrice(String price) {
        this.price = price;
        return this;
    }

    public N7277OrderInfo setCount(String count) {
        this.count = count;
        return this;
    }

    public String getProductId() {
        return productId;
    }

    public N7277OrderInfo setProductId(String productId) {
        this.productId = productId;
        return this;
    }

    public String getProductName() {
        return productName;
    }

    public N7277OrderInfo setProductName(String productName) {
        this.productName = productName;
        return this;
    }

    public String getRoleId() {
        return roleId;
    }

    public N7277OrderInfo setRoleId(String roleId) {
        this.roleId = roleId;
        return this;
    }

    public String getRoleName() {
        return roleName;
    }

    public N7277OrderInfo setRoleName(String roleName) {
        this.roleName = roleName;
        return this;
    }

    public String getRoleLevel() {
        return roleLevel;
    }

    public N7277OrderInfo setRoleLevel(String roleLevel) {
        this.roleLevel = roleLevel;
        return this;
    }

    public String getServerId() {
        return serverId;
    }

    public N7277OrderInfo setServerId(String serverId) {
        this.serverId = serverId;
        return this;
    }

    public String getServerName() {
        return serverName;
    }

    public N7277OrderInfo setServerName(String serverName) {
        this.serverName = serverName;
        return this;
    }

    /** The order's fields under the order request's names; a fresh map each call. */
    public Map<String, String> toMap() {
        Map<String, String> map = new HashMap<>();
        map.put("order_id", orderID);
        map.put("price", price);
        map.put("count", count);
        map.put("product_id", productId);
        map.put("product_name", productName);
        map.put("role_id", roleId);
        map.put("role_name", roleName);
        map.put("role_level", roleLevel);
        map.put("server_id", serverId);
        map.put("server_name", serverName);
        // Null values are removed, while empty strings stay. An order with only orderID and price
        // set gives three entries: order_id, price and count "1".
        map.values().removeIf(value -> value == null);
        return map;
    }

    @Override
    public String toString() {
        // The entries come from a HashMap, so their order in this text is not fixed.
        return "N7277OrderInfo" + toMap();
    }
}
