/*
 * Payment order bean: toJson puts the account, role, server and product fields in one JSON object
 * with device as the number 1, while toTreeMap keeps a smaller set in key order. uid, power and
 * ext start as "1", "0" and "1", so callers only set them when other values are needed.
 */
package com.dorsator.sdk.bean;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PayBean extends BaseBean {

    public String appid;
    public String appkey;
    public String imeil;
    public String prefix;
    public String token;
    /**
     * These defaults last until a caller overwrites the public field; uid goes only into the JSON
     * and ext only into the map.
     */
    public String uid = "1";
    public String amount;
    public String servername;
    public String serverid;
    public String roleid;
    public String rolename;
    public String rolelevel;
    public String power = "0";
    public String viplevel;
    public String rolebalance;
    public String cporderid;
    public String productid;
    public String productname;
    public String productdest;
    public String ext = "1";
    public String sign;

    @Override
    public String toJson() {
        String json ;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appid);
            jsonObject.put("appkey", appkey);
            jsonObject.put("imeil", imeil);
            jsonObject.put("channel_mark", prefix);
            // device is an int here, so the JSON holds 1 rather than the string "1" written by the
            // login beans.
            jsonObject.put("device", 1);
            jsonObject.put("amount", amount);
            jsonObject.put("token", token);
            jsonObject.put("uid", uid);
            jsonObject.put("servername", servername);
            jsonObject.put("serverid", serverid);
            jsonObject.put("roleid", roleid);
            jsonObject.put("rolename", rolename);
            jsonObject.put("rolelevel", rolelevel);
            jsonObject.put("power", power);
            jsonObject.put("viplevel", viplevel);
            jsonObject.put("rolebalance", rolebalance);
            jsonObject.put("productname", productname);
            jsonObject.put("productid", productid);
            jsonObject.put("cporderid", cporderid);
            jsonObject.put("productdest", productdest);

            json = jsonObject.toString();

        } catch (JSONException e) {
            json = "";
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public TreeMap<String, String> toTreeMap() {
        TreeMap<String, String> treeMap = new TreeMap<>() ;

        // The result iterates as amount, appid, channel_mark, ext, imeil, power, roleid,
        // rolelevel, rolename, serverid, token.
        treeMap.put("appid", appid + "");  //游戏应用Id
        treeMap.put("token", token);
        treeMap.put("imeil", imeil);  //设备唯一id
        treeMap.put("channel_mark", prefix);  // 渠道标识
        treeMap.put("amount",amount);
        treeMap.put("serverid",serverid);  //游戏服务器id
        treeMap.put("roleid",roleid);   // 角色id
        treeMap.put("rolename",rolename);  //角色名称
        treeMap.put("rolelevel",rolelevel);  //角色等级
        treeMap.put("power",power);  //战力值
        treeMap.put("ext",ext);  //默认值1


        return treeMap;
    }
}
