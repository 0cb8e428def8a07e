/*
 * Reads and writes typed values in one private preferences file named xtsdk, through a single
 * shared instance. Each call looks the file up again from XTApplication.mContext, so that context
 * must be set before first use. Writes go through apply, which updates memory at once and saves to
 * disk in the background.
 */
package com.tordania.xtsdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tordania.xtsdk.XTApplication;

/**
 * The SDK's SharedPreferences, in the app's context.
 */
public class SPUtils {
    private static final SPUtils INSTANCE = new SPUtils();

    public static SPUtils getInstance() {
        return INSTANCE;
    }

    private SharedPreferences sp() {
        return XTApplication.mContext.getSharedPreferences("xtsdk", Context.MODE_PRIVATE);
    }

    public void put(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public void put(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public void put(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public void put(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public String getString(String key) {
        // A missing key reads as an empty string, never null; the two-argument form lets a caller
        // choose another default.
        return getString(key, "");
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }
}
