/*
 * Base event listener that turns SDK init, login, protocol and payment events into protected hooks
 * for subclasses to override. init() runs when the SDK reports a successful init and the protocol
 * is already agreed, or when the protocol ends. It hands XTSdkApi a listener whose registrations
 * reach register(), while logins feed setUserId() with the user's open id.
 */
package com.tordania.xtsdk.event;

import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XTSdkUser;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.utils.Utils;

public class XTMediaSDKListenerAdapter implements XTEventListener {


    @Override
    public void onInitFinished(XTSdkState state) {
        // Both conditions must hold; if the protocol is not yet agreed, init() waits until
        // onProtocolEnd fires.
        if (state.isSuccess()) {
           if (Utils.isAgreeProtocol()) {  //如果已经同意协议
               init();
           }
        }

    }

    @Override
    public void onLoginFinished(XTSdkState state, XTSdkUser xtSdkUser) {
         if (state.isSuccess()) {
             setUserId(xtSdkUser.getOpenId());
         }
    }

    @Override
    public void onProtocolEnd(XTSdkState state) {
       // Unlike onInitFinished, the passed state is not checked here.
       init();
    }

    @Override
    public void onLogoutFinished(XTSdkState state) {

    }

    @Override
    public void onUpRoleFinished(XTSdkState state, XTSdkRole xtSdkRole) {

    }

    @Override
    public void onExitFinished(XTSdkState state) {

    }

    @Override
    public void onPayFinished(XTSdkState state, XTSdkPay xtSdkPay) {
        // Failed payments are forwarded too, and the success flag tells the subclass which case it
        // has.
        uploadPay(state.isSuccess(), xtSdkPay);

    }

    protected void init() {

        // Each call to init() passes XTSdkApi a new anonymous listener.
        XTSdkApi.getInstance().setRegisterListenerList(new XTRegisterListener() {
            @Override
            public void onRegister(String account, boolean isSuccess) {
                register(account, isSuccess);
            }
        });

    }

    protected void register(String account, boolean isSuccess) {

    }

    protected void uploadPay(boolean isSuccess, XTSdkPay xtSdkPay) {

    }

    protected void setUserId(String userId) {

    }


}
