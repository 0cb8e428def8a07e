package com.tordania.xtsdk.utils;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the ad-attribution log: no ad SDK is part of this build, so init only notes the
 * activity it was given.
 */
public class AppLogManager {
    private static final AppLogManager INSTANCE = new AppLogManager();

    public static AppLogManager getInstance() {
        return INSTANCE;
    }

    public void init(Activity activity) {
        Log.d("AppLogManager", "init: " + activity);
    }
}
