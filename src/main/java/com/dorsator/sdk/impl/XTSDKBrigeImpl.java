package com.dorsator.sdk.impl;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

import com.dorsator.sdk.bean.RoleInfo;
import com.dorsator.sdk.listener.OnExitCallback;
import com.dorsator.sdk.listener.OnLoginCallback;
import com.dorsator.sdk.listener.OnLogoutCallback;
import com.dorsator.sdk.listener.OnPayCallback;
import com.dorsator.sdk.listener.OnUploadCallback;
import com.dorsator.sdk.listener.OnVerifiedInfoCallback;
import com.dorsator.sdk.listener.PayParam;

import org.json.JSONObject;

/**
 * SDK 接口（登录注册信息）说明.
 */

public interface XTSDKBrigeImpl {
    /**
     * 获取拓展信息.
     * @return
     */
    JSONObject getExtJson();

    void initApplication(Context mContext);

    /**
     * 生命周期绑定.
     * @param act
     * @param unityPlayer
     */
    void attachBaseContext(Activity act ,Context unityPlayer);

    /**
     * 附加生命周期.
     * @param activity
     */
    void onCreate(Context activity);

    /**
     * Same as the three-argument login but takes no OnLoginCallback.
     */
    void login(Context mActivity,boolean isUseH5Login);

    /**
     * The result arrives through onLoginSuccess with a LoginResultParam, or through onLoginFailure
     * with a code and message.
     */
    void login(Context mActivity,boolean isUseH5Login,OnLoginCallback onLoginCallback);

    //上传游戏中选角色时的数据
    void updateGameRoleData(Context mActivity, RoleInfo roleInfo , OnUploadCallback onUploadCallback);

    /**
     * The outcome arrives through requestSucc with a VerifiedInfoResult, or through requestFail
     * with an error code and message.
     */
    void getVerifiedInfo(Context mActivity,OnVerifiedInfoCallback onVerifiedInfoCallback);

    /**
     * logout takes no callback of its own, so its completion is reported only through the callback
     * registered here.
     */
    void setUserLogoutCallback(OnLogoutCallback onLogoutCallback);
    /**
     * 登出.
     * @param mActivity
     */
    void logout(Context mActivity);
    /**
     * 发起支付.
     * @param payParam      支付参数
     * @param onPayCallback 支付回调
     */
    void pay(Context mActivity, PayParam payParam , OnPayCallback onPayCallback);

    /**
     * The outcome is reported through OnExitCallback success or fail.
     */
    void exit(Context mActivity, OnExitCallback onExitCallback);
    /**
     * 附加生命周期.
     * @param activity
     */
    void onBackPressed(Context activity);

    /**
     * 附加生命周期.
     * @param activity
     */
    void onDestroy(Context activity);

    /**
     * 附加生命周期.
     * @param activity
     */
    void onStop(Context activity);

    /**
     * 附加生命周期.
     * @param activity
     */
    void onStart(Context activity);

    /**
     * 附加生命周期.
     * @param activity
     */
    void onRestart(Context activity);

    /**
     * 附加生命周期.
     * @param activity
     */
    void onResume(Context activity);

    /**
     * 附加生命周期.
     * @param activity
     */
    void onPause(Context activity);

    /**
     * 附加生命周期.
     * @param requestCode  请求码
     * @param resultCode   结果码
     * @param data
     */
    void onActivityResult(Context activity, int requestCode, int resultCode, Intent data);

    /**
     * 附加生命周期.
     * @param newConfig
     */
    void onConfigurationChanged(Context activity, Configuration newConfig);

    /**
     * 附加生命周期.
     * @param activity
     */
    void onNewIntent(Context activity, Intent intent);
    /**
     * android 6.0  动态权限
     * 在Activity 中增加回调 onRequestPermissionsResult 并在里面调用
     * @param activity
     * @param requestCode
     * @param permissions
     * @param grantResults
     */
    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);

}
