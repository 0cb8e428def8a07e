/*
 * Thin wrappers over android.util.Log. The one-argument form always uses the tag "N7277", and the
 * others take the caller's tag.
 */
package com.n7277p.sdk.open;

import android.util.Log;

public class N7277Log {
    private static final String TAG = "N7277";

    public static void dLog(String msg) {
        Log.d(TAG, msg);
    }

    public static void dLog(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void wLog(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void eLog(String tag, String msg) {
        Log.e(tag, msg);
    }
}
