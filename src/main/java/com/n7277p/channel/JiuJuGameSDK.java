/*
 * Bridges the N7277 channel calls (init, login, logout, pay, role upload, exit) to the XTSdkApi
 * singleton. Results come back through one XTEventListener, which reports them to N7277SDK as
 * numbered onResult codes plus onInitResult, onLoginResult, onLogout or onExitResult where needed.
 * Init takes two steps: initSDK reads the app id and key from manifest meta-data and shows the
 * protocol, and only a successful onProtocolEnd calls onInit with them. registerSDKListener must
 * run before initSDK, because initSDK hands XTSdkApi the listener field as it stands then.
 */
package com.n7277p.channel;

import android.app.Activity;

import com.n7277p.sdk.open.BaseChannelSdk;
import com.n7277p.sdk.open.InitResult;
import com.n7277p.sdk.open.N7277Log;
import com.n7277p.sdk.open.N7277OrderInfo;
import com.n7277p.sdk.open.N7277Params;
import com.n7277p.sdk.open.N7277RoleInfo;
import com.n7277p.sdk.open.N7277SDK;
import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XTSdkUser;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.event.XTEventListener;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

public class JiuJuGameSDK extends BaseChannelSdk {

    private static final String TAG = "JiuJuGame SDK";
    /**
     * Null until registerSDKListener builds it; initSDK passes whatever it holds at that moment to
     * XTSdkApi.
     */
    private XTEventListener xtEventListener = null;
    /**
     * Set by initSDK and read later by onProtocolEnd when it calls onInit, together with appKey.
     */
    private String appId;
    private String appKey;

    /**
     * Lazily creates the instance kept in the inherited instance field and returns that same
     * object on later calls.
     */
    public static BaseChannelSdk getInstance() {
        if (instance == null) {
            instance = new JiuJuGameSDK();
        }
        return instance;
    }



    @Override
    public void exit() {
        XTSdkApi.getInstance().onExit();
    }

    @Override
    public void initSDK(Activity activity, N7277Params n7277Params) {
        N7277Log.dLog(TAG, "initSDK();");
        // Stored rather than used here, because XTSdk init waits until the protocol step ends.
        appId = JiuJuGameUtils.getMetaData(activity.getApplication(),"XINGTU_APPID");
        appKey = JiuJuGameUtils.getMetaData(activity.getApplication(),"XINGTU_APPKEY");
        XTSdkApi.getInstance().setEventListener(xtEventListener);
        // Starts the protocol step; init continues in the listener's onProtocolEnd.
        XTSdkApi.getInstance().showProtocol();
    }


    @Override
    public void login() {

        N7277Log.wLog(TAG, "login start");
        XTSdkApi.getInstance().onLogin();
    }

    @Override
    public void logout() {
        XTSdkApi.getInstance().onLogout();
    }

    @Override
    public void pay(N7277OrderInfo n7277OrderInfo) {
        N7277Log.wLog("pay start", "原始参数：" + n7277OrderInfo.toString());
        //单位是分
        int amount = new BigDecimal(n7277OrderInfo.getPrice())
                .multiply(BigDecimal.valueOf(100))
                .intValue();
        // amount is the price in hundredths: "6.00" gives 600, and "0.015" gives 1.5, which
        // intValue truncates to 1; a non-numeric price makes new BigDecimal throw.
        XTSdkPay xtSdkPay = new XTSdkPay();
        xtSdkPay.setRoleId(n7277OrderInfo.getRoleId());
        xtSdkPay.setRoleName(n7277OrderInfo.getRoleName());
        xtSdkPay.setRoleLevel(n7277OrderInfo.getRoleLevel());
        xtSdkPay.setServerId(n7277OrderInfo.getServerId());
        xtSdkPay.setServerName(n7277OrderInfo.getServerName());
        xtSdkPay.setProductId(n7277OrderInfo.getProductId());
        xtSdkPay.setProduct(n7277OrderInfo.getProductName());
        xtSdkPay.setProductPrice(String.valueOf(amount));
        // The N7277 order id is carried in the extension info field.
        xtSdkPay.setExtInfo(n7277OrderInfo.getOrderID());
        XTSdkApi.getInstance().onPay(xtSdkPay);
    }


    @Override
    public void registerSDKListener() {
        // Only builds the listener; it reaches XTSdkApi when initSDK passes the field to
        // setEventListener.
        xtEventListener = new XTEventListener(){
            @Override
            public void onInitFinished(XTSdkState state) {
                // Success reports code 1 and an InitResult; a null or unsuccessful state reports
                // code 2 with no InitResult.
                if (state != null && state.isSuccess()){
                    N7277SDK.getInstance().onResult(1, "JiuJuGame SDK init success");
                    InitResult initResult = new InitResult(false);
                    N7277SDK.getInstance().onInitResult(initResult);
                }else{
                    N7277SDK.getInstance().onResult(2, "JiuJuGame SDK init failure ");
                }
            }

            @Override
            public void onLoginFinished(XTSdkState state, XTSdkUser user) {
                if (state != null && state.isSuccess()){
                    String openId =user.getOpenId();
                    String token =user.getToken();
                    N7277SDK.getInstance().onResult(3, "JiuJuGame SDK login success");
                    // Double-brace init makes an anonymous HashMap subclass; the same openId goes
                    // under five key spellings, plus the token.
                    Map<String, String> extr = new HashMap<String, String>() {{
                        put("uid", openId);
                        put("openId", openId);
                        put("userid", openId);
                        put("user_id", openId);
                        put("userId", openId);
                        put("token", token);
                    }};
                    N7277SDK.getInstance().onLoginResult(extr);
                }else if (state != null && state.isCancel()){
                    N7277SDK.getInstance().onResult(4, "JiuJuGame SDK login cancel");
                }else{
                    N7277SDK.getInstance().onResult(4, "JiuJuGame SDK login fail: "+state.msg);
                }

            }

            @Override
            public void onLogoutFinished(XTSdkState state) {
                if (state != null && state.isSuccess()){
                    N7277SDK.getInstance().onResult(5, "JiuJuGame SDK logout success");
                    // onLogout is called only on success; a failed logout reports code 6 alone.
                    N7277SDK.getInstance().onLogout();
                }else{
                    N7277SDK.getInstance().onResult(6, "JiuJuGame SDK logout failerd");
                }
            }

            @Override
            public void onPayFinished(XTSdkState state, XTSdkPay pay) {
                if (state != null && state.isSuccess()){
                    // Pay reports only onResult codes: 7 for success, and 8 for both cancel and
                    // failure.
                    N7277SDK.getInstance().onResult(7, "JiuJuGame SDK pay success");
                }else if (state != null && state.isCancel()){
                    N7277SDK.getInstance().onResult(8, "JiuJuGame SDK pay cacel");
                }else{
                    N7277SDK.getInstance().onResult(8, "JiuJuGame SDK pay fail: "+state.msg);
                }
            }

            // Role upload results are ignored.
            @Override
            public void onUpRoleFinished(XTSdkState state, XTSdkRole role) {

            }

            @Override
            public void onExitFinished(XTSdkState state) {
                if (state != null && state.isSuccess()){
                    N7277SDK.getInstance().onResult(11, "JiuJuGame SDK exit success");
                    // onExitResult is called only on success; any other state reports code 12.
                    N7277SDK.getInstance().onExitResult();
                }else{
                    N7277SDK.getInstance().onResult(12, "JiuJuGame SDK exit cancel");
                }
            }

            @Override
            public void onProtocolEnd(XTSdkState state) {
                // A null or unsuccessful protocol state makes no onInit call, so init goes no
                // further from here.
                if (state != null && state.isSuccess()){
                    XTSdkApi.getInstance().onInit(appId, appKey);
                }
            }
        };
    }

    @Override
    public boolean submitExtraData(N7277RoleInfo exdata) {
        N7277Log.wLog("submitExtraData()", exdata.toString());

        XTSdkRole xtSdkRole = new XTSdkRole();
        xtSdkRole.setRoleId(exdata.getRoleID());
        xtSdkRole.setRoleName(exdata.getRoleName());
        xtSdkRole.setRoleLevel(exdata.getRoleLevel());
        xtSdkRole.setServerId(exdata.getServerID());
        xtSdkRole.setServerName(exdata.getServerName());
        xtSdkRole.setBalance(exdata.getBalance());
        xtSdkRole.setPartyName(exdata.getPartyName());
        xtSdkRole.setRoleVip(exdata.getVipLv());
        xtSdkRole.setFightingCapacity(exdata.getPower());
        xtSdkRole.setReincarnation("0");
        xtSdkRole.setProfession(exdata.getOccupationName());
        // This sex value is replaced two lines below, where gender "0" maps to male and any other
        // value to female.
        xtSdkRole.setSex(XTSdkRole.Gender.male);
        // Default upload type; the switch overrides it for dataType "1" and "2".
        xtSdkRole.setUploadType(XTSdkRole.Event.levelUp);
        xtSdkRole.setSex(exdata.getGender().equals("0") ? XTSdkRole.Gender.male : XTSdkRole.Gender.female);

        switch (exdata.getDataType()) {
            case "1":
                //进游戏
                xtSdkRole.setUploadType(XTSdkRole.Event.online);
                break;
            case "2":
                //创建角色
                xtSdkRole.setUploadType(XTSdkRole.Event.create);
                break;
            case "3":
                //角色升级
                xtSdkRole.setUploadType(XTSdkRole.Event.levelUp);
                break;

            // Any other dataType keeps the levelUp type set above.
            default:
                break;
        }


        XTSdkApi.getInstance().onUpRole(xtSdkRole);
        // Returns true once the upload call is made; the XTSdk outcome arrives separately in
        // onUpRoleFinished.
        return true;

    }

}
