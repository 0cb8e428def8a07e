/*
 * Writes debug-level log lines under one tag, with a process-wide switch that silences them.
 */
package com.dorsator.sdk.utils;

import android.util.Log;

public class MgLog {
    private static final String TAG = "XTSDKBridge";
    /**
     * Static, so setVisible(false) mutes every later msg call from any caller.
     */
    private static boolean isVisible = true;

    private static final int V = 0;
    private static final int D = 1;
    private static final int I = 2;
    private static final int W = 3;
    private static final int E = 4;
    private static final int LEVEL = 1;


    public static void msg(String msg) {
        if (isVisible) {
            Log.d(TAG, msg);
        }
    }

    public static void setVisible(boolean visible) {
        isVisible = visible;
    }
}
