package com.tordania.xtsdk;

import android.app.Application;

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.core.XTSdkApi;

/**
 * The SDK's application: keeps the app context for the SDK, readies OkGo and registers the
 * lifecycle listener that tracks the game's activities.
 */
public class XTApplication extends Application {
    public static XTApplication mContext;

    public XTApplication() {
    }

    public XTApplication(int flags) {
        this();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mContext = this;
        initOkgo();
        XTSdkApi.getInstance().onAppCreate(this);
    }

    public void initOkgo() {
        OkGo.getInstance().init(this);
    }
}
