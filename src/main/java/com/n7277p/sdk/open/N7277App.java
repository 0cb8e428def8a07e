/*
 * Application subclass that forwards onCreate, attachBaseContext and onConfigurationChanged to the
 * N7277SDK singleton, each after the superclass call, so the base context is attached before the
 * SDK receives it.
 */
package com.n7277p.sdk.open;

import android.content.Context;
import android.content.res.Configuration;

import com.tordania.xtsdk.XTApplication;

public class N7277App extends XTApplication {

    public N7277App() {
        super(0);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        N7277SDK.getInstance().appCreate(this);
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        N7277SDK.getInstance().onAppAttachBaseContext(this, base);
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        N7277SDK.getInstance().onAppConfigurationChanged(this, config);
    }
}
