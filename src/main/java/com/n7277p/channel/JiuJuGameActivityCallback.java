/*
 * Forwards activity results and permission results from the host activity to the XTSdkApi
 * singleton, passing the codes, permissions and data through unchanged and dropping the Activity
 * argument; getTag gives the base class a fixed name.
 */
package com.n7277p.channel;

import android.app.Activity;
import android.content.Intent;

import com.n7277p.sdk.defaultSdk.BaseActivityCallBack;
import com.tordania.xtsdk.core.XTSdkApi;

public class JiuJuGameActivityCallback extends BaseActivityCallBack {
    @Override
    protected String getTag() {
        return "JiuJuGameActivityCallback";
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        XTSdkApi.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        XTSdkApi.getInstance().onRequestPermissionsResult(requestCode,permissions,grantResults);
    }
}
