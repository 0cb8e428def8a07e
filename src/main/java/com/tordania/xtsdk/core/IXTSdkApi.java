/*
 * Declares the calls a host app makes into the SDK: initialise with an app id and key, log in and
 * out, pay, report role data, exit, and show the protocol, plus forwarding of activity results,
 * permission results and application creation.
 */
package com.tordania.xtsdk.core;

import android.app.Application;
import android.content.Intent;

import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.event.XTEventListener;

public interface IXTSdkApi {
    void onInit(String appId, String appKey);

    void onLogin();

    void onLogout();

    void onPay(XTSdkPay sdkPay);

    void onUpRole(XTSdkRole sdkRole);

    void onExit();

    void setEventListener(XTEventListener xtListener);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onAppCreate(Application application);
    
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void showProtocol();
}
