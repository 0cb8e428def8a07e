/*
 * Reads single values from a properties file bundled in the app's assets.
 */
package com.dorsator.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class FileUtil {
    private static final String TAG = "Util";

    public static String assetFileName(Context context, String key) {

        String value = "";
        // The asset is opened and parsed on every call and closed by try-with-resources; a missing
        // file or key yields the empty string.
        try (InputStream in = context.getAssets().open("xintusdk_config.properties")) {
            Properties properties = new Properties();
            properties.load(in);
            value = properties.getProperty(key, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }
}
