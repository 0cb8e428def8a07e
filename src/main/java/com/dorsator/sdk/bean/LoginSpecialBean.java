/*
 * Same shape as LoginBean but with username and prefix fields: toJson sends device "1" without
 * username or gameid, while toTreeMap carries both, with gameid as text and device "2".
 */
package com.dorsator.sdk.bean;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginSpecialBean extends BaseBean {

    public String appid;
    public String appkey;
    public String username;
    public int gameid;
    public String prefix;
    public String channelToken;
    public String imeil;
    public String ext;


    @Override
    public String toJson() {
        String json ;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appid);
            jsonObject.put("appkey", appkey);
            jsonObject.put("imeil", imeil);
            // prefix is sent under the "channel_mark" key in both renderings.
            jsonObject.put("channel_mark", prefix);
            jsonObject.put("device", "1");
            jsonObject.put("channelToken", channelToken);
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
        // username; a null appid becomes the text "null" through concatenation.
        treeMap.put("appid", appid + "");  //游戏应用Id
        treeMap.put("username", username);  //玩家id
        treeMap.put("imeil", imeil);  //设备唯一id
        treeMap.put("gameid", gameid + "");
        treeMap.put("channel_mark", prefix);  // 渠道标识
        treeMap.put("channelToken", channelToken);   //渠道token
        treeMap.put("device", "2");
        treeMap.put("ext", ext);

        return treeMap;
    }
}
