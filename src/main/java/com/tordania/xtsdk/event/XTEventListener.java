package com.tordania.xtsdk.event;

import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XTSdkUser;

/**
 * @desc 事件回调
 */
public interface XTEventListener {
    /**
     * 初始化完成
     */
    void onInitFinished(XTSdkState state);

    /**
     * 登录完成
     */
    void onLoginFinished(XTSdkState state, XTSdkUser user);

    /**
     * 协议结束
     */
    void onProtocolEnd(XTSdkState state);

    /**
     * 注销完成
     */
    void onLogoutFinished(XTSdkState state);

    /**
     * 上报角色完成
     */
    void onUpRoleFinished(XTSdkState state, XTSdkRole xtSdkRole);

    /**
     * 退出完成
     */
    void onExitFinished(XTSdkState state);

    /**
     * 支付完成回调
     */
    void onPayFinished(XTSdkState state, XTSdkPay xtSdkPay);

}
