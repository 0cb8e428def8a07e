/*
 * Shows a payment web page in a non-cancelable dialog and turns the page's outcome into pay events
 * for every registered XTEventListener. An AgentWeb view loads the page, and links with schemes
 * other than http and https are handed to outside apps. The page talks back through the
 * appAndroidJS bridge to load a new URL, hide the close button or report a result. When the dialog
 * is dismissed, it asks the server for the order status and retries through the main-thread
 * handler every 30 seconds until the order is paid or the retry limit is reached. The query
 * callback and the handler share the orderReported flag and the requestNum counter.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.event.XTEventListener;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

import org.json.JSONObject;

public class PayDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "PayDialog";


    private AgentWeb agentWeb = null;

    private String url = "";

    private LinearLayout llWebview = null;

    private ImageView brClose = null;

    private TextView brTitle = null;

    private XTSdkPay mXTSdkPay = null;

    private String orderNum;

    /**
     * Set once a status query sees pay_success equal to 1. Later queries and scheduled retries
     * check it and stop, and onDismiss clears it before starting a fresh query.
     */
    private boolean orderReported=false;

    /**
     * Serves as the what value of each delayed retry message and is incremented per send, so the
     * first retry carries 100, the second 101 and the third 102. It is never reset, so the limit
     * covers the dialog's whole life.
     */
    private int requestNum=100;

    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A what above 101 ends the loop. Starting from 100, the dismiss-time query plus two
            // re-queries run, three in all, unless one succeeds first.
            if (msg.what > 101) {
                this.removeCallbacksAndMessages(null);
                return;
            }
            // orderNum comes from the constructor and may be null, in which case the retry message
            // is simply dropped.
            if (null != orderNum) {
                queryOrderStatusWithRetry(orderNum);
            }
        }
    };

    public PayDialog(XTSdkPay xTSdkPay, String orderNum) {

        // 保存订单号，关闭支付框时用于查单
        this.orderNum=orderNum;

        this.mXTSdkPay = xTSdkPay;
        // Neither back press nor an outside tap closes the dialog, so the close button and the
        // page bridge are the shown ways out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(MResource.getIdByName(getContext(), "layout", "xtsdk_webview"));

        llWebview = findViewById(MResource.getIdByName(getContext(), "id", "ll_webview"));

        brClose = findViewById(MResource.getIdByName(getContext(), "id", "brClose"));
        brTitle = findViewById(MResource.getIdByName(getContext(), "id", "brTitle"));


        agentWeb = AgentWeb.with(MyLifecycleListener.getActivity())
                .setAgentWebParent(llWebview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                .useDefaultIndicator()
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                .setWebViewClient(new WebViewClient() {

                    // 非 http(s) 链接（如支付宝、微信）交给外部应用打开
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                        // Returning true keeps the web view from loading any non-http(s) URL,
                        // whether or not an app could be started, while http and https return
                        // false and load in place. If startActivity throws, the toast names the
                        // missing app for alipays or weixin schemes and shows a generic
                        // unknown-protocol text otherwise.
                        if (!request.getUrl().getScheme().equals("http") && !request.getUrl().getScheme().equals("https")) {
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, request.getUrl());
                                MyLifecycleListener.getActivity().startActivity(intent);
                            } catch (Throwable e) {
                                String check = "未知协议";
                                if (request.getUrl().getScheme().contains("alipays")) {
                                    check = "请先安装支付宝";
                                }
                                if (request.getUrl().getScheme().contains("weixin")) {
                                    check = "请先安装微信";
                                }
                                Toast.makeText(MyLifecycleListener.getActivity(), check, Toast.LENGTH_SHORT).show();
                            }
                            return true;
                        }

                        return false;
                    }
                })
                .createAgentWeb()
                .get();

        // Exposes the bridge to page scripts under the name appAndroidJS, for example
        // appAndroidJS.hideCloseButtonJS().
        agentWeb.getJsInterfaceHolder().addJavaObject("appAndroidJS", new AndroidPayInterface());

        brClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels, then reports a cancel to every listener using the pay object passed to
                // the constructor.
                cancel();
                for (XTEventListener eventListener : XTSdkApi.eventListenerList) {
                    eventListener.onPayFinished(XTSdkState.getCodeCancel("支付取消"), mXTSdkPay);
                }
            }
        });

        // 根据屏幕方向设置窗口属性
        getAttributes(getWindow().getAttributes());
    }

    /**
     * 异步查单方法 方便调用
     */
    private void queryOrderStatusWithRetry(String orderNum) {
        if (orderReported) return;
        // Sends a GET to Api.orderStatus with the order number appended. The order counts as paid
        // only when code is 1 and data.pay_success is 1. Any other body, a parse exception or a
        // network error schedules one more attempt 30 seconds later, and the handler enforces the
        // limit.
        OkGo.<String>get(Api.orderStatus + orderNum)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        try {
                            JSONObject json = new JSONObject(response.body());
                            if (json.optInt("code") == 1) {
                                JSONObject data = json.optJSONObject("data");
                                if (data != null && data.optInt("pay_success") == 1) {
                                    // Set before notifying so that queued or in-flight retries see
                                    // the order as reported. The pay object is given the order
                                    // number so listeners receive it along with the success code.
                                    orderReported = true;

                                    Log.d(TAG,"查单已支付，进行上报");
                                    // 通知支付完成
                                    mXTSdkPay.setOrderNum(orderNum);
                                    for (XTEventListener eventListener : XTSdkApi.eventListenerList) {
                                        eventListener.onPayFinished(XTSdkState.getCodeSuccess("支付成功"), mXTSdkPay);
                                    }
                                    // Drops any retry message that is still queued.
                                    handler.removeCallbacksAndMessages(null);
                                    return;
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // 非成功 或异常：30s 后再次查单
                        if (!orderReported) {
                            // The post-increment passes the current count as the message's what,
                            // for example 100 on the first failure and 101 on the next.
                            handler.sendEmptyMessageDelayed(requestNum++, 30000);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // 网络错误，同样延迟再试（有可能是临时问题）
                        if (!orderReported) {
                            handler.sendEmptyMessageDelayed(requestNum++, 30000);
                        }
                    }
                });
    }


    /**
     * 供 HTML5 支付页面调用的接口
     */
    public class AndroidPayInterface {

        //HTML5 拉起支付
        @JavascriptInterface
        public void getPayredUrlJS(String url) {
            if (url == null) {
                return;
            }
            if ("".equals(url)) {
                return;
            }
            // JavascriptInterface methods are called on a background thread, so the load is posted
            // to the main looper before it touches the web view.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "getPayredUrl: url = " + url);
                    setUrl(url);
                }
            });


        }

        //HTML5 输出支付结果
        @JavascriptInterface
        public void gamePayFinishJS(String orderNum, int payStatus) {
            Log.d(TAG, "orderNum = " + orderNum + " payStatus = " + payStatus);
            // The page's own order number goes into a fresh XTSdkPay rather than the dialog's pay
            // object. The dialog is cancelled first. Status 2 is reported as a cancel and any
            // other value except 1 as an error. Status 1 sends no event here, leaving success to
            // the order query.
            XTSdkPay xtSdkPay = new XTSdkPay();
            xtSdkPay.setOrderNum(orderNum);

            cancel();
            if (payStatus != 1) {
                if (payStatus == 2) {
                    for (XTEventListener eventListener : XTSdkApi.eventListenerList) {
                        eventListener.onPayFinished(XTSdkState.getCodeCancel("支付取消"), xtSdkPay);
                    }
                    return;
                }
                for (XTEventListener eventListener : XTSdkApi.eventListenerList) {
                    eventListener.onPayFinished(XTSdkState.getCodeError("支付出错"), xtSdkPay);
                }
                return;
            }
        }

        //隐藏 HTML5 上的关闭按钮
        @JavascriptInterface
        public void hideCloseButtonJS() {
            // Posted to the main looper because views may only be changed on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    brClose.setVisibility(View.GONE);
                }
            });
        }
    }

    /**
     * Makes the window width the shorter screen side. In portrait, for example 1080 by 2400, the
     * window is 1080 wide and 1458 tall (1080 × 1.35), anchored at the bottom. In landscape it is
     * the shorter side plus 40dp wide, anchored left, and its height is left unchanged.
     */
    protected void getAttributes(WindowManager.LayoutParams attributes) {

        super.setAttributes(attributes);

        int screenWidth = Utils.getScreenWidth();
        int screenHeight = Utils.getScreenHeight();
        // 根据屏幕方向设置支付框
        int width = Math.min(screenWidth, screenHeight);

        attributes.width = width;

        boolean isVertical = screenHeight > screenWidth;
        if (isVertical) {
            // 竖屏时从底部弹出
            attributes.windowAnimations = MResource.getIdByName(getContext(), "style", "xtsdk_bottom_in_out");
            attributes.gravity = Gravity.BOTTOM;
            attributes.height = (int) (attributes.width * 1.35f);
        } else {
            // 横屏时靠左显示
            attributes.width = attributes.width + Utils.dp2px(40);
            attributes.windowAnimations = MResource.getIdByName(getContext(), "style", "xtsdk_left_in_out");
            attributes.gravity = Gravity.LEFT;
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        // Tears down the web view on each dismissal. Clearing orderReported lets the query below
        // report independently of any earlier query run.
        agentWeb.getWebLifeCycle().onDestroy();
        // 支付框关闭时，重试一次 关闭时再查一次单
        orderReported=false;
        // No query is made when the order number is null or empty.
        if(this.orderNum!=null&&!this.orderNum.isEmpty()){
            queryOrderStatusWithRetry(this.orderNum);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Forwards the dialog's start and stop to the web view so it pauses and resumes along with
        // the dialog.
        agentWeb.getWebLifeCycle().onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        agentWeb.getWebLifeCycle().onPause();
    }

    /**
     * A null URL leaves the stored url field as it was but is still handed to the loader. Returns
     * this so the call can be chained with setWebTitle.
     */
    public PayDialog setUrl(String url) {
        if (url != null) {
            this.url = url;
        }
        agentWeb.getUrlLoader().loadUrl(url);
        Log.d(TAG, "setUrl:  + " + url);
        return this;
    }

    /**
     * Looks brTitle up again by name instead of reading the brTitle field; both resolve the same
     * view id.
     */
    public PayDialog setWebTitle(String title) {
        TextView titleView = findViewById(MResource.getIdByName(getContext(), "id", "brTitle"));
        titleView.setText(title);
        return this;
    }
}
