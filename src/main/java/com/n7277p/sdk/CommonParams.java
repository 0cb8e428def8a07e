package com.n7277p.sdk;

import android.os.Build;

import com.tordania.xtsdk.XTApplication;
import com.tordania.xtsdk.utils.DeviceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The parameters every N7277 request carries: the app, the device and the server-adjusted time.
 */
public class CommonParams {

    /** A fresh map the caller may add to. */
    public static Map<String, String> build() {
        Map<String, String> params = new HashMap<>();
        params.put("package", XTApplication.mContext.getPackageName());
        params.put("device_id", DeviceUtils.getAndroidID());
        params.put("model", Build.MODEL);
        params.put("os", "android");
        params.put("timestamp", String.valueOf(System.currentTimeMillis() / 1000L + SdkConfig.timeOffset));
        return params;
    }

    public static Map<String, String> getParams() {
        return build();
    }
}
