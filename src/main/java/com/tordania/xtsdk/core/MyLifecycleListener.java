/*
 * Keeps one shared record of the host app's activities and fans every lifecycle callback out to
 * registered sub-listeners. It is registered with the Application, either by a caller or by
 * getActivity. The record holds the most recently created, started or resumed activity and a list
 * of live activities for finishAllActivity. The first resume also starts the splash dialog, and
 * its callback may auto-initialise the SDK with the stored app id and key.
 */
package com.tordania.xtsdk.core;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;

import com.tordania.xtsdk.event.XTLifecycleListener;
import com.tordania.xtsdk.ui.SplashDialog;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;

public class MyLifecycleListener extends XTLifecycleListener {
    private static final String TAG = "MyLifecycleListener";
    /**
     * Single shared instance; getActivity and getInstance both work on it, so all state below is
     * process-wide.
     */
    private static final MyLifecycleListener INSTANCE = new MyLifecycleListener();
    private Activity mActivity = null;
    /**
     * Copy-on-write, so finishAllActivity can call finish() while onActivityDestroyed later
     * removes entries, without a ConcurrentModificationException.
     */
    private final List<Activity> activityList = new CopyOnWriteArrayList<>();

    /**
     * Sub-listeners receive each callback after this class has updated its own state;
     * copy-on-write lets them be added or removed during a dispatch.
     */
    public final List<XTListener> XTLifecycleListenerList = new CopyOnWriteArrayList<>();

    public static Activity getActivity() {
        // If no activity is recorded yet, the current activity from Utils is replayed through
        // created and resumed, which also triggers the splash. The instance is then registered so
        // later activities are tracked by the system. If Utils returns null, requireNonNull throws
        // a NullPointerException before registration.
        if (Utils.isEmpty(INSTANCE.mActivity)) {
            Activity activity = Utils.getActivity();
            INSTANCE.onActivityCreated(activity, new Bundle());
            INSTANCE.onActivityResumed(activity);
            Objects.requireNonNull(activity).getApplication().registerActivityLifecycleCallbacks(INSTANCE);
        }
        return INSTANCE.mActivity;
    }

    public static MyLifecycleListener getInstance() {
        return INSTANCE;
    }

    public void finishAllActivity() {
        for (Activity activity : activityList) {
            activity.finish();
        }
    }

    /**
     * Stays false until the splash callback runs, so every resume before that calls showSplash
     * again.
     */
    private boolean isShowedSplash = false;

    @Override
    public void onActivityCreated(Activity mActivity, Bundle savedInstanceState) {
        Log.d(TAG, "onActivityCreated: " + mActivity + ":" + savedInstanceState);
        this.mActivity = mActivity;
        // The contains check stops a duplicate entry when getActivity has replayed creation for an
        // activity the system also reports.
        if (!activityList.contains(mActivity)) {
            activityList.add(mActivity);
        }
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityCreated(mActivity, savedInstanceState);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        Log.d(TAG, "onActivityDestroyed: " + activity);
        // Destruction does not clear mActivity, so getActivity can still return an activity that
        // has been destroyed.
        activityList.remove(activity);
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityDestroyed(activity);
        }
    }

    private boolean isShowControl = false;
    @Override
    public void onActivityPaused(Activity activity) {
        Log.d(TAG, "onActivityPaused: " + activity);
        // Records whether the floating control dialog was visible at the moment of pausing; the
        // null check covers a dialog that was never created.
        isShowControl = null != XTUIFloating.getInstance().controlDialog && XTUIFloating.getInstance().controlDialog.isShowing();
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityPaused(activity);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onActivityResumed(Activity mActivity) {
        Log.d(TAG, "onActivityResumed: " + mActivity);
        this.mActivity = mActivity;
        if (!isShowedSplash) {
            showSplash();
        }
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityResumed(mActivity);
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        Log.d(TAG, "onActivitySaveInstanceState: " + activity + ":" + outState);
        Log.e(TAG, "onActivitySaveInstanceState: " + Utils.isShowFloatDialog );
        Log.e(TAG, "onActivitySaveInstanceState: " + (null != XTUIFloating.getInstance().controlDialog && XTUIFloating.getInstance().controlDialog.isShowing()) );
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivitySaveInstanceState(activity, outState);
        }
    }

    @Override
    public void onActivityStarted(Activity mActivity) {
        Log.d(TAG, "onActivityStarted: " + mActivity);
        this.mActivity = mActivity;
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityStarted(mActivity);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        Log.d(TAG, "onActivityStopped: " + activity);
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onActivityStopped(activity);
        }
    }

    @Override
    public void onConfiguration(Configuration newConfig) {
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onConfiguration(newConfig);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        for (XTLifecycleListener listener : XTLifecycleListenerList) {
            listener.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * No-op adapter: subclasses override only the callbacks they need before being added to
     * XTLifecycleListenerList.
     */
    public static class XTListener extends XTLifecycleListener {
        @Override
        public void onActivityCreated(Activity mActivity, Bundle savedInstanceState) {
        }

        @Override
        public void onActivityDestroyed(Activity mActivity) {
        }

        @Override
        public void onActivityPaused(Activity mActivity) {
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onActivityResumed(Activity mActivity) {
        }

        @Override
        public void onActivitySaveInstanceState(Activity mActivity, Bundle outState) {
        }

        @Override
        public void onActivityStarted(Activity mActivity) {
        }

        @Override
        public void onActivityStopped(Activity mActivity) {
        }

        @Override
        public void onConfiguration(Configuration newConfig) {
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        }
    }

    public void showSplash() {
        SplashDialog.showSplash(() -> {
            // Set inside the callback, not when the dialog is requested, so the flag reflects a
            // completed splash.
            isShowedSplash = true;
            if (Utils.isAgreeProtocol()) {
                // Auto-initialisation needs both an agreed protocol and a non-empty app id and
                // key. If either is missing, nothing is initialised here and the flag is left
                // unset.
                if (!Utils.getAppId().isEmpty() && !Utils.getAppKey().isEmpty()) {
                    Contents.autoInitializer = true;
                    XTSdkApi.getInstance().onInit(Utils.getAppId(), Utils.getAppKey());
                }
            }
        });
    }
}
