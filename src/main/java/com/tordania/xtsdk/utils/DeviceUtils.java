/*
 * Gathers the device facts that go into requests: OS release and API level, model, Android ID, a
 * hashed device ID, a MAC address, the IMEI and an emulator guess. The Android ID and IMEI readers
 * use XTApplication.mContext, so it must be set first. Those readers and the MAC reader return an
 * empty string, not null, when the value is missing or unreadable.
 */
package com.tordania.xtsdk.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.tordania.xtsdk.XTApplication;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * What the requests tell the server about this device.
 */
public class DeviceUtils {

    public static String getSDKVersionName() {
        return Build.VERSION.RELEASE;
    }

    public static int getSDKVersionCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    @SuppressLint("HardwareIds")
    public static String getAndroidID() {
        String id = Settings.Secure.getString(XTApplication.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** Derived from the Android ID, so it stays the same across installs signed alike. */
    public static String getUniqueDeviceId() {
        // This is an MD5-based name UUID (version 3) of model plus Android ID with the dashes
        // removed, so it is always 32 lowercase hex characters. With an empty Android ID it hashes
        // the model alone.
        return UUID.nameUUIDFromBytes((Build.MODEL + getAndroidID()).getBytes()).toString().replace("-", "");
    }

    /** The hardware address of the first interface that has one and is not excepted, else "". */
    public static String getMacAddress(String... excepts) {
        try {
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                byte[] mac = ni.getHardwareAddress();
                if (mac == null || mac.length == 0) continue;
                StringBuilder builder = new StringBuilder();
                // Each byte becomes two hex digits, negative bytes included, and colons join them:
                // bytes 0x02, 0x1a, 0xff give 02:1a:ff.
                for (byte b : mac) builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02x", b));
                String address = builder.toString();
                boolean excepted = false;
                // The comparison ignores case, so an except written in upper case still matches.
                for (String except : excepts) excepted |= address.equalsIgnoreCase(except);
                if (!excepted) return address;
            }
        } catch (Exception e) {
            // no interface readable
        }
        return "";
    }

    /** The IMEI, or "" where the platform keeps it from apps. */
    @SuppressLint({"MissingPermission", "HardwareIds"})
    public static String getIMEI() {
        try {
            // A missing permission surfaces as SecurityException, and a device without the
            // telephony feature as UnsupportedOperationException; both become an empty string.
            String imei = ((TelephonyManager) XTApplication.mContext.getSystemService(Context.TELEPHONY_SERVICE)).getImei();
            return imei == null ? "" : imei;
        } catch (SecurityException | UnsupportedOperationException e) {
            return "";
        }
    }

    public static boolean isEmulator() {
        // Returns true when any one of the fingerprint, hardware or model markers below appears.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("robolectric")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for");
    }
}
