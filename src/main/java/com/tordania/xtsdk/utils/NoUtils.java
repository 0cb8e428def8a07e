/*
 * Each method reads the splash image path stored in shared preferences under SPLASH_IMAGE_HENG. It
 * returns that path, or an empty string when the path is empty or no file exists there.
 */
package com.tordania.xtsdk.utils;

import java.io.File;

public class NoUtils {

    public static String getSavedSplashImageHeng() {
        // When the key is missing, the non-empty default passes the empty check and is then tested
        // as a file path like any other value.
        String image = SPUtils.getInstance().getString(Contents.SPLASH_IMAGE_HENG,"222222222222222222222222222");
        if(image.isEmpty()){
            return "";
        }
        File imageFile=new java.io.File(image);
        if(imageFile.exists()){
            return image;
        }
        return "";
    }

    /**
     * A copy of getSavedSplashImageHeng: a path comes back only if that file exists on disk.
     */
    public static String getSavedSplashImageHengCopy() {
        String image = SPUtils.getInstance().getString(Contents.SPLASH_IMAGE_HENG,"11111111111111111111111");
        if(image.isEmpty()){
            return "";
        }
        File imageFile=new java.io.File(image);
        if(imageFile.exists()){
            return image;
        }
        return "";
    }
}
