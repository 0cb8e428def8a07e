/*
 * Shows a web page in a dialog anchored to the bottom of the screen, inside the ll_webview
 * container. The constructor inflates the layout, then builds the AgentWeb instance on the UI
 * thread of MyLifecycleListener's activity and loads url. setUrl stores a new address and reloads
 * it once agentWeb exists, and setWebTitle fills in the title view. The dialog's onStart, onStop
 * and onDismiss are passed to the web lifecycle as resume, pause and destroy. A touch outside, the
 * back key or brClose all close it.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.DefaultWebClient;
import com.just.agentweb.WebViewClient;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class WebViewDialog extends BaseDialog {
    private static final String TAG = "WebViewDialog";
    /**
     * Used until setUrl replaces it.
     */
    String url = "http://www.baidu.com";
    AgentWeb agentWeb = null;
    private LinearLayout llWebview = null;
    private ImageView brClose = null;
    private TextView brTitle = null;

    public WebViewDialog() {
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(MResource.getIdByName(getContext(), "layout", "xtsdk_webview"));
        llWebview = findViewById(MResource.getIdByName(getContext(), "id", "ll_webview"));
        brClose = findViewById(MResource.getIdByName(getContext(), "id", "brClose"));
        brTitle = findViewById(MResource.getIdByName(getContext(), "id", "brTitle"));
        // Called off the UI thread, this build is posted and agentWeb stays null for a while;
        // setUrl then only stores url, and go(url) reads the field when the build runs, so the
        // newest address is still loaded.
        MyLifecycleListener.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                agentWeb = AgentWeb.with(MyLifecycleListener.getActivity())//传入Activity or Fragment
                        .setAgentWebParent(llWebview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb的父控件，如果父控件为 RelativeLayout ， 那么第二参数需要传入 RelativeLayout.LayoutParams
                        .useDefaultIndicator()// 使用默认进度条
                        .setWebViewClient(webViewClient)
                        .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.DISALLOW)
                        .createAgentWeb()
                        .ready()
                        .go(url);
            }
        });
        brClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    WebViewClient webViewClient = new WebViewClient() {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url) {
            // Returning false lets the WebView load each navigation itself instead of passing it
            // elsewhere.
            return false;
        }
    };

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (agentWeb != null && agentWeb.getWebLifeCycle() != null) {
            agentWeb.getWebLifeCycle().onDestroy();
        }
        super.onDismiss(dialog);
    }

    @Override
    protected void onStart() {
        if (agentWeb != null && agentWeb.getWebLifeCycle() != null) {
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (agentWeb != null && agentWeb.getWebLifeCycle() != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onStop();
    }

    @Override
    public void setAttributes(WindowManager.LayoutParams params) {
        // super runs first, so the sizes below override whatever the base class set.
        super.setAttributes(params);
        // In portrait the dialog is as wide as the screen and 3/5 as tall, so a 1080x1920 screen
        // gives 1080x1152; in landscape it is a square with sides equal to the screen height, so a
        // 1080-pixel height gives 1080x1080.
        if (Utils.isPortrait()) {
            params.width = Utils.getScreenWidth();
            params.height = Utils.getScreenHeight() * 3 / 5;
        } else {
            params.width = Utils.getScreenHeight();
            params.height = Utils.getScreenHeight();
        }
        params.gravity = Gravity.BOTTOM;
    }

    public WebViewDialog setUrl(String url) {
        // A null argument keeps the current address, which is still reloaded below.
        if (url != null) {
            this.url = url;
        }
        // Before AgentWeb is built this reload is skipped, and the stored url is loaded by the
        // build instead.
        if (agentWeb != null && agentWeb.getUrlLoader() != null) {
            agentWeb.getUrlLoader().loadUrl(this.url);
        }
        Log.d(TAG, "setUrl:  + " + url);
        return this;
    }

    public WebViewDialog setWebTitle(String webTitle) {
        Log.d(TAG, "setWebTitle:  + " + webTitle);
        // The view can be null when the layout has no brTitle id, so the title is then ignored.
        if (brTitle != null) {
            brTitle.setText(webTitle);
        }
        return this;
    }
}
