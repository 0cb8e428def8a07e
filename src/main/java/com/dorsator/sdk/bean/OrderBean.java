/*
 * Holds an order request's fields and gives them in two forms: JSON text and a key-sorted map.
 * Both forms send prefix under the name channel_mark and always send device as "2". Only the JSON
 * form includes sign.
 */
package com.dorsator.sdk.bean;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields are public and set directly, with no checks; the two int ids are 0 until assigned.
 */
public class OrderBean extends BaseBean {

    public int appid;
    public String sign;
    public String ext;
    public String third_userid;
    public String imeil;  // 手机or 设备imeil号
    public String attach;
    public String amount;
    public String serverid;    // 服务器id
    public String roleid;
    public int gameid;  // 游戏id
    public String prefix; // 渠道标识
    public String token;

    @Override
    public String toJson() {
        // org.json drops a key whose value is null on put, so any unset String field is missing
        // from the JSON.
        String json ;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appid);
            jsonObject.put("sign", sign);
            jsonObject.put("third_userid", third_userid);
            jsonObject.put("imeil", imeil);
            jsonObject.put("gameid", gameid);
            jsonObject.put("channel_mark", prefix);
            jsonObject.put("device", "2");
            jsonObject.put("ext", ext);
            jsonObject.put("amount", amount);
            jsonObject.put("serverid", serverid);
            jsonObject.put("attach", attach);
            jsonObject.put("roleid", roleid);
            jsonObject.put("token", token);
            json = jsonObject.toString();

        } catch (JSONException e) {
            // A JSON failure gives an empty string instead of throwing, so callers must treat ""
            // as failed.
            json = "";
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public TreeMap<String, String> toTreeMap() {
        TreeMap<String, String> treeMap = new TreeMap<>() ;

        // The TreeMap keeps keys in alphabetical order and keeps null values as null entries,
        // unlike the JSON form. The ints become decimal text, for example "0" when unset.
        treeMap.put("appid", appid + "");  //游戏应用Id
        treeMap.put("third_userid", third_userid);  //玩家id
        treeMap.put("imeil", imeil);  //设备唯一id
        treeMap.put("gameid", gameid + "");
        treeMap.put("channel_mark", prefix);  // 渠道标识
        treeMap.put("device", "2");
        treeMap.put("ext", ext);
        treeMap.put("amount",amount);
        treeMap.put("serverid",serverid);  //游戏服务器id
        treeMap.put("attach",attach);
        treeMap.put("roleid",roleid);
        treeMap.put("token",token);

        return treeMap;
    }
}
