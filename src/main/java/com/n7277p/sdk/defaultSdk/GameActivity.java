/*
 * Full-screen WebView screen that loads the "url" extra and exposes itself to page scripts as
 * "js2java". After each page load it pushes price and order data into the page, and script calls
 * to login, pay, close and openUrl drive SDK callbacks and closing. resultSent and loginParams,
 * reset in onCreate, decide whether closeAndCancel reports cancel code 4. tel: links and links to
 * other hosts open in an external viewer.
 */
package com.n7277p.sdk.defaultSdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.n7277p.sdk.CommonParams;
import com.n7277p.sdk.OrderCallback;
import com.n7277p.sdk.PayOrder;
import com.n7277p.sdk.RequestManager;
import com.n7277p.sdk.SignUtils;
import com.n7277p.sdk.ToastUtils;
import com.n7277p.sdk.open.N7277Log;
import com.n7277p.sdk.open.N7277OrderInfo;
import com.n7277p.sdk.open.N7277SDK;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class GameActivity extends Activity {

    WebView mWebView;
    LinearLayout container;
    /**
     * Becomes 1 once a page load finds a "price" extra; closeAndCancel reports a cancel only while
     * it is 0.
     */
    private int resultSent = 0;
    private final WebViewClient webViewClient = new WebViewClient() {

        @Override
        public final void onPageFinished(WebView view, String url) {

            currentUrl = url;
            Intent intent = getIntent();
            if (intent.hasExtra("price")) {
                String subject = intent.getStringExtra("subject");
                String account = intent.getStringExtra("account");
                String price = intent.getStringExtra("price");
                JSONObject object = new JSONObject();
                try {
                    object.put("price", "\uffe5" + String.valueOf(price));
                    object.put("subject", subject);
                    object.put("account", account);
                    N7277Log.dLog("GameActivity", "数据：" + object.toString());
                    mWebView.loadUrl("javascript:payWay(" + JSONObject.quote(object.toString()) + ");");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                resultSent = 1;
            }
            // orderInfo comes from the "payParams" extra; its map gets the common params as a
            // nested JSON string under "commonds" before the whole map is quoted into
            // initOrderInfor, and this repeats on every finished load.
            if (orderInfo != null) {
                Map<String, String> map = orderInfo.toMap();
                map.put("commonds", SignUtils.toJsonString(CommonParams.getParams()));
                String signStr = SignUtils.toJsonString(map);
                mWebView.loadUrl("javascript:initOrderInfor(" + JSONObject.quote(signStr) + ")");
            }
        }

        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url) {
            // A null view or empty URL is swallowed by returning true, so nothing loads.
            if (view == null || TextUtils.isEmpty(url))
                return true;
            // tel: links and other hosts go to whatever app handles ACTION_VIEW; same-host and
            // asset pages load here, and true is returned either way.
            if (url.startsWith("tel:") || !isOwnPage(url)) {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                startActivity(intent);
                return true;
            } else {
                view.loadUrl(url);
            }
            return true;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window flags and requestWindowFeature are set before setContentView, which Android
        // requires for window features.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        mWebView = new WebView(this);
        // Each @JavascriptInterface method becomes callable from page script as js2java.name(...).
        mWebView.addJavascriptInterface(this, "js2java");
        mWebView.requestFocusFromTouch();
        mWebView.setBackgroundColor(0);
        mWebView.setWebViewClient(webViewClient);
        mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        webSettings.setGeolocationEnabled(true);
        webSettings.setAllowFileAccess(true);
        container = new LinearLayout(this);
        container.setBackgroundColor(Color.TRANSPARENT);
        container.addView(mWebView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        setContentView(container);
        // Reset per creation so a fresh screen starts with no result sent and no login.
        resultSent = 0;
        loginParams = null;
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        if (intent.hasExtra("payParams")) {
            orderInfo = (N7277OrderInfo) intent.getSerializableExtra("payParams");
        }
        N7277Log.wLog("GameActivity", "url=" + url);
        mWebView.loadUrl(url);
    }

    @JavascriptInterface
    public void errorToast(String msg) {
        N7277Log.dLog("GameActivity", "errorToast->" + msg);
        ToastUtils.show("错误提示:" + msg);
    }

    private N7277OrderInfo orderInfo;

    private JSONObject loginParams;

    /**
     * The payJson argument is only logged; the order sent is the orderInfo from the intent. On
     * success the view switches to checkOrder.html, where back is blocked; on failure the message
     * is toasted.
     */
    @JavascriptInterface
    public void pay(String payJson) {
        N7277Log.dLog("GameActivity", "pay->" + payJson);
        RequestManager.getInstance().createOrder(orderInfo, new OrderCallback() {
            @Override
            public void onFailed(String msg) {
                ToastUtils.show(msg);
            }

            @Override
            public void onSuccess(PayOrder payOrder) {
                mWebView.loadUrl("file:///android_asset/n7277sdk/html/checkOrder.html");
            }
        });
    }

    /**
     * Script bridge calls do not arrive on the UI thread, so closing is posted with runOnUiThread
     * before touching the WebView.
     */
    @JavascriptInterface
    public void close() {
        N7277Log.dLog("GameActivity", "close");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                closeAndCancel();
            }
        });
    }

    @JavascriptInterface
    public void openUrl(final String url) {
        N7277Log.dLog("GameActivity", "openUrl->" + url);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    @JavascriptInterface
    public void login(String loginJson) {
        N7277Log.dLog("GameActivity", "login->" + loginJson);
        try {
            // Parsing first means bad JSON or a missing username or password throws before any
            // callback; the exception is only printed and the screen stays open.
            loginParams = new JSONObject(loginJson);
            final String username = loginParams.getString("username");
            final String password = loginParams.getString("password");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // Reports code 3, then a map using username as uid as well, then closes;
                    // loginParams is already non-null, so no cancel is sent.
                    N7277SDK.getInstance().onResult(3, "N7277P SDK login success");
                    HashMap<String, String> userInfo = new HashMap<String, String>() {
                        {
                            put("uid", username);
                            put("username", username);
                            put("password", password);
                        }
                    };
                    N7277SDK.getInstance().onLoginResult(userInfo);
                    closeAndCancel();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    String currentUrl;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    private void closeAndCancel() {
        destroyWebView();
        // The WebView is destroyed before finish(), and cancel code 4 goes out only when
        // resultSent is 0 and no login JSON was parsed.
        if (resultSent == 0) {
            if (loginParams == null) {
                N7277SDK.getInstance().onResult(4, "用户关闭登陆界面");
            }
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // On the order-check page back does nothing, so leaving goes through the page's close
        // call.
        if (currentUrl != null && currentUrl.endsWith("checkOrder.html")) {
            return;
        }
        closeAndCancel();
    }


    /** Pages of the site this screen was opened on, and the SDK's own assets, stay in the bridged view. */
    private boolean isOwnPage(String url) {
        // TextUtils.equals treats two null hosts as equal, so a hostless link counts as own only
        // when the launching url is hostless too.
        return url.startsWith("file:///android_asset/")
                || TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getIntent().getStringExtra("url")).getHost());
    }

    private void destroyWebView() {
        // Views are removed from the container before destroy, so the WebView is detached when
        // torn down.
        if (mWebView != null && container != null) {
            container.removeAllViews();
            mWebView.destroy();
        }
    }
}
