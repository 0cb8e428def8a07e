/*
 * Adapts the host's XTSDKBrigeImpl interface to XTSdkApi, turning its listener events into the
 * host's callbacks. initApplication reads the app id and key from manifest meta-data. onCreate
 * stores the activity, registers the listener and shows the privacy protocol, and when the
 * protocol ends the listener starts SDK init with those values. A successful init sets isInit and
 * replays any earlier login request; login and logout results set isLogin, which gates pay and
 * role reporting. Callbacks passed to login, pay and setUserLogoutCallback are kept in fields and
 * called from the listener, and role reports are queued through a TaskScheduler spaced two seconds
 * apart.
 */
package com.dorsator.sdk.xingmai;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.util.Log;
import android.widget.Toast;

import com.dorsator.sdk.bean.RoleInfo;
import com.dorsator.sdk.impl.XTSDKBrigeImpl;
import com.dorsator.sdk.listener.LoginResultParam;
import com.dorsator.sdk.listener.OnExitCallback;
import com.dorsator.sdk.listener.OnLoginCallback;
import com.dorsator.sdk.listener.OnLogoutCallback;
import com.dorsator.sdk.listener.OnPayCallback;
import com.dorsator.sdk.listener.OnUploadCallback;
import com.dorsator.sdk.listener.OnVerifiedInfoCallback;
import com.dorsator.sdk.listener.PayParam;
import com.dorsator.sdk.utils.MgLog;
import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XTSdkUser;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.event.XTEventListener;

import org.json.JSONObject;

public class XINTUSDK implements XTSDKBrigeImpl {

    private static final String TAG = XINTUSDK.class.getSimpleName();

    /**
     * Set only in onCreate; pay and the listener's toasts use it, so onCreate must run before
     * them.
     */
    private Activity mActivity;
    /**
     * Filled by initApplication and read when the protocol step ends; a field stays null if its
     * meta-data entry cannot be read.
     */
    private String appid, appkey;
    private OnLoginCallback mOnLoginCallback;
    private OnLogoutCallback onLogoutCallback;
    private OnPayCallback mOnPayCallback;

    /**
     * Set on login success and cleared on logout success, both in the listener; while it is false,
     * pay and updateGameRoleData stop with a toast.
     */
    private boolean isLogin = false;
    private boolean isInit = false;
    /**
     * Holds at most one login deferred until init succeeds. A later call before init replaces it,
     * and it clears itself after running.
     */
    private Runnable onceLogin;
    private TaskScheduler taskScheduler;

    private XTSdkRole.Event getUploadEvent(RoleInfo upRoleInfo) {
        // roleEvent 1 maps to create; any other value, such as 0 or 5, maps to levelUp.
        return upRoleInfo.roleEvent == 1 ? XTSdkRole.Event.create : XTSdkRole.Event.levelUp;
    }

    private void initSDK() {
        // The listener is registered before showProtocol so that onProtocolEnd, which starts init,
        // is received.
        XTSdkApi.getInstance().setEventListener(new XTEventListener() {
            @Override
            public void onExitFinished(XTSdkState state) {
                // On success, every task of this app is finished and removed before System.exit(0)
                // ends the process; on failure only a toast is shown.
                if (state.isSuccess()) {
                    MgLog.msg("退出成功");
                    closeAllActivities(mActivity);
                    System.exit(0);
                } else {
                    MgLog.msg("退出失败");
                    Toast.makeText(mActivity, "退出失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onInitFinished(XTSdkState state) {
                Log.d(TAG, "onInitFinished state = " + state.toString());

                if (state.isSuccess()) {
                    // Set before onceLogin runs, because the replayed login checks it and would
                    // otherwise defer itself again.
                    isInit = true;
                    if (onceLogin != null) {
                        // The replay calls onLogin with the arguments of the last login call and
                        // then clears onceLogin.
                        onceLogin.run();
                    }
                    MgLog.msg("初始化成功");
                } else {
                    MgLog.msg("初始化失败:" + state.msg);
                    Toast.makeText(mActivity, "初始化失败:" + state.msg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLoginFinished(XTSdkState state, XTSdkUser user) {
                if (state.isSuccess()) {
                    isLogin = true;
                    MgLog.msg("登录成功");
                    MgLog.msg("userId:" + user.getOpenId());
                    if (mOnLoginCallback != null) {
                        // The open id serves as both user id and user name, and code 1 marks
                        // success. A failed login only shows a toast and calls no callback.
                        LoginResultParam loginResultParam = new LoginResultParam();
                        loginResultParam.setUserid(user.getOpenId());
                        loginResultParam.setUsername(user.getOpenId());
                        loginResultParam.setToken(user.getToken());
                        loginResultParam.setCode(1);
                        mOnLoginCallback.onLoginSuccess(loginResultParam);
                    }
                } else {
                    MgLog.msg("登录失败");
                    Toast.makeText(mActivity, "登录失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onLogoutFinished(XTSdkState state) {
                if (state.isSuccess()) {
                    isLogin = false;
                    MgLog.msg("登出成功");
                    if (onLogoutCallback != null) {
                        onLogoutCallback.onSuccess();
                    }
                } else {
                    MgLog.msg("登出失败");
                    Toast.makeText(mActivity, "登出失败", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onPayFinished(XTSdkState state, XTSdkPay pay) {
                // Success maps to paySuccess with code 1 and failure to payError with -1, both
                // sent to the callback from the most recent pay call.
                if (state.isSuccess()) {
                    MgLog.msg("支付成功");
                    if (mOnPayCallback != null) {
                        mOnPayCallback.paySuccess(1, "支付成功");
                    }
                }
                else {
                    MgLog.msg("支付失败");
                    if (mOnPayCallback != null) {
                        mOnPayCallback.payError(-1, "支付失败");
                    }
                }
            }

            @Override
            public void onProtocolEnd(XTSdkState state) {
                MgLog.msg("调用初始化");
                // Starts init whatever state the protocol step reports, using the ids read in
                // initApplication.
                XTSdkApi.getInstance().onInit(appid, appkey);
            }

            @Override
            public void onUpRoleFinished(XTSdkState state, XTSdkRole role) {
                // The role report outcome is only logged; no host callback is called.
                if (state.isSuccess()) {
                    MgLog.msg("上报角色成功");
                }
                else {
                    MgLog.msg("上报角色失败");
                }

            }
        });

        /** 隐私协议*/
        XTSdkApi.getInstance().showProtocol();
    }

    @Override
    public void attachBaseContext(Activity activity, Context newBase) {

    }

    @Override
    public void exit(Context context, OnExitCallback onExitCallback) {
        // The outcome arrives in onExitFinished, which ends the process on success.
        XTSdkApi.getInstance().onExit();
    }

    @Override
    public JSONObject getExtJson() {
        return new JSONObject();
    }

    @Override
    public void getVerifiedInfo(Context context, OnVerifiedInfoCallback onVerifiedInfoCallback) {

    }

    @Override
    public void initApplication(Context appContext) {
        try {
            // Must run before the protocol step ends, since onInit reads these fields. A missing
            // meta-data bundle or key throws, is printed, and leaves the remaining fields unset.
            ApplicationInfo info = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA);
            appid = info.metaData.get("XINGTU_APPID").toString();
            appkey = info.metaData.get("XINGTU_APPKEY").toString();

            Log.d(TAG, "appid = " + appid);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void login(Context context, boolean exitOnSwitch) {

    }

    @Override
    public void login(Context context, boolean exitOnSwitch, OnLoginCallback onLoginCallback) {
        // The callback is stored before the init check, so whichever call comes last receives the
        // eventual login result.
        this.mOnLoginCallback = onLoginCallback;
        /** 延迟登录 */
        if (!isInit) {
            MgLog.msg("请先初始化");
            // The lambda captures this call's arguments and runs from onInitFinished once init
            // succeeds.
            onceLogin = () -> {login(context, exitOnSwitch, onLoginCallback); onceLogin = null;};
        }
        else {
            XTSdkApi.getInstance().onLogin();
        }
    }

    @Override
    public void logout(Context context) {
        XTSdkApi.getInstance().onLogout();
    }

    @Override
    public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onBackPressed(Context context) {
        // Confirming calls onExit, whose result goes to onExitFinished; cancelling only dismisses
        // the dialog.
        new AlertDialog.Builder(context).setMessage("是否退出游戏？").setNegativeButton("取消", (di, which)->{
            di.dismiss();
        }).setPositiveButton("确定", (d, w)->{
            XTSdkApi.getInstance().onExit();
        }).create().show();
    }

    @Override
    public void onConfigurationChanged(Context context, Configuration newConfig) {

    }

    @Override
    public void onCreate(Context context) {
        // The context must be an Activity, or this cast throws ClassCastException.
        mActivity = (Activity) context;

        /** 初始化SDK */
        initSDK();
    }

    @Override
    public void onDestroy(Context context) {

    }

    @Override
    public void onNewIntent(Context context, Intent intent) {

    }

    @Override
    public void onPause(Context context) {

    }

    @Override
    public void onRequestPermissionsResult(Activity context,
                                           int requestCode, String[] permissions, int[] grantResults) {

    }

    @Override
    public void onRestart(Context context) {

    }

    @Override
    public void onResume(Context context) {

    }

    @Override
    public void onStart(Context context) {

    }

    @Override
    public void onStop(Context context) {

    }

    @Override
    public void pay(Context context, PayParam payParam, OnPayCallback onPayCallback) {
        // Stored before the login check, so a refused payment still replaces the earlier callback.
        // The block below runs on the UI thread, at once if the caller is already on it, and
        // checks isLogin at that moment.
        mOnPayCallback = onPayCallback;
        /** 回主线程 */
        mActivity.runOnUiThread(()->{

            /** 判断登录 */
            if (!isLogin) {
                Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
                return;
            }

            XTSdkPay xtSdkPay = new XTSdkPay();

            xtSdkPay.setExtInfo(payParam.attach); //拓展信息
            xtSdkPay.setProductId(payParam.productid); // 所购商品id
            xtSdkPay.setProduct(payParam.productName); // 道具名称
            // The value from getMoneyIntByFen is passed as its decimal string, so 600 becomes
            // "600".
            xtSdkPay.setProductPrice(String.valueOf(payParam.getMoneyIntByFen())); // 商品价格（分）
            xtSdkPay.setRoleId(payParam.roleId); // 角色id
            xtSdkPay.setRoleName(payParam.roleName); // 游戏角色名称
            xtSdkPay.setServerId(payParam.serverid); // 区服id
            xtSdkPay.setServerName(payParam.serverName); // 区服名称

            XTSdkApi.getInstance().onPay(xtSdkPay);
        });
    }

    @Override
    public void setUserLogoutCallback(OnLogoutCallback onLogoutCallback) {
        this.onLogoutCallback = onLogoutCallback;
    }

    @Override
    public void updateGameRoleData(Context context, RoleInfo updateRoleInfo, OnUploadCallback onUploadCallback) {
        if (!isLogin) {
            Toast.makeText(context, "请先登录", Toast.LENGTH_SHORT).show();
            return;
        }

        // Created on the first accepted report and reused, so every later report shares its queue
        // and its two-second spacing.
        if (taskScheduler == null) {
            /** 每次角色上报之间间隔2秒 */
            taskScheduler = new TaskScheduler(2000);
        }

        // The role object is built now on the caller's thread and sent later on the main thread.
        // Party name, fighting capacity, reincarnation, profession and gender are fixed values,
        // not taken from RoleInfo.
        XTSdkRole upRole = new XTSdkRole()
                .setRoleId(updateRoleInfo.roleId) //  必填 角色id
                .setRoleName(updateRoleInfo.roleName) //  必填 角色名称
                .setRoleLevel(updateRoleInfo.roleLevel) //  必填 角色等级
                .setServerId(updateRoleInfo.serverId) //  必填 区服id
                .setServerName(updateRoleInfo.serverName) //  必填 区服名称
                .setBalance(updateRoleInfo.roleBalance) //  必填 角色拥有元宝数
                .setPartyName("帮派/工会名") //  必填 帮派/工会名
                .setRoleVip(updateRoleInfo.vipLevel) //  必填 vip等级
                .setFightingCapacity("0") //  必填 角色战力 字符串
                .setReincarnation("1") //  必填 转职等级
                .setProfession("无") //  必填 角色职业名称
                .setSex(XTSdkRole.Gender.unknown) //  必填
                .setUploadType(getUploadEvent(updateRoleInfo)); //  必填 创建角色为create,否则为levelUp

        // Reports queued together run in call order, each starting about two seconds after the
        // previous one finishes.
        taskScheduler.execute(()->{
            MgLog.msg("调用9聚游的上报角色信息");
            XTSdkApi.getInstance().onUpRole(upRole);
        });
    }

    /**
     * 结束应用的所有Activity；
     * */
    private void closeAllActivities(Activity activity) {
        // Walks the tasks returned for this app and finishes and removes each one whose base
        // intent belongs to this package.
        ActivityManager activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = activity.getPackageName();
        for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
            if (appTask.getTaskInfo().baseIntent.getComponent().getPackageName().equals(packageName)) {
                appTask.finishAndRemoveTask();
            }
        }
    }
}
