/*
 * Carries one payment request as string fields, most defaulting to empty, with getMoneyIntByFen
 * converting the yuan amount to fen.
 */
package com.dorsator.sdk.listener;

import java.math.BigDecimal;

/**
 * SDK 支付参数
 */

public class PayParam {

    /**
     * 游戏角色id
     */
    public String roleId = "";
    /**
     * 游戏角色名称
     */
    public String roleName = "";
    /**
     * 游戏角色等级
     */
    public String roleLevel = "";
    /**
     * 充值金额 以元为单位
     */
    public String money = "";//单位是元
    /**
     * 区服ID
     */
    public String serverid = "";
    /**
     * 计费点名字摘要
     */
    public String productName="";
    /**
     * 计费点详情描述
     */
    public String productDesc="";
    /**
     * 订单透传参数
     */
    public String attach="";
    /**
     * 区服名
     */
    public String serverName="";
    public String power="0";
    public String ext="1";
    public String productid="0";

    /**
     * Multiplies the yuan string by 100 and truncates: "6.5" gives 650 and "0.015" gives 1; the
     * default empty money throws NumberFormatException.
     */
    public int getMoneyIntByFen(){
        return new BigDecimal(money).multiply(new BigDecimal(100)).intValue();
    }

}
