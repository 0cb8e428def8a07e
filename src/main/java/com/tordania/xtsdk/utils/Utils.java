/*
 * Holds the SDK's static session state and a set of helpers around it. App credentials, the login
 * result, the sub-account (trumpet) token, initializer data, saved accounts and notice counters
 * live in static fields or Contents and are mirrored into SPUtils storage; several getters reload
 * from storage when memory is empty. Request parameters are built from that state plus device data
 * and APK META-INF markers, then installed as OkGo common params, so saveLoginData,
 * saveTrumpetData or changeAccount should run before updataCommonParams for the tokens to match.
 * The remaining helpers cover protocol links, keyboard, screen size, toasts, bitmaps and click
 * throttling; several need MyLifecycleListener.getActivity() to return an activity.
 */
package com.tordania.xtsdk.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.bytedance.ads.convert.hume.readapk.HumeSDK;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.request.PostRequest;
import com.tordania.xtsdk.XTApplication;
import com.tordania.xtsdk.bean.InitializerBean;
import com.tordania.xtsdk.bean.TrumpetLoginBean;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.event.XTEventListener;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.ui.AutomaticDialog;
import com.tordania.xtsdk.ui.BaseDialog;
import com.tordania.xtsdk.ui.LoginDialog;
import com.tordania.xtsdk.ui.WebViewDialog;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import okhttp3.FormBody;

public class Utils {
    private static final String TAG = "Utils";

    /**
     * Set true by saveTrumpetData with a bean, and false when that data is cleared or when
     * getLoginData finds no stored login.
     */
    public static boolean isEnterGame = false;//是否进入过游戏
    /**
     * Only saveLoginData changes this, so a result restored from storage by getLoginData leaves it
     * false until saveLoginData runs.
     */
    private static boolean isLogin = false;

    /**
     * 是否展示浮窗
     */
    public static boolean isShowFloatDialog = false;

    /**
     * 是否展示控件
     */
    public static boolean isShowControlDialog = false;

    /**
     * 本地一直存使用的appId,appKey
     */
    private static String appId_private;
    private static String appKey_private;

    /**
     * 小号登录 token
     */
    private static String loginTrumpetToken;

    /**
     * Writes both memory and storage, so getAppId, getAppKey and getHttpParams see the values at
     * once and a later process can reload them.
     */
    public static void saveAppIdAndAppKey(String appId, String appKey) {
        appId_private = appId;
        appKey_private = appKey;
        SPUtils.getInstance().put(Contents.APP_ID, appId);
        SPUtils.getInstance().put(Contents.APP_KEY, appKey);

    }

    /**
     * Lazily fills the cached field from storage when it is null or empty; afterwards the field is
     * returned directly.
     */
    public static String getAppId() {
        if (appId_private == null || appId_private.isEmpty()) {
            appId_private = SPUtils.getInstance().getString(Contents.APP_ID, "");
        }
        return appId_private;
    }

    public static String getAppKey() {
        if (appKey_private == null || appKey_private.isEmpty()) {
            appKey_private = SPUtils.getInstance().getString(Contents.APP_KEY, "");
        }
        return appKey_private;
    }

    /**
     * 是否初始化过
     */
    public static boolean isInit() {
        // True only when both getters yield non-empty text; calling it also primes the cached
        // fields from storage.
        return !isEmpty(getAppId()) && !isEmpty(getAppKey());

    }

    /**
     * 保存登录结果
     */
    public static void saveLoginData(XtLoginResult xtLoginResult) {
        // Assigns the shared result first; a null argument logs out by clearing the flag and
        // storing an empty string, which getLoginData then treats as no login.
        Contents.xtLoginResult = xtLoginResult;
        if (Contents.xtLoginResult == null) {
            isLogin = false;
            SPUtils.getInstance().put(Contents.LOGIN_DATA, "");
        } else {
            HttpParams httpParams = new HttpParams();
            // Requires getUserData() to be non-null; adding userToken to OkGo's common params
            // makes later requests carry it without rebuilding every parameter.
            httpParams.put("userToken", Contents.xtLoginResult.getUserData().getUserToken());
            OkGo.getInstance().addCommonParams(httpParams);
            if (xtLoginResult != null) {
                isLogin = true;
            } else {
                isLogin = false;
            }
            SPUtils.getInstance().put(Contents.LOGIN_DATA, GsonUtils.toJson(Contents.xtLoginResult));
        }
    }

    public static boolean getIsLogin() {
        return isLogin;
    }

    /**
     * 获取缓存登录
     */
    public static XtLoginResult getLoginData() {
        // Memory wins over storage; only when no result is held is the saved JSON parsed, and the
        // parsed result is cached in Contents.xtLoginResult for later calls.
        if (Contents.xtLoginResult != null) {
            return Contents.xtLoginResult;
        }
        String json = SPUtils.getInstance().getString(Contents.LOGIN_DATA, "");
        if (json == null || json.isEmpty()) {
            // An empty stored value means logged out, so the game-entered flag is dropped too.
            isEnterGame = false;
            Contents.xtLoginResult = null;
            return null;
        }
        Contents.xtLoginResult = GsonUtils.fromJson(json, XtLoginResult.class);
        return Contents.xtLoginResult;
    }

    /**
     * 保存登录信息
     */
    public static void saveTrumpetData(TrumpetLoginBean trumpetLoginBean) {
        // A non-null bean installs trumpetToken as a common request parameter, marks the game as
        // entered and persists the bean as JSON; null resets the token to "" and stores "".
        if (trumpetLoginBean != null) {
            loginTrumpetToken = trumpetLoginBean.getTrumpetToken();
            HttpParams httpParams = new HttpParams();
            httpParams.put("trumpetToken", loginTrumpetToken);
            OkGo.getInstance().addCommonParams(httpParams);
            isEnterGame = true;
            SPUtils.getInstance().put(Contents.TRUMPET_LOGIN_BEAN, GsonUtils.toJson(trumpetLoginBean));
        } else {
            loginTrumpetToken = "";
            isEnterGame = false;
            SPUtils.getInstance().put(Contents.TRUMPET_LOGIN_BEAN, "");
        }
    }


    /**
     * 更新common参数
     */
    public static void updataCommonParams() {
        // Clears the whole set and re-adds it from getHttpParams, so values rebuilt from current
        // state replace any added earlier by saveLoginData or saveTrumpetData.
        if (OkGo.getInstance().getCommonParams() != null)
            OkGo.getInstance().getCommonParams().clear();
        OkGo.getInstance().addCommonParams(getHttpParams());
    }

    /**
     * 是否是头条推广通道
     */
    public static boolean isOpenTouTiao() {
        // True when the APK holds a META-INF entry starting with toutiao followed by an underscore
        // and a value; both null and "" from getMetaInf count as absent.
        return !TextUtils.isEmpty(getJLAppId());
    }

    /**
     * 获取头条appId
     */
    public static String getJLAppId() {
        return getMetaInf("toutiao");
    }

    /**
     * 从APK的META-INF中查找以key开头的条目，返回下划线后的部分；
     * 未找到时为null，读取失败时为空串
     */
    private static String getMetaInf(String key) {
        // Stays null when no entry matches or the first matching entry has no underscore; becomes
        // "" when reading the APK throws IOException.
        String channelCode = null;
        // The scan reads the installed APK file of the tracked activity's application.
        ApplicationInfo applicationInfo = MyLifecycleListener.getActivity() != null ? MyLifecycleListener.getActivity().getApplicationInfo() : null;
        String sourceDir = applicationInfo != null ? applicationInfo.sourceDir : null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            String entryName;
            while (entries.hasMoreElements()) {
                entryName = entries.nextElement().getName();
                // Only the first entry with the prefix is considered; the loop breaks whether or
                // not that entry held a value.
                if (entryName.startsWith(String.format("META-INF/%s", key))) {
                    // Example: "META-INF/channel_1001" splits into ["META-INF/channel", "1001"]
                    // and yields "1001"; a directory entry "META-INF/channel_1001/" has its
                    // trailing slash removed; "META-INF/channel_10_01" yields only "10" because
                    // split cuts at every underscore.
                    String[] splitName = entryName.split("_");
                    if (splitName.length >= 2) {
                        channelCode = splitName[1];
                        if (channelCode.endsWith("/")) {
                            channelCode = channelCode.substring(0, channelCode.length() - 1);
                        }
                    }
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            channelCode = "";
        } finally {
            if (zipFile != null) {
                try {
                    // Closing in finally releases the APK file handle on the found, not-found and
                    // failing paths alike.
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("Utils", "getChannelCode: " + channelCode);
        return channelCode;
    }

    /**
     * 通道号  头条今日头条传递参数
     */
    public static String getChannelCode() {

        String touTiaoChannel = "";
        // Prefers the channel reported by HumeSDK; only when that is null or empty does it fall
        // back to the META-INF channel marker, which may itself be null.
        if (!TextUtils.isEmpty(touTiaoChannel = getToutiaoChannel())) {
            Log.i("Utils", String.format("use toutiao channel %s", touTiaoChannel));
        } else {
            touTiaoChannel = getMetaInf("channel");
        }
        return touTiaoChannel;
    }


    /**
     * 头条通道号渠道号
     */
    private static String getToutiaoChannel() {
        String channel;
        try {
            // Catching Throwable also covers errors such as the HumeSDK class failing to load,
            // turning any failure into "" so getChannelCode falls back.
            channel = HumeSDK.getChannel(MyLifecycleListener.getActivity());
        } catch (Throwable th) {
            Log.d("Utils", "HumeSDK get Channel failed");
            channel ="";
        }
        return channel;
    }



    /**
     * Same APK scan as getMetaInf, fixed to the META-INF/alliance prefix: "META-INF/alliance_7/"
     * yields "7", no match gives null and an IOException gives "".
     */
    public static String getAllianceCode() {
        String allianceCode = null;
        ApplicationInfo applicationInfo = MyLifecycleListener.getActivity() != null ? MyLifecycleListener.getActivity().getApplicationInfo() : null;
        String sourceDir = applicationInfo != null ? applicationInfo.sourceDir : null;
        ZipFile zipFile = null;
        try {
            zipFile = new ZipFile(sourceDir);
            Enumeration<? extends ZipEntry> entries = zipFile.entries();
            String entryName;
            while (entries.hasMoreElements()) {
                entryName = entries.nextElement().getName();
                if (entryName.startsWith("META-INF/alliance")) {
                    String[] splitName = entryName.split("_");
                    if (splitName.length >= 2) {
                        allianceCode = splitName[1];
                        if (allianceCode.endsWith("/")) {
                            allianceCode = allianceCode.substring(0, allianceCode.length() - 1);
                        }
                    }
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
            allianceCode = "";
        } finally {
            if (zipFile != null) {
                try {
                    zipFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        Log.e("Utils", "getAllianceCode: " + allianceCode);
        return allianceCode;
    }

    /**
     * http请求公特参数
     */
    public  static HttpParams getHttpParams(){
        // appId and appKey come straight from the cached fields, not the lazy getters, so they
        // hold whatever saveAppIdAndAppKey or an earlier getter call left there.
        HttpParams params = new HttpParams();
        params.put("appId", appId_private);
        params.put("appKey", appKey_private);
        params.put("gamePlatform", "android");
        params.put("sdkPlatform", "xhkj");
        params.put("sdkVersion", DeviceUtils.getSDKVersionName());
        params.put("sdkVersionCode", DeviceUtils.getSDKVersionCode());
        params.put("runRomSystem", "android");
        // Each call rescans the APK for the channel and alliance markers.
        params.put("channelCode", Utils.getChannelCode());
        params.put("platformCode", getAllianceCode());
        params.put("network", NetworkUtils.getNetworkType().name());
        params.put("phoneModel", DeviceUtils.getModel());
        params.put("deviceId", DeviceUtils.getUniqueDeviceId());
        params.put("mac", DeviceUtils.getMacAddress(""));
        params.put("adid", DeviceUtils.getAndroidID());
        // checkSelfPermission needs a non-null tracked activity; without READ_PHONE_STATE the
        // Android ID is sent in the imei slot instead.
        if (ContextCompat.checkSelfPermission(MyLifecycleListener.getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            params.put("imei", DeviceUtils.getIMEI());
        else
            params.put("imei", DeviceUtils.getAndroidID());
        params.put("oaid", DeviceUtils.getAndroidID());
        // Encoded as 1 for an emulator and 2 for a real device.
        params.put("simulator", DeviceUtils.isEmulator()?1:2);
        params.put("gVerCode", "");
        params.put("gVerName", "");
        // userToken is null when no login is held, and trumpetToken is null until saveTrumpetData
        // first runs.
        params.put("userToken", Contents.xtLoginResult != null ? Contents.xtLoginResult.getUserData().getUserToken() : null);
        params.put("trumpetToken", loginTrumpetToken);
        return params;
    }


    /**
     * http请求公特参数
     */
    public  static FormBody.Builder getFormBodyBuilder(){
        // Same fields as getHttpParams but as okhttp form values, so every value is converted to a
        // String.
        FormBody.Builder params = new FormBody.Builder();
        params.add("appId", appId_private);
        params.add("appKey", appKey_private);
        params.add("gamePlatform", "android");
        params.add("sdkPlatform", "xhkj");
        params.add("sdkVersion", DeviceUtils.getSDKVersionName());
        params.add("sdkVersionCode", String.valueOf(DeviceUtils.getSDKVersionCode()));
        params.add("runRomSystem", "android");
        // Empty or null channel and alliance codes are replaced by "100"; each getter runs twice
        // on this line, rescanning the APK each time.
        params.add("channelCode", TextUtils.isEmpty(getChannelCode())?"100":getChannelCode());
        params.add("platformCode", TextUtils.isEmpty(getAllianceCode())?"100":getAllianceCode());
        params.add("network", NetworkUtils.getNetworkType().name());
        params.add("phoneModel", DeviceUtils.getModel());
        params.add("deviceId", DeviceUtils.getUniqueDeviceId());
        params.add("mac", DeviceUtils.getMacAddress(""));
        params.add("adid", DeviceUtils.getAndroidID());
        if (ContextCompat.checkSelfPermission(MyLifecycleListener.getActivity(), Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED)
            params.add("imei", DeviceUtils.getIMEI());
        else
            params.add("imei", DeviceUtils.getAndroidID());
        params.add("oaid", DeviceUtils.getAndroidID());
        params.add("simulator", String.valueOf(DeviceUtils.isEmulator()?1:2));
        params.add("gVerCode", "");
        params.add("gVerName", "");
        // Unlike getHttpParams, missing tokens are sent as empty strings rather than null.
        params.add("userToken", Contents.xtLoginResult != null ? Contents.xtLoginResult.getUserData().getUserToken() : "");
        params.add("trumpetToken", loginTrumpetToken != null ? loginTrumpetToken : "");
        return params;
    }
    /**
     * 保存login请求数据
     */
    public static void saveAccount(LoginDialog.AccountBean loginBean) {
        // Keeps a most-recent-first list of saved logins keyed by account name: saving b into [a,
        // b, c] gives [b, a, c], and a new account d gives [d, a, b, c].
        List<LoginDialog.AccountBean> accountList = new ArrayList<>();
        String json = SPUtils.getInstance().getString("accountList", "");
        if (json != null  && !json.isEmpty()) {
            accountList = GsonUtils.fromJson(json, new TypeToken<List<LoginDialog.AccountBean>>() {}.getType());
        }
        LoginDialog.AccountBean removed = null;
        for (LoginDialog.AccountBean saved : accountList) {
            // saved.account must be non-null; if several saved entries share the account, only the
            // last one matched is removed.
            if (saved.account.equals(loginBean.account))
                removed =  saved;
        }
        if (removed != null){
            accountList.remove(removed);
        }
        // Inserting at index 0 keeps the latest login first in the list.
        accountList.add(0, loginBean);
        SPUtils.getInstance().put("accountList", GsonUtils.toJson(accountList));
    }
    public static void saveAccount(String account, String password) {
        saveAccount(new LoginDialog.AccountBean(account, password));
    }
    /**
     * 获取login请求数据
     */
    public static List<LoginDialog.AccountBean> getAccountList() {
        List<LoginDialog.AccountBean> accountList = new ArrayList<>();
        String json = SPUtils.getInstance().getString("accountList", "");
        // This path has no null check, so storage must yield "" rather than null when the key is
        // absent.
        if (!json.isEmpty()) {
            accountList = GsonUtils.fromJson(json, new TypeToken<List<LoginDialog.AccountBean>>() {}.getType());
        }
        return accountList;
    }
    /**
     * Removes the last entry whose account matches and keeps the order of the rest; an account not
     * in the list rewrites the list unchanged.
     */
    public static void deleteAccount(LoginDialog.AccountBean loginBean) {
        List<LoginDialog.AccountBean> accountList = new ArrayList<>();
        String json = SPUtils.getInstance().getString("accountList", "");
        if (json != null && !json.isEmpty()) {
            accountList = GsonUtils.fromJson(json, new TypeToken<List<LoginDialog.AccountBean>>() {}.getType());
        }
        LoginDialog.AccountBean removed = null;
        for (LoginDialog.AccountBean saved : accountList) {
            if (saved.account.equals(loginBean.account))
                removed =  saved;
        }
        if (removed != null){
            accountList.remove(removed);
        }
        SPUtils.getInstance().put("accountList", GsonUtils.toJson(accountList));
    }
    public static String fmtNull(Object o) {
        // Returns "" for anything isEmpty reports empty, such as null, "" or an empty list, and
        // toString() otherwise, so an empty list prints "" rather than "[]".
        return isEmpty(o)? "" : o.toString();
    }

    /**
     * 保存初始化信息
     *
     * @param initializerBean 初始化类
     */
    public static void saveInitialized(InitializerBean initializerBean) {
        // A null bean is ignored. When a bean is already stored, only its three notice fields are
        // replaced by the new ones and the rest is kept; otherwise the new bean is stored whole.
        if (initializerBean != null) {
            // getInitializerBean also overlays the in-memory notice fields, which the three
            // setters below then overwrite.
            InitializerBean tempBean = getInitializerBean();
            if (tempBean != null) {
                tempBean.setNotice(initializerBean.getNotice());
                tempBean.setNoticeimage(initializerBean.getNoticeimage());
                tempBean.setNoticeimagecode(initializerBean.getNoticeimagecode());
                Contents.initializerBean = tempBean;
                SPUtils.getInstance().put(Contents.INITIALIZER_BEAN, GsonUtils.toJson(tempBean));
            } else {
                Contents.initializerBean = initializerBean;
                SPUtils.getInstance().put(Contents.INITIALIZER_BEAN, GsonUtils.toJson(initializerBean));
            }
        }
    }

    /**
     * 获取初始化信息
     */
    public static InitializerBean getInitializerBean() {
        String jsonString = SPUtils.getInstance().getString(Contents.INITIALIZER_BEAN, "");
        if (jsonString == null || jsonString.isEmpty()) {
            Contents.initializerBean = null;
            return null;
        }
        try {
            // Storage supplies every field except notice, notice image, notice image code and
            // kfcode, which come from the previous in-memory bean whenever one exists.
            InitializerBean newInitializerBean = GsonUtils.fromJson(jsonString, InitializerBean.class);
            if (Contents.initializerBean != null) {     //公告与活动
                newInitializerBean.setNotice(Contents.initializerBean.getNotice());
                newInitializerBean.setNoticeimage(Contents.initializerBean.getNoticeimage());
                newInitializerBean.setNoticeimagecode(Contents.initializerBean.getNoticeimagecode());
               newInitializerBean.setKfcode(  Contents.initializerBean.getKfcode());
            }
            Contents.initializerBean = newInitializerBean;
            return Contents.initializerBean;
        } catch (Exception e) {
            Contents.initializerBean = null;
            return null;
        }
    }

    /**
     * 保存开屏图片横屏
     */
    public static void saveSplashImageHeng(String url) {
        SPUtils.getInstance().put(Contents.SPLASH_IMAGE_HENG, url);
    }
    /**
     * 获取开屏图片hengping
     */
    public static String getSplashImageHeng() {
        String path = SPUtils.getInstance().getString(Contents.SPLASH_IMAGE_HENG, "");
        if (path.isEmpty())//没图片
            return "";
        // Returns the saved path only while the file still exists on disk, otherwise "", so a
        // deleted cached image reads as no image.
        File file = new File(path);
        if (file.exists())
            return path;
        else
            return "";
    }

    /**
     * 保存开屏图片
     */
    public static void saveSplashImageShu(String url) {
        SPUtils.getInstance().put(Contents.SPLASH_IMAGE_SHU, url);
    }

    /**
     * 获取开屏图片shuping
     */
    public static String getSplashImageShu() {
        String path = SPUtils.getInstance().getString(Contents.SPLASH_IMAGE_SHU, "");
        if (path.isEmpty())//没图片
            return "";
        // Same existence check as the landscape variant.
        File file = new File(path);
        if (file.exists())
            return path;
        else
            return "";
    }


    /**
     * 保存球图片
     */
    public static void savePopImageQiu(String url) {
        SPUtils.getInstance().put(Contents.POP_IMAGE_QIU, url);
    }

    /**
     * 获取球图片
     */
    public static String getPopImageQiu() {
        String path = SPUtils.getInstance().getString(Contents.POP_IMAGE_QIU, "");
        if (path.isEmpty())//没图片
            return "";
        // Same existence check; "" means no ball image is available.
        File file = new File(path);
        if (file.exists())
            return path;
        else
            return "";
    }


    /**
     * 用户使用 同意了隐私政策与用户服务条款协议
     */
    public static void agreeProtocol() {
        // Nothing in this class ever sets the flag back to false.
        SPUtils.getInstance().put("isAgreeProtocol", true);
    }

    /**
     * 隐私政策与用户服务条款协议 是否同意
     */
    public static boolean isAgreeProtocol() {
        return SPUtils.getInstance().getBoolean("isAgreeProtocol", false);
    }

    public static Spannable getColorText(BaseDialog baseDialog) {
        String s = XTApplication.mContext.getString(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_reg_protocol2"));
        if (!s.contains("《")&& !s.contains("》")){
            return new SpannableString("");
        }
        int color = ContextCompat.getColor(XTApplication.mContext, MResource.getIdByName(XTApplication.mContext, "color", "xtsdk_theme"));
        Spannable spannable = new SpannableString(s);
        // Pairs each 《 with the next 》 after it. Example "同意《用户协议》和《隐私政策》": idx 2, end 8 gives
        // 用户协议; idx 9, end 15 gives 隐私政策; then idx is -1 and the loop stops. A 《 with no closing 》
        // makes end 0, which also ends the loop.
        int idx = s.indexOf("《");
        int end = s.indexOf("》", idx) + 1;
        while (idx >= 0 && end > idx) {
            String yinsi = s.substring(idx + 1, end - 1);  // 《》之间的文字
            // Both spans cover the brackets too; SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at
            // either edge outside the link.
            spannable.setSpan(new ColorClickSpan(yinsi, baseDialog), idx, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannable.setSpan(new ForegroundColorSpan(color), idx, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            idx = s.indexOf("《", idx + 1);
            end = s.indexOf("》", idx) + 1;
        }
        return spannable;
    }

    /**
     * Link span for one bracketed title: the title picks the URL, and the optional dialog is shown
     * again when the web page closes.
     */
    public static class ColorClickSpan extends ClickableSpan {
        private String yinsi;
        private BaseDialog baseDialog;

        public ColorClickSpan(String yinsi, BaseDialog baseDialog) {
            this.yinsi = yinsi;
            this.baseDialog = baseDialog;
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Does not call super, so ClickableSpan's default link colour and underline are not
            // applied; the colour comes from the ForegroundColorSpan set alongside.
            ds.setUnderlineText(false);
            ds.setAntiAlias(true);
        }

        @Override
        public void onClick(View view) {
            // Cancels input events already posted for the view, such as a pending long press, once
            // the link takes the click.
            view.cancelPendingInputEvents();
            // Only the exact title 隐私政策 opens the privacy policy; every other title opens the user
            // agreement.
            String url = yinsi.equals("隐私政策") ? Api.PRIVACY_POLICY_URL : Api.USER_POLICY_URL;
            if (baseDialog == null) {
                new WebViewDialog().setUrl(url).setWebTitle(yinsi).show();
            }else {
                // Anonymous subclass so the parent dialog reappears after the web view is
                // dismissed.
                new WebViewDialog(){
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        super.onDismiss(dialog);
                        baseDialog.show();
                    }
                }.setUrl(url).setWebTitle(yinsi).show();
            }
        }
    }

    /**
     * 显示键盘
     */
    public static void openInputMethod() {
        // Needs a tracked activity; toggleSoftInput flips the keyboard state, so a keyboard
        // already shown gets hidden.
        InputMethodManager imm = (InputMethodManager) MyLifecycleListener.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
    }

    /**
     * 关闭键盘
     */
    public static void hideInputMethod(View view) {
        // Uses the view's own context and window token, so no tracked activity is needed.
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 是否是空
     */
    @SuppressWarnings("rawtypes")
    public static boolean isEmpty(Object obj) {
        // Primitive arrays such as new int[0] are not Object[] and count as non-empty, as do
        // numbers and any other object.
        if (obj == null) {
            return true;
        } else if (obj instanceof Map) {
            return ((Map) obj).isEmpty();
        } else if (obj instanceof Collection) {
            return ((Collection) obj).isEmpty();
        } else if (obj instanceof Object[]) {
            return ((Object[]) obj).length == 0;
        } else if (obj instanceof CharSequence) {
            return TextUtils.isEmpty((CharSequence) obj);
        }
        return false;
    }

    /**
     * 是否非空
     */
    public static boolean isNotEmpty(Object obj) {
        return !isEmpty(obj);
    }

    /**
     * 是否竖屏
     */
    public static boolean isPortrait() {
        // Compares the real display size including system bars; false when no activity or window
        // manager is available, and also for a square screen.
        Activity activity = MyLifecycleListener.getActivity();
        if (activity != null) {
            WindowManager wm = activity.getWindowManager();
            if (wm != null) {
                Display display = wm.getDefaultDisplay();
                DisplayMetrics displayMetrics = new DisplayMetrics();
                display.getRealMetrics(displayMetrics);
                return displayMetrics.heightPixels > displayMetrics.widthPixels;
            }
        }
        return false;
    }


    private static DisplayMetrics displayMetrics = new DisplayMetrics();

    /**
     * Full physical width from getRealMetrics rather than the app's usable area; requires a
     * tracked activity.
     */
    public static int getScreenWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        MyLifecycleListener.getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.widthPixels;
    }

    public static int getScreenHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        MyLifecycleListener.getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        return metrics.heightPixels;
    }


    /**
     * A syntax error surfaces as JsonSyntaxException and yields false; other exceptions from
     * parsing are not caught here.
     */
    public static boolean isJson(String json) {
        try {
            GsonUtils.fromJson(json, Object.class);
            return true;
        } catch (JsonSyntaxException e) {
            return false;
        }
    }


    /**
     * Formats only when args are given; a bad format logs and returns the raw template, and a
     * missing resource returns the id in decimal, e.g. getString(42) gives "42".
     */
    public static String getString(int resId, Object... args) {
        try {
            String result = XTApplication.mContext.getString(resId);
            if (result != null && args != null && args.length > 0) {
                try {
                    result = String.format(result, args);
                } catch (IllegalFormatException e) {
                    e.printStackTrace();
                }
            }
            return result;
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
        return String.valueOf(resId);
    }
    /**
     * Counts image notice displays in storage, starting at 0 until increaseImageNoticeShowCount
     * runs; resetImageNoticeShowCount sets it back to 0.
     */
    public static int  getImageNoticeShowCount(){
       return SPUtils.getInstance().getInt("image_notice_show_count", 0);

    }public static void increaseImageNoticeShowCount(){
        int i = getImageNoticeShowCount();
        SPUtils.getInstance().put("image_notice_show_count", ++i);

    }
    public static boolean hasImageNoticeContentChanged(String imageNotice, String imageNoticeCode){
        String lastImageNotice = SPUtils.getInstance().getString("last_notice_image", "");
        String lastImageNoticeCode = SPUtils.getInstance().getString("last_notice_image_code", "");
        // Null arguments compare as "", so with nothing saved yet (null, null) reports no change
        // while any non-empty notice or code reports a change.
        return !lastImageNotice.equals(imageNotice==null?"":imageNotice) || !lastImageNoticeCode.equals(imageNoticeCode==null?"":imageNoticeCode);
    }
    public static void saveLastImageNoticeContent(String imageNotice, String imageNoticeCode){
        // Normalises null to "" so hasImageNoticeContentChanged compares like with like.
        SPUtils.getInstance().put("last_notice_image", imageNotice==null?"":imageNotice);
        SPUtils.getInstance().put("last_notice_image_code", imageNoticeCode==null?"":imageNoticeCode);}

    public static void resetImageNoticeShowCount() {
        SPUtils.getInstance().put("image_notice_show_count", 0);
    }


    /**
     * 通过反射ActivityThread取得当前未暂停的Activity
     */
    public static Activity getActivity() {
        // Reads ActivityThread's private mActivities map and returns the first record whose paused
        // flag is false; with several unpaused records the map's iteration order decides. Any
        // reflection failure, including refused access, is logged and yields null.
        try {
            Class<?> ActivityThreadClass = Class.forName("android.app.ActivityThread");
            Object activityThread = ActivityThreadClass.getMethod("currentActivityThread").invoke(null);
            Field activitiesField = ActivityThreadClass.getDeclaredField("mActivities");
            activitiesField.setAccessible(true);

            for (Object activityRecord : ((Map<?, ?>) activitiesField.get(activityThread)).values()) {
                Class<?> activityRecordClass = activityRecord.getClass();
                Field pausedField = activityRecordClass.getDeclaredField("paused");
                pausedField.setAccessible(true);
                if (pausedField.getBoolean(activityRecord)) continue;

                Field activityField = activityRecordClass.getDeclaredField("activity");
                activityField.setAccessible(true);
                return (Activity) activityField.get(activityRecord);
            }
        } catch (Throwable th) {
            Log.e("Utils", th + "Reflect failure(4)");
        }
        return null;
    }


    /**
     * Runnable wrapper that routes any Throwable from onRunning, Errors included, to onFailure
     * instead of letting it reach the executing thread; the default onFailure only logs.
     */
    public static abstract class Worker implements Runnable {
        @Override
        public void run() {
            try {
                onRunning();
            } catch (Throwable th) {
                onFailure(th);
            }
        }

        protected abstract void onRunning() throws Throwable;

        @SuppressWarnings("unused")
        protected void onFailure(Throwable th) {
            Log.e("Utils", "onFailure: " + th);
        }
    }

    // View 转 Bitmap
    public static Bitmap view2Bitmap(View view) {
        if (view == null)
            return null;
        // 记录 cache 状态
        final boolean cacheEnabled = view.isDrawingCacheEnabled();
        // Both settings are saved so the view's cache state is restored at the end whichever path
        // produced the bitmap.
        final boolean skipped = view.willNotCacheDrawing();
        view.setDrawingCacheEnabled(true);  // 请求 cache
        view.setWillNotCacheDrawing(false); // 刷新 cache
        Bitmap bitmap = view.getDrawingCache(); // 从 cache 中获取 Bitmap
        if (bitmap == null || bitmap.isRecycled()) { // 失败处理
            // Fallback for views not yet laid out: UNSPECIFIED specs let the view choose its own
            // size, then it is laid out at the origin and the cache rebuilt.
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                    View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
            if (bitmap == null || bitmap.isRecycled()) {
                // Last resort draws the view straight into a new RGB_565 bitmap of the measured
                // size; RGB_565 has no alpha channel, so transparency is lost.
                bitmap = Bitmap.createBitmap(view.getMeasuredWidth(), view.getMeasuredHeight(), Bitmap.Config.RGB_565);
                final Canvas canvas = new Canvas(bitmap);
                view.draw(canvas);
            } else {
                // The cache bitmap belongs to the view, so it is passed through
                // Bitmap.createBitmap before the cache settings are restored below.
                bitmap = Bitmap.createBitmap(bitmap);
            }
        } else {
            bitmap = Bitmap.createBitmap(bitmap);
        }
        // 恢复 cache 状态
        view.setWillNotCacheDrawing(skipped);
        view.setDrawingCacheEnabled(cacheEnabled);
        return bitmap;
    }
    /* 获取网络请求输入流数据 */
    public static String parseStringFromEntity(InputStream stream) throws  IllegalStateException,IOException{

        // Decodes with the platform default charset and drops line separators, so "a\nb" becomes
        // "ab"; the stream is not closed here.
        BufferedReader br = new  BufferedReader(new  InputStreamReader(stream));
        StringBuilder response = new StringBuilder();
        String readLine;
        while ((readLine = br.readLine()) !=  null) {
            response.append(readLine);
        }
        return response.toString();
      }
    // 500ms 内的重复点击被忽略
    public static  void setClickListener(View target, final View.OnClickListener listener) {
        // A null target is ignored.
        if (isEmpty(target))
            return;
        target.setClickable(true);
        target.setFocusable(true);
        // times[0] holds the previous click and times[1] the current one; each click shifts them,
        // and the listener runs only when at least 500 ms passed since the previous click. Ignored
        // clicks still record their time, so taps every 300 ms stay blocked after the first.
        final long[] times = new long[2];
        target.setOnClickListener(v -> {
            System.arraycopy(times, 1, times, 0, times.length - 1);
            times[times.length - 1] = SystemClock.uptimeMillis();
            if (SystemClock.uptimeMillis() - times[0] >= 500) {
                listener.onClick(v);
            }
        });
    }
    public static int dp2px(float dpVal) {
        // Adds 0.5 before truncating to round: at density 2.75, 10 dp gives 27.5 + 0.5 = 28 px.
        return (int) (dpVal * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int sp2px(float spVal) {
        // scaledDensity includes the user's font scale, so the same sp value yields more pixels
        // with larger system text.
        return (int) (spVal * Resources.getSystem().getDisplayMetrics().scaledDensity + 0.5f);
    }
    public static void showShort(String msg) {
        // Needs a tracked activity as the toast context.
        Toast.makeText(MyLifecycleListener.getActivity(), msg, Toast.LENGTH_SHORT).show();
    }public static void showShort(int id) {
        Toast.makeText(MyLifecycleListener.getActivity(), MyLifecycleListener.getActivity().getString(id), Toast.LENGTH_SHORT).show();
    }
    public static void changeAccount(){
        changeAccount(false);
    }
    /**
     * Clears login and trumpet data before updataCommonParams, so the rebuilt parameters carry no
     * userToken and an empty trumpetToken; when relogin is true, the login dialog is shown before
     * the listeners are told of the logout.
     */
    public static void changeAccount(boolean relogin){
        saveLoginData(null);
        saveTrumpetData(null);
        if (relogin){
            LoginDialog.getInstance().show();
        }
        updataCommonParams();
        // Each registered listener is notified with a success state.
        for (XTEventListener xtEventListener: XTSdkApi.eventListenerList){
            xtEventListener.onLogoutFinished(
                    XTSdkState.getCodeSuccess(""));
        }
    }
    /**
     * Null-safe content comparison: identical references, both null included, are equal; two
     * Strings use String.equals and other CharSequences are compared char by char, so a String and
     * a StringBuilder with the same text are equal.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == b) return true;
        if (a == null || b == null){
            return false;
        }
        int length = a.length();
        if (length == b.length()) {
            if (a instanceof String && b instanceof String) {
                return a.equals(b);
            } else {
                for (int i = 0; i < length; i++) {
                    if (a.charAt(i) != b.charAt(i)) return false;
                }
                return true;
            }
        }
        return false;
    }

    public static void saveIsRegistered(Context context, boolean isRegistered) {
        // Uses its own user_prefs file rather than SPUtils; apply() writes to disk asynchronously.
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        prefs.edit()
                .putBoolean("isRegistered", isRegistered)
                .apply();
    }
    public static boolean getIsRegistered(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("user_prefs", Context.MODE_PRIVATE);
        return prefs.getBoolean("isRegistered", false);
    }


    /**
     * 账号密码登录
     */
    public static void startLogin(String account,String pwd) {
        // The account is sent encrypted through AESUtils, the password goes as userTemp, and
        // phoneType is fixed at 1.
        PostRequest<String> login = OkGo.<String>post(Api.login)
                .params("phoneType", 1)
                .params("userName", AESUtils.encrypt(account))
                .params("userTemp", pwd);
        login.execute(new MyCallback() {
            @Override
            public void onError(String error) {
                super.onError(error);
                // On failure the error is toasted and the login dialog reopened so the user can
                // retry.
                showShort(error);
                LoginDialog.getInstance().show();
            }

            @Override
            public void onSuccess(String json) {
                // The result and its userToken are stored first, then the account is remembered,
                // the automatic dialog shown and the common params rebuilt from the new state.
                saveLoginData(GsonUtils.fromJson(json, XtLoginResult.class));
                saveAccount(new LoginDialog.AccountBean(account, pwd));
                new AutomaticDialog().show();
                updataCommonParams();
            }
        });
    }
    /**
     * Same request as startLogin, used after registration; success stores the login and the
     * account but shows no AutomaticDialog.
     */
    public static void startLoginAfterReg(String account,String pwd) {
        PostRequest<String> login = OkGo.<String>post(Api.login)
                .params("phoneType", 1)
                .params("userName", AESUtils.encrypt(account))
                .params("userTemp", pwd);
        login.execute(new MyCallback() {
            @Override
            public void onError(String error) {
                super.onError(error);
                showShort(error);
                LoginDialog.getInstance().show();
            }

            @Override
            public void onSuccess(String json) {
                saveLoginData(GsonUtils.fromJson(json, XtLoginResult.class));
                saveAccount(new LoginDialog.AccountBean(account, pwd));
                updataCommonParams();
            }
        });
    }
}
