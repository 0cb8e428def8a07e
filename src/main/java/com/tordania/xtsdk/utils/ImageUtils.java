package com.tordania.xtsdk.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.tordania.xtsdk.ui.TrumpetDialog;

public class ImageUtils {
    /** Saves the bitmap to the gallery under a name made from the time. */
    public static void saveBitmap(Context context, Bitmap bitmap) {
        TrumpetDialog.saveImageToGallery(context, bitmap, "xtsdk_" + System.currentTimeMillis());
    }
}
