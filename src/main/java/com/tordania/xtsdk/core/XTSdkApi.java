/*
 * Serves as the single entry point a game calls for init, login, payment, role upload, protocol
 * consent and exit, and reports each outcome to every registered XTEventListener. Init posts appId
 * and appKey, stores the returned initializer data and sets Contents.isInitalized, which login and
 * role upload check before doing anything. Login first asks for protocol consent, then checkUpload
 * chooses between an update notice and showLoginDialog, which may log in automatically with the
 * first saved account. Payment creates an order over its own OkHttp client and opens PayDialog on
 * the UI thread with the returned pay URL. Login, pay and protocol each drop calls repeated within
 * one second, using per-instance click timestamps, and isShowXYDialog keeps a second consent
 * dialog from opening.
 */
package com.tordania.xtsdk.core;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.util.Log;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.XTApplication;
import com.tordania.xtsdk.bean.BaseBean;
import com.tordania.xtsdk.bean.InitializerBean;
import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkPayResult;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.event.XTEventListener;
import com.tordania.xtsdk.event.XTRegisterListener;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.LoginDialog;
import com.tordania.xtsdk.ui.PayDialog;
import com.tordania.xtsdk.utils.AppLogManager;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.ConnectionPool;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class XTSdkApi implements IXTSdkApi {
    public final static int REQUEST_STORAGE_PERMISSION = 1008610086;
    private static final String TAG = "XTSdkApi";
    /**
     * Created eagerly in a static initializer, so getInstance never returns null; the listener
     * lists are static and therefore shared even by instances built with the public constructor.
     */
    private static XTSdkApi mInstance;

    static { XTSdkApi.mInstance = new XTSdkApi(); }

    /**
     * Public and static; listeners are notified in insertion order, and setEventListener skips one
     * already present by equals.
     */
    public static List<XTEventListener> eventListenerList;
    /**
     * Receives onRegister calls; filled through setRegisterListenerList, which also skips
     * duplicates.
     */
    private static List<XTRegisterListener> registerListenerList;

    /**
     * Set to true when onLogin or showProtocol shows a consent dialog and cleared by its agree or
     * deny button; while true, neither method opens another consent dialog.
     */
    private boolean isShowXYDialog = false;
    /**
     * Millisecond timestamps of the last call to showProtocol, onPay and onLogin, used for a 1000
     * ms debounce; starting at 0 lets the first call through.
     */
    long protocolClickTime, payClickTime, loginClickTime;

    static { XTSdkApi.eventListenerList = new ArrayList<XTEventListener>(); }

    static {XTSdkApi.registerListenerList = new ArrayList<XTRegisterListener>();}

    public XTSdkApi() {
        protocolClickTime = 0;
        payClickTime = 0;
        loginClickTime = 0;
    }

    /**
     * Chooses between the update notice and login from upGame.isUp: 3 goes straight to login; 1
     * gives a notice that cannot be dismissed; 2 gives a notice that cannot be dismissed but has a
     * deny button that continues to login. A missing bean or update block also goes to login.
     */
    private void checkUpload() {
        final InitializerBean initializerBean = Utils.getInitializerBean();
        if (initializerBean != null) {
            // Any isUp other than 3 shows the notice; a value such as 0 matches neither branch
            // below, so it gets the notice with the dialog's default cancel behaviour and no deny
            // button.
            if (initializerBean.getUpGame() != null && initializerBean.getUpGame().getIsUp() != 3) {
                final ConfirmDialog noticeDialog = ConfirmDialog.getNoticeDialog("");
                if (initializerBean.getUpGame() != null) {
                    if (initializerBean.getUpGame().getIsUp() == 1) {
                        noticeDialog.setCancelable(false);
                        noticeDialog.setCanceledOnTouchOutside(false);
                    } else if (initializerBean.getUpGame().getIsUp() == 2) {
                        noticeDialog.setCancelable(false);
                        noticeDialog.setCanceledOnTouchOutside(false);
                        noticeDialog.onCancelListener(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_protocol_deny"), new XTValueListener<ConfirmDialog>() {
                            @Override
                            public void onValue(ConfirmDialog data) {
                                showLoginDialog();
                            }
                        });
                    }
                }
                noticeDialog.setSpannableString(new SpannableString("游戏需要更新，请点击更新"));
                noticeDialog.show();
                // The confirm handler is attached after show(); with isUp 1 it is the only way
                // forward, so the player cannot reach login from this dialog.
                noticeDialog.onConfirmListener(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_upload_agree"), new XTValueListener<ConfirmDialog>() {
                    @Override
                    public void onValue(ConfirmDialog data) {
                        // Only a download URL containing the substring "https" is opened; any
                        // other URL leaves the confirm button doing nothing.
                        if (initializerBean.getUpGame().getDUrl().contains("https")) {
                            final Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(initializerBean.getUpGame().getDUrl()));
                            // Opens the URL with a VIEW intent from the activity
                            // MyLifecycleListener currently reports.
                            MyLifecycleListener.getActivity().startActivity(intent);
                        }
                    }
                });
            } else {
                showLoginDialog();
            }
        } else {
            showLoginDialog();
        }
    }

    public static XTSdkApi getInstance() {
        return XTSdkApi.mInstance;
    }

    /**
     * Removal uses equals; a listener that was never added is ignored.
     */
    public static void removeEventListener(final XTEventListener eventListener) {
        XTSdkApi.eventListenerList.remove(eventListener);
    }

    /**
     * With saved accounts and Contents.autoInitializer true, logs in with the first account after
     * 500 ms; in every other case it shows the login dialog.
     */
    private void showLoginDialog() {
        final List<LoginDialog.AccountBean> accountList = Utils.getAccountList();
        if (accountList.size() > 0) {
            if (Contents.autoInitializer) {
                new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the first entry of the list captured when showLoginDialog ran, not
                        // a fresh read.
                        Utils.startLogin(accountList.get(0).account, accountList.get(0).pwd);
                    }
                }, 500L);
                // Cleared right away, before the delayed login runs, so only the first
                // showLoginDialog call per flag setting logs in automatically and later ones show
                // the dialog.
                Contents.autoInitializer = false;
            } else {
                LoginDialog.getInstance().show();
            }
        } else {
            LoginDialog.getInstance().show();
        }
    }

    /**
     * On failure, every listener gets an init error through onInitFinished, so callers such as
     * onLogin and onUpRole only need to stop when this returns false.
     */
    public boolean checkInitalized() {
        if (!Contents.isInitalized) {
            for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
                eventListener.onInitFinished(XTSdkState.getCodeError("请先初始化"));
            }
            return false;
        }
        return true;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Relays the activity result to each lifecycle listener held by MyLifecycleListener, in
        // list order.
        final Iterator<MyLifecycleListener.XTListener> iterator = MyLifecycleListener.getInstance().XTLifecycleListenerList.iterator();
        while (iterator.hasNext()) {
            iterator.next().onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAppCreate(final Application application) {
        // Registers MyLifecycleListener for activity lifecycle callbacks; the later calls to
        // MyLifecycleListener.getActivity() in login, pay and protocol flows rely on it.
        application.registerActivityLifecycleCallbacks(MyLifecycleListener.getInstance());
    }

    @Override
    public void onExit() {
        // Listeners are told about the exit before activities finish and System.exit(0) ends the
        // process, so any work they need must finish inside onExitFinished.
        for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
            eventListener.onExitFinished(XTSdkState.getCodeSuccess("退出成功"));
        }
        MyLifecycleListener.getInstance().finishAllActivity();
        System.exit(0);
    }

    /**
     * Sets up OkGo through the application context; it must run before the initializer post below.
     */
    protected void onInit() {
        Log.d(TAG, "onInit: ");
        XTApplication.mContext.initOkgo();
    }

    @Override
    public void onInit(final String appId, final String appKey) {
        // A second init after success reports success again at once and makes no request.
        if (Contents.isInitalized) {
            for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
                eventListener.onInitFinished(XTSdkState.getCodeSuccess(""));
            }
            return;
        }
        onInit();
        // The appId and appKey are saved before the request, so they stay stored even if init
        // fails.
        Utils.saveAppIdAndAppKey(appId, appKey);
        OkGo.<String>post(Api.initializer).params("appId", appId).params("appKey", appKey).execute(new MyCallback() {
            @Override
            public void onError(final String msg) {
                for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
                    eventListener.onInitFinished(XTSdkState.getCodeError(msg));
                }
            }

            @Override
            public void onSuccess(final String response) {
                Log.d(TAG, "initializer onSuccess: " + response);
                final InitializerBean initializerBean = GsonUtils.fromJson(response, InitializerBean.class);
                Utils.saveInitialized(initializerBean);
                Utils.updataCommonParams();
                // The flag is set only in onSuccess, so after onError a later onInit call tries
                // the request again.
                Contents.isInitalized = true;
                Contents.allSdkTitle = initializerBean.getSdkTitle().toString();
                for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
                    eventListener.onInitFinished(XTSdkState.getCodeSuccess(""));
                }
            }
        });
    }

    @Override
    public void onLogin() {
        // A call within 1000 ms of the previous one is dropped and still refreshes the timestamp;
        // calls at 0, 900 and 1800 ms after a first pass are all dropped, since each gap is 900
        // ms.
        if (System.currentTimeMillis() - this.loginClickTime < 1000L) {
            this.loginClickTime = System.currentTimeMillis();
            return;
        }
        this.loginClickTime = System.currentTimeMillis();
        AppLogManager.getInstance().init(MyLifecycleListener.getActivity());
        // Saved login data is cleared at the start of every accepted login call, before the
        // initialization check below.
        Utils.saveLoginData(null);
        XTUIFloating.getInstance().setLayout(false);
        if (this.checkInitalized()) {
            // Without recorded consent, the consent dialog comes first and checkUpload runs only
            // after the player agrees.
            if (!Utils.isAgreeProtocol()) {
                final ConfirmDialog noticeDialog = ConfirmDialog.getNoticeDialog("");
                // If a consent dialog is already open, this call stops here and the dialog
                // obtained above is not shown.
                if (this.isShowXYDialog) {
                    return;
                }
                noticeDialog.show();
                this.isShowXYDialog = true;
                noticeDialog.setSpannableString(Utils.getColorText(noticeDialog));
                noticeDialog.onConfirmListener(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_protocol_agree"), new XTValueListener<ConfirmDialog>() {
                    @Override
                    public void onValue(final ConfirmDialog data) {
                        // Consent is recorded before checkUpload, so later onLogin calls skip the
                        // dialog and go straight to checkUpload.
                        Utils.agreeProtocol();
                        checkUpload();
                        isShowXYDialog = false;
                    }
                });
                noticeDialog.onCancelListener(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_protocol_deny"), new XTValueListener<ConfirmDialog>() {
                    @Override
                    public void onValue(final ConfirmDialog data) {
                        // Deny only clears the flag; login does not continue and no listener is
                        // notified.
                        isShowXYDialog = false;
                    }
                });
            } else {
                checkUpload();
            }
        }
    }

    @Override
    public void onLogout() {
        // Makes the same floating widget call as onLogin, then hands account switching to
        // Utils.changeAccount.
        XTUIFloating.getInstance().setLayout(false);
        Utils.changeAccount();
    }

    @Override
    public void onPay(final XTSdkPay sdkPay) {
        Log.d(TAG, "onPay");
        // Same 1000 ms debounce as onLogin, using payClickTime.
        if (System.currentTimeMillis() - this.payClickTime < 1000L) {
            this.payClickTime = System.currentTimeMillis();
            Log.d(TAG, "onPay step1 return");
            return;
        }
        this.payClickTime = System.currentTimeMillis();
        // Without a login, every listener gets an error through onPayFinished and no order is
        // created.
        if (!Utils.getIsLogin()) {
            for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
                eventListener.onPayFinished(XTSdkState.getCodeError("请先登录"), sdkPay);
            }
            Log.d(TAG, "onPay step2 return");
            return;
        }
        if (!Utils.isEnterGame) {
            for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
                eventListener.onPayFinished(XTSdkState.getCodeError("请先进入游戏"), sdkPay);
            }
            Log.d(TAG, "onPay step3 onPayFinished");
        }

        Log.d(TAG, "onPay step4 order");
        // The shared builder from Utils supplies the common fields; the order fields are appended,
        // with the product price sent as orderMoneyFen.
        final FormBody.Builder formBodyBuilder = Utils.getFormBodyBuilder();
        formBodyBuilder.add("extInfo", sdkPay.getExtInfo())
                .add("product", sdkPay.getProduct())
                .add("productId", sdkPay.getProductId())
                .add("orderMoneyFen", sdkPay.getProductPrice())
                .add("serverId", sdkPay.getServerId())
                .add("roleId", sdkPay.getRoleId())
                .add("roleName", sdkPay.getRoleName());

        final Request request = new Request.Builder().url(Api.createOrder).post(formBodyBuilder.build()).build();
        // Each payment builds its own client, keeping up to 20 idle connections for 5 minutes and
        // allowing 60 s each for connect, read and write.
        final OkHttpClient client = new OkHttpClient.Builder().connectionPool(new ConnectionPool(20, 5L, TimeUnit.MINUTES)).connectTimeout(60L, TimeUnit.SECONDS).readTimeout(60L, TimeUnit.SECONDS).writeTimeout(60L, TimeUnit.SECONDS).build();
         // OkHttp calls these callbacks on a background thread, so both paths switch to the UI
         // thread through the current activity before touching listeners or dialogs.
         client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(final Call call, final IOException ex) {
                MyLifecycleListener.getActivity().runOnUiThread(() -> {
                    for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
                        // The IOException message becomes the error text passed to each listener.
                        eventListener.onPayFinished(XTSdkState.getCodeError(ex.getMessage()), sdkPay);
                    }
                });
            }

            @Override
            public void onResponse(final Call call, final Response response) throws IOException {
                // Try-with-resources closes the response body once it has been read.
                try(ResponseBody responseBody = response.body()) {
                    final BaseBean baseBean = new Gson().fromJson(response.body().string(), BaseBean.class);
                    // Gson turns data into a generic object, so it is written back to JSON and
                    // parsed again as XTSdkPayResult.
                    final String json = new Gson().toJson(baseBean.getData());
                    final XTSdkPayResult sdkPayResult = new Gson().fromJson(json, XTSdkPayResult.class);
                    Log.d("XTSdkApi", "onSuccess: sdkPayResult.getOrderNum =" + sdkPayResult.getOrderNum());
                    // A successful order opens PayDialog with the order number and pay URL;
                    // listeners are not notified here.
                    MyLifecycleListener.getActivity().runOnUiThread(() -> new PayDialog(sdkPay, sdkPayResult.getOrderNum()).setUrl(sdkPayResult.getMainPayData().getPayUrl()).show());
                }
            }
        });
    }

    /**
     * Passes the account and the isAuto flag to every register listener, in the order they were
     * added.
     */
    public void onRegister(final String account, final boolean isAuto) {
        for (final XTRegisterListener registerListener : XTSdkApi.registerListenerList) {
            registerListener.onRegister(account, isAuto);
        }
    }

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String[] permissions, final int[] grantResults) {
        // Relays permission results to each lifecycle listener, as onActivityResult does.
        final Iterator<MyLifecycleListener.XTListener> iterator = MyLifecycleListener.getInstance().XTLifecycleListenerList.iterator();
        while (iterator.hasNext()) {
            iterator.next().onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onUpRole(final XTSdkRole sdkRole) {
        // Without initialization or recorded consent this returns; without consent no listener is
        // told.
        if (checkInitalized() && Utils.isAgreeProtocol()) {
            if (!Utils.getIsLogin()) {
                for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
                    eventListener.onUpRoleFinished(XTSdkState.getCodeError("请先登录"), sdkRole);
                }
                return;
            }
            // A null sdkRole sends null for each text field, while sex and uploadType fall back to
            // 0 when the role or that value is missing.
            OkGo.<String>post(Api.gamerRole)
                    .params("serverId", sdkRole != null ? sdkRole.getServerId() : null)
                    .params("serverName", sdkRole != null ? sdkRole.getServerName() : null)
                    .params("roleId", sdkRole != null ? sdkRole.getRoleId() : null)
                    .params("roleName", sdkRole != null ? sdkRole.getRoleName() : null)
                    .params("roleLevel", sdkRole != null ? sdkRole.getRoleLevel() : null)
                    .params("roleVip", sdkRole != null ? sdkRole.getRoleVip() : null)
                    .params("balance", sdkRole != null ? sdkRole.getBalance() : null)
                    .params("fightingCapacity", sdkRole != null ? sdkRole.getFightingCapacity() : null)
                    .params("partyName", sdkRole != null ? sdkRole.getPartyName() : null)
                    .params("reincarnation", sdkRole != null ? sdkRole.getReincarnation() : null)
                    .params("profession", sdkRole != null ? sdkRole.getProfession() : null)
                    .params("sex", sdkRole != null && sdkRole.getSex() != null ? sdkRole.getSex().value() : 0)
                    .params("uploadType", sdkRole != null && sdkRole.getUploadType() != null ? sdkRole.getUploadType().value() : 0).execute(new MyCallback() {
                        @Override
                        public void onError(final String msg) {
                            for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
                                eventListener.onUpRoleFinished(XTSdkState.getCodeError(msg), sdkRole);
                            }
                        }

                        @Override
                        public void onSuccess(final String response) {
                            // Every listener gets success with the same sdkRole it passed in.
                            for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
                                eventListener.onUpRoleFinished(XTSdkState.getCodeSuccess(""), sdkRole);
                            }
                        }
                    });
        }
    }

    @Override
    public void setEventListener(final XTEventListener eventListener) {
        // Because the check uses equals, adding the same listener twice leaves one entry and one
        // notification per event.
        if (XTSdkApi.eventListenerList.contains(eventListener)) {
            return;
        }
        XTSdkApi.eventListenerList.add(eventListener);
    }

    public void setRegisterListenerList(final XTRegisterListener registerListener) {
        if (XTSdkApi.registerListenerList.contains(registerListener)) {
            return;
        }
        XTSdkApi.registerListenerList.add(registerListener);
    }

    @Override
    public void showProtocol() {
        // Same 1000 ms debounce as onLogin, using protocolClickTime.
        if (System.currentTimeMillis() - this.protocolClickTime < 1000L) {
            this.protocolClickTime = System.currentTimeMillis();
            return;
        }
        this.protocolClickTime = System.currentTimeMillis();
        // Without consent the dialog opens after 500 ms on the main looper; with consent every
        // listener gets success at once.
        if (!Utils.isAgreeProtocol()) {
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    final ConfirmDialog noticeDialog = ConfirmDialog.getNoticeDialog("");
                    // The flag is checked when the delayed task runs, not when showProtocol is
                    // called.
                    if (isShowXYDialog) {
                        return;
                    }
                    // Touching outside cannot close the dialog, so the player must choose agree or
                    // deny.
                    noticeDialog.setCanceledOnTouchOutside(false);
                    noticeDialog.show();
                    isShowXYDialog = true;
                    noticeDialog.setSpannableString(Utils.getColorText(noticeDialog));
                    noticeDialog.onConfirmListener(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_protocol_agree"), new XTValueListener<ConfirmDialog>() {
                        @Override
                        public void onValue(final ConfirmDialog data) {
                            // Recording consent here also lets onLogin skip its own consent dialog
                            // later.
                            Utils.agreeProtocol();
                            isShowXYDialog = false;
                            for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
                                eventListener.onProtocolEnd(XTSdkState.getCodeSuccess(""));
                            }
                        }
                    });
                    noticeDialog.onCancelListener(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_protocol_deny"), new XTValueListener<ConfirmDialog>() {
                        @Override
                        public void onValue(final ConfirmDialog data) {
                            if (data != null && data.isShowing()) {
                                data.dismiss();
                            }
                            // Deny closes the dialog, finishes the current activity and then
                            // reports an error through onProtocolEnd.
                            MyLifecycleListener.getActivity().finish();
                            isShowXYDialog = false;
                            for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
                                eventListener.onProtocolEnd(XTSdkState.getCodeError(""));
                            }
                        }
                    });
                }
            }, 500L);
        } else {
            for (final XTEventListener eventListener : XTSdkApi.eventListenerList) {
                eventListener.onProtocolEnd(XTSdkState.getCodeSuccess(""));
            }
        }
    }
}
