package com.dorsator.sdk.utils;

import android.content.Context;

import java.io.IOException;
import java.util.Properties;

public class FileUtil {
    private static final String TAG = "Util";

    public static String assetFileName(Context context, String key) {

        String value = "";
        try {
            Properties properties = new Properties();
            properties.load(context.getAssets().open("xintusdk_config.properties"));
            value = properties.getProperty(key, "");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return value;
    }
}
