package com.tordania.xtsdk.utils;

import java.io.File;

public class NoUtils {

    /**
     * Returns the stored path only when it is non-empty and names an existing file, otherwise an
     * empty string.
     */
    public static String getSplashImageHeng11111111111111111111() {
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
     * Same rule: a path comes back only if that file exists on disk.
     */
    public static String getSplashImageHeng22222222222222222222222() {
        String splash = getSplashImageHeng11111111111111111111();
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
