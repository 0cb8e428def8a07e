package com.tordania.xtsdk.utils;

import com.tordania.xtsdk.bean.InitializerBean;
import com.tordania.xtsdk.bean.XtLoginResult;

/**
 * The SDK's shared state and its SharedPreferences keys.
 */
public class Contents {
    public static final String APP_ID = "app_id";
    public static final String APP_KEY = "app_key";
    public static final String LOGIN_DATA = "login_data";
    public static final String TRUMPET_LOGIN_BEAN = "trumpet_login_bean";
    public static final String INITIALIZER_BEAN = "initializer_bean";
    public static final String SPLASH_IMAGE_HENG = "splash_image_heng";
    public static final String SPLASH_IMAGE_SHU = "splash_image_shu";
    public static final String POP_IMAGE_QIU = "pop_image_qiu";

    /** Set when the splash starts init by itself; login then uses the saved account. */
    public static boolean autoInitializer = false;
    public static boolean isInitalized = false;
    public static String allSdkTitle = "";
    public static XtLoginResult xtLoginResult;
    public static InitializerBean initializerBean;
}
