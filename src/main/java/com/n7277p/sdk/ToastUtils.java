package com.n7277p.sdk;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.tordania.xtsdk.XTApplication;

public class ToastUtils {
    /** Shows the message on the main thread, from any thread. */
    public static void show(String msg) {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(XTApplication.mContext, msg, Toast.LENGTH_SHORT).show());
    }
}
