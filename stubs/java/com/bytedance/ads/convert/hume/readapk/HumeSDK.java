/*
 * Stand-in for HumeSDK, an ad-attribution SDK that is not rebuilt here: it reads no channel from the
 * package, so the caller falls back to its own channel lookup.
 */
package com.bytedance.ads.convert.hume.readapk;

import android.content.Context;

public class HumeSDK {
    public static String getChannel(Context context) {
        return "";
    }
}
