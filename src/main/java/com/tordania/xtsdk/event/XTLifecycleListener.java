/*
 * Abstract base that receives every Activity lifecycle callback from
 * Application.ActivityLifecycleCallbacks and adds three more hooks, for permission results,
 * configuration changes and Activity results. Each method is redeclared abstract, so a concrete
 * subclass must implement all ten. The three extra hooks are not part of the platform interface,
 * so they arrive only if some caller forwards them.
 */
package com.tordania.xtsdk.event;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity 生命周期回调，另含权限、配置变更和 Activity 结果回调
 */
public abstract class XTLifecycleListener implements Application.ActivityLifecycleCallbacks {
    @Override
    public abstract void onActivityCreated(Activity activity, Bundle savedInstanceState);

    @Override
    public abstract void onActivityDestroyed(Activity activity);

    @Override
    public abstract void onActivityPaused(Activity activity);

    @Override
    public abstract void onActivityResumed(Activity activity);

    @Override
    public abstract void onActivitySaveInstanceState(Activity activity, Bundle outState);

    @Override
    public abstract void onActivityStarted(Activity activity);

    @Override
    public abstract void onActivityStopped(Activity activity);

    public abstract void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    public abstract void onConfiguration(Configuration newConfig);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
