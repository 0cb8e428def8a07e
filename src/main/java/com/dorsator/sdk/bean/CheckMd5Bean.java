/*
 * Holds the fields of an md5 check request and renders them as a JSON string or as a key-sorted
 * TreeMap; both renderings write prefix under "channel_mark" and a fixed device of "2".
 */
package com.dorsator.sdk.bean;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CheckMd5Bean extends BaseBean {

    public int gameid;
    public String appid;
    public String sign;
    public String imeil;  // 手机or 设备imeil号
    public String prefix; // 渠道标识
    public String packageName;
    public String md5;

    @Override
    public String toJson() {
        String json ;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appid);
            jsonObject.put("sign", sign);
            jsonObject.put("imeil", imeil);
            // gameid goes in as a JSON number here, while toTreeMap turns it into text.
            jsonObject.put("gameid", gameid);
            jsonObject.put("channel_mark", prefix);
            jsonObject.put("device", "2");
            jsonObject.put("package_name", packageName);
            jsonObject.put("md5", md5);
            json = jsonObject.toString();

        } catch (JSONException e) {
            // On JSONException the result is "" rather than partly built JSON.
            json = "";
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public TreeMap<String, String> toTreeMap() {
        TreeMap<String, String> treeMap = new TreeMap<>() ;

        // TreeMap sorts keys, so the map iterates as appid, channel_mark, device, gameid, imeil,
        // md5, package_name; concatenating "" turns a null appid into the text "null".
        treeMap.put("appid", appid + "");
        treeMap.put("imeil", imeil);
        treeMap.put("gameid", gameid + "");
        treeMap.put("channel_mark", prefix);  // 渠道标识
        treeMap.put("device", "2");
        treeMap.put("package_name",packageName);
        treeMap.put("md5",md5);

        return treeMap;
    }
}
