/*
 * Login request bean with two renderings: toJson builds a JSON string with device "1", and
 * toTreeMap builds a key-sorted map with device "2", where userid is written under "username" and
 * gameid as text.
 */
package com.dorsator.sdk.bean;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBean extends BaseBean {

    public String appid;   // 游戏应用Id
    public int gameid;   // 游戏Id
    public String appkey;       // 游戏appkey
    public String userid;   // 用户Id
    public String sign;
    public String imeil;   // 设备唯一Id
    public String ext;
    public String channel_mark;  // 渠道标识
    public String channelToken;  // 渠道方token

    @Override
    public String toJson() {
        String json ;
        JSONObject jsonObject = new JSONObject();
        try {
            // JSONObject.put with a null value removes the key, so unset String fields are simply
            // absent from the JSON.
            jsonObject.put("appid", appid);
            jsonObject.put("appkey", appkey);
            jsonObject.put("imeil", imeil);
            jsonObject.put("channel_mark", channel_mark);
            jsonObject.put("device", "1");
            jsonObject.put("channelToken", channelToken);
            jsonObject.put("userid", userid);
            jsonObject.put("ext", ext);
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

        // Keys come out sorted as appid, channelToken, channel_mark, device, ext, gameid, imeil,
        // username ('T' sorts before '_'); a null appid becomes "null" through concatenation,
        // while other null fields stay null values.
        treeMap.put("appid", appid + "");  //游戏应用Id
        treeMap.put("username", userid);  //玩家id
        treeMap.put("imeil", imeil);  //设备唯一id
        treeMap.put("gameid", gameid + "");
        treeMap.put("channel_mark", channel_mark);  // 渠道标识
        treeMap.put("channelToken", channelToken);   //渠道token
        treeMap.put("device", "2");
        treeMap.put("ext", ext);

        return treeMap;
    }
}
