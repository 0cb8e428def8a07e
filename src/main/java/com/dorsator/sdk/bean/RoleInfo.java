/*
 * Role event bean: the int constants 1 to 6 name event kinds a caller can store in roleEvent, and
 * the string fields describe account, server and role. toJson adds device 1 plus token and uid,
 * while toTreeMap adds ext and sorts keys; roleEvent, roleCreateTime and sign go into neither
 * rendering.
 */
package com.dorsator.sdk.bean;

import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

public class RoleInfo extends BaseBean {

    /**
     * Event codes 1 through 6 for roleEvent; nothing here checks that roleEvent holds one of them.
     */
    public static final int CREATE_ROLE = 1;
    public static final int ROLE_LEVEL = 2;
    public static final int ENTER_SERVER = 3;
    public static final int PAY = 4;
    public static final int QUIT_GAME = 5;
    public static final int OTHER = 6;


    public String appid;
    public String token;
    public String uid;
    public String imeil;
    public String prefix;
    public String serverName;
    public String serverId;
    public String roleId;
    public String roleName;
    public String vipLevel;
    public String roleLevel;
    public String roleBalance;
    public String partyName;
    public String roleCreateTime;
    /**
     * power and ext default to "0" and "1"; the getters and setters below only read and replace
     * them, without checks.
     */
    public String power = "0";
    public String ext = "1";
    public int roleEvent;
    public String appkey;
    public String sign;

    public String getExt() {
        return ext;
    }

    public String getPower(){
        return power;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public void setPower(String power) {
        this.power = power;
    }

    @Override
    public String toJson() {
        String json ;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("appid", appid);
            jsonObject.put("appkey", appkey);
            jsonObject.put("imeil", imeil);
            jsonObject.put("channel_mark", prefix);
            // The camelCase fields are written under lower-case keys, so serverName becomes
            // "servername" and serverId becomes "serverid".
            jsonObject.put("device", 1);
            jsonObject.put("servername", serverName);
            jsonObject.put("serverid", serverId);
            jsonObject.put("roleid", roleId);
            jsonObject.put("rolename", roleName);
            jsonObject.put("viplevel", vipLevel);
            jsonObject.put("rolelevel", roleLevel);
            jsonObject.put("rolebalance", roleBalance);
            jsonObject.put("partyname", partyName);
            jsonObject.put("token", token);
            jsonObject.put("uid", uid);
            jsonObject.put("power", power);
            json = jsonObject.toString();

        } catch (JSONException e) {
            // On JSONException the method returns "" after printing the stack trace.
            json = "";
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public TreeMap<String, String> toTreeMap() {
        TreeMap<String, String> treeMap = new TreeMap<>() ;

        // The map iterates as appid, channel_mark, ext, imeil, partyname, power, rolebalance,
        // roleid, rolelevel, rolename, serverid, servername, token, viplevel.
        treeMap.put("appid", appid + "");  //游戏应用Id
        treeMap.put("token", token);
        treeMap.put("imeil", imeil);  //设备唯一id
        treeMap.put("channel_mark", prefix);  // 渠道标识
        treeMap.put("servername",serverName);
        treeMap.put("serverid",serverId);
        treeMap.put("roleid",roleId);
        treeMap.put("rolename",roleName);
        treeMap.put("viplevel",vipLevel);
        treeMap.put("rolelevel",roleLevel);  //角色等级
        treeMap.put("rolebalance",roleBalance);
        treeMap.put("partyname",partyName);
        treeMap.put("power",power);  //战力值
        treeMap.put("ext",ext);  //默认值1


        return treeMap;
    }
}
