/*
 * Reads manifest meta-data values for the channel.
 */
package com.n7277p.channel;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

public class JiuJuGameUtils {
    /** A meta-data value of the app's manifest as text, "" when absent. */
    public static String getMetaData(Context context, String key) {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            // metaData is null when the app declares no meta-data at all. String.valueOf turns
            // non-text values to text, for example an integer 100 gives "100".
            Object value = metaData == null ? null : metaData.get(key);
            return value == null ? "" : String.valueOf(value);
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package is handled like a missing key.
            return "";
        }
    }
}
