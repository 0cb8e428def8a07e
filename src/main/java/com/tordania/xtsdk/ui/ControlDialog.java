/*
 * Shows a floating-menu panel: a WebView hosted by AgentWeb plus a RadioGroup tab bar with one
 * button per float item in the login data. Portrait slides the panel up from the bottom with the
 * bar under the page; landscape slides it in from the side where XTUIFloating is docked, with the
 * bar on that side. Checking a tab loads the URL stored in its tag, and onShow checks the first
 * tab, which starts the first load. Page scripts call back through the "appAndroidJS" object to
 * switch account, open the password reset dialog or open a URL externally. Dismissal removes that
 * object, destroys the WebView and nulls agentWeb, so the later null checks skip work on a dead
 * view.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.just.agentweb.AgentWeb;
import com.just.agentweb.AgentWebConfig;
import com.just.agentweb.DefaultWebClient;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import java.util.List;

public class ControlDialog extends BaseDialog implements RadioGroup.OnCheckedChangeListener {
    private static final String TAG = "ControlDialog";
    private RadioGroup radioGroup = null;
    /**
     * Orientation is read once, when the dialog is built, and is used for every layout choice
     * below.
     */
    private boolean isVertical = Utils.getScreenHeight() > Utils.getScreenWidth();

    public ControlDialog() {
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_control"));
        initWeb();
        radioGroup = new RadioGroup(getContext());
        int barSize = Utils.dp2px(56);
        // The bar is 56dp thick across the screen's short direction: full width and 56dp tall in
        // portrait, 56dp wide and full height in landscape.
        radioGroup.setLayoutParams(new FrameLayout.LayoutParams(isVertical ? LinearLayout.LayoutParams.MATCH_PARENT : barSize, isVertical ? barSize : LinearLayout.LayoutParams.MATCH_PARENT));
        int orientation = isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL;
        ((LinearLayout) baseView).setOrientation(orientation);
        radioGroup.setOrientation(isVertical ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);

        boolean isLeft = XTUIFloating.isDockedLeft;
        int padding = Utils.dp2px(16);
        // In portrait the bar is appended below the page. In landscape it is appended to the
        // right, unless the floating button is docked left, in which case it is inserted at index
        // 0 so it sits on that side.
        if (isVertical || !isLeft) {
            if (isVertical) {
                radioGroup.setPadding(0, 0, 0, padding);
                ((LinearLayout) baseView).addView(radioGroup);
            } else {
                radioGroup.setPadding(0, 0, padding, 0);
                ((LinearLayout) baseView).addView(radioGroup);
            }
        } else {
            radioGroup.setPadding(padding, 0, 0, 0);
            ((LinearLayout) baseView).addView(radioGroup, 0);
        }
        radioGroup.setBackgroundColor(Color.WHITE);
        radioGroup.setOnCheckedChangeListener(this);
        // Buttons are packed toward the screen edge that the bar hugs.
        radioGroup.setGravity(isVertical ? Gravity.BOTTOM : isLeft ? Gravity.LEFT : Gravity.RIGHT);
        // This runs last because it reads the same orientation and dock side to pick the window
        // size, gravity and slide animation.
        getAttributes(getWindow().getAttributes());
    }

    private void initWeb() {
        llWebview = findViewById(MResource.getIdByName(getContext(), "id", "ll_webview"));
        // The disk cache is cleared every time, so each panel fetches its pages fresh.
        AgentWebConfig.clearDiskCache(MyLifecycleListener.getActivity());
        // An empty URL is loaded first; real pages come from onCheckedChanged when a tab is
        // checked.
        agentWeb = AgentWeb.with(MyLifecycleListener.getActivity())//传入Activity or Fragment
                .setAgentWebParent(llWebview, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))//传入AgentWeb 的父控件
                .useDefaultIndicator()// 使用默认进度条
                .setOpenOtherPageWays(DefaultWebClient.OpenOtherPageWays.ASK)// 打开其他应用时，弹窗咨询用户是否前往其他应用
                .setSecurityType(AgentWeb.SecurityType.STRICT_CHECK) // 严格模式
                .createAgentWeb()
                .ready()
                .go("");
        // Page scripts reach AndroidInterface under this name, and onDismiss removes it by the
        // same name.
        agentWeb.getJsInterfaceHolder().addJavaObject("appAndroidJS", new AndroidInterface(this));
    }

    /**
     * Each button starts with transparent placeholders and gets its unchecked and checked icons
     * only after both downloads succeed. The download for icon B starts only inside icon A's
     * success callback.
     */
    private RadioButton getRadioButton(final XtLoginResult.FloatItemData floatItem) {
        Resources resources = getContext().getResources();
        final RadioButton radioButton = new RadioButton(getContext()) {
            @Override
            protected void onDraw(Canvas canvas) {
                rbDraw(this, canvas);
                super.onDraw(canvas);
            }
        };
        rbSetPadding(radioButton);
        rbSetDrawable(radioButton, resources.getDrawable(MResource.getIdByName(getContext(), "drawable", "xtsdk_transparent")), resources.getDrawable(MResource.getIdByName(getContext(), "drawable", "xtsdk_transparent")));
        OkGo.<Bitmap>get(floatItem.getIconA()).execute(new BitmapCallback() {
            @Override
            public void onSuccess(Response<Bitmap> responseA) {
                final BitmapDrawable bitmapDrawableA = new BitmapDrawable(responseA.body());
                OkGo.<Bitmap>get(floatItem.getIconB()).execute(new BitmapCallback() {
                    @Override
                    public void onSuccess(Response<Bitmap> responseB) {
                        BitmapDrawable bitmapDrawableB = new BitmapDrawable(responseB.body());
                        rbSetDrawable(radioButton, bitmapDrawableA, bitmapDrawableB);
                    }
                });
            }
        });
        // A size of 0 on the main axis with weight 1 splits the bar evenly. For example, four
        // items in portrait each get a quarter of the width and a height of 36dp.
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(isVertical ? 0 : Utils.dp2px(36), isVertical ? Utils.dp2px(36) : 0);
        params.weight = 1;
        // Text uses the theme color when the button is checked and gray when it is not.
        ColorStateList colorState = new ColorStateList(new int[][]{{android.R.attr.state_checked}, {-android.R.attr.state_checked}}, new int[]{
                resources.getColor(MResource.getIdByName(getContext(), "color", "xtsdk_theme")),
                Color.GRAY
        });
        radioButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, Utils.sp2px(10));
        radioButton.setCompoundDrawablePadding(0);
        radioButton.setIncludeFontPadding(false);
        radioButton.setGravity(Gravity.CENTER);
        radioButton.setTextColor(colorState);
        radioButton.setLayoutParams(params);
        radioButton.setButtonDrawable(null);
        radioButton.setText(floatItem.getName());
        // onCheckedChanged reads the page URL from this tag.
        radioButton.setTag(floatItem.getUrl());
        return radioButton;
    }

    private void rbDraw(RadioButton radioButton, Canvas canvas) {
        // index 1 is the top compound drawable
        Drawable drawable = radioButton.getCompoundDrawables()[1];
        if (Utils.isNotEmpty(drawable)) {
            Paint.FontMetrics fontMetrics = radioButton.getPaint().getFontMetrics();
            // The content is one line of text, the top icon and the gap between them. The top
            // padding is set to the space left over, and the canvas is moved up by half of it so
            // the content is centered. For example, with a height of 168 and content of 100, the
            // padding is 68 and the shift is -34.
            float contentHeight = (fontMetrics.bottom - fontMetrics.top) + drawable.getBounds().height() + radioButton.getCompoundDrawablePadding();
            radioButton.setPadding(0, (int) (radioButton.getHeight() - contentHeight), 0, 0);
            canvas.translate(0, (contentHeight - radioButton.getHeight()) / 2f);
        }
    }

    private void rbSetDrawable(RadioButton radioButton, Drawable unChecked, Drawable checked) {
        int iconSize = Utils.dp2px(24);
        StateListDrawable drawable = new StateListDrawable();
        // setCompoundDrawables uses the drawable's existing bounds, so the 24dp square must be set
        // here or the icon would not be drawn at a usable size.
        drawable.setBounds(0, 0, iconSize, iconSize);
        // Unchecked is listed first, but the two state sets never overlap, so order does not
        // decide the match.
        drawable.addState(new int[]{-android.R.attr.state_checked}, unChecked);
        drawable.addState(new int[]{android.R.attr.state_checked}, checked);
        radioButton.setCompoundDrawables(null, drawable, null, null);
    }

    /**
     * In portrait there is an 8dp gap above the icon. In landscape there is an 8dp gap on the side
     * away from the dock: the left side when docked right, the right side when docked left.
     */
    private void rbSetPadding(RadioButton radioButton) {
        int topPadding = isVertical ? Utils.dp2px(8) : 0;
        boolean isLeft = XTUIFloating.isDockedLeft;
        radioButton.setPadding(isVertical || isLeft ? 0 : Utils.dp2px(8), topPadding,
                isVertical || !isLeft ? 0 : Utils.dp2px(8), 0);
    }

    /**
     * Sets the window size from the short screen side. In portrait a 1080 px side gives a width of
     * 1080 and a height of 1458 (1.35×) at the bottom. In landscape the width grows by 40dp, the
     * height is left as it is, and the panel hugs the docked side.
     */
    protected void getAttributes(WindowManager.LayoutParams attributes) {
        super.setAttributes(attributes);
        int screenWidth = Utils.getScreenWidth();
        int screenHeight = Utils.getScreenHeight();
        int min = Math.min(screenWidth, screenHeight);
        attributes.width = min;
        if (screenHeight > screenWidth) {
            attributes.windowAnimations = MResource.getIdByName(getContext(), "style", "xtsdk_bottom_in_out");
            attributes.gravity = Gravity.CENTER | Gravity.BOTTOM;
            attributes.height = (int) (min * 1.35f);
        } else {
            attributes.width += Utils.dp2px(40);
            boolean isLeft = XTUIFloating.isDockedLeft;
            if (isLeft) {
                attributes.windowAnimations = MResource.getIdByName(getContext(), "style", "xtsdk_left_in_out");
                attributes.gravity = Gravity.LEFT;
            } else {
                attributes.windowAnimations = MResource.getIdByName(getContext(), "style", "xtsdk_right_in_out");
                attributes.gravity = Gravity.RIGHT;
            }
        }
    }

    private AgentWeb agentWeb = null;


    /**
     * Called on the main thread from AndroidInterface; the dialog is dismissed first, then the
     * account switch runs.
     */
    public void jsChangeAccountJS() {
        dismiss();
        Log.d(TAG, "changeAccountJS: changeAccountJS");
        Utils.changeAccount();
    }


    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        View checkedButton = group.findViewById(checkedId);
        String url = checkedButton.getTag().toString();
        Log.e(TAG, "onCheckedChanged: " + url);
        // After dismissal agentWeb is null, so tab changes no longer load anything.
        if (agentWeb != null) {
            agentWeb.getUrlLoader().loadUrl(url);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        if (agentWeb != null) {
            // The script bridge is removed before the WebView is destroyed, and agentWeb is then
            // cleared so onStart, onStop and onCheckedChanged skip it.
            agentWeb.getWebCreator().getWebView().removeJavascriptInterface("appAndroidJS");
            agentWeb.getWebLifeCycle().onDestroy();
            agentWeb = null;
        }
        super.onDismiss(dialog);
        // The floating widget's layout is restored once the panel is gone.
        XTUIFloating.getInstance().setLayout(true);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);

        // One button is added for each float item in the login data; with no items the bar stays
        // empty and no page loads.
        List<XtLoginResult.FloatItemData> floatItemData = Utils.getLoginData().getFloatItemData();

        if (Utils.isNotEmpty(floatItemData)) {
            for (XtLoginResult.FloatItemData floatItem : floatItemData) {
                radioGroup.addView(getRadioButton(floatItem));
            }
            RadioButton firstButton = (RadioButton) radioGroup.getChildAt(0);

            // Checking the first button fires onCheckedChanged, which loads that item's URL.
            firstButton.setChecked(true);
        }
    }


    /**
     * Bridge object that page scripts call through "appAndroidJS".
     */
    class AndroidInterface {
        private ControlDialog controlDialog;

        public AndroidInterface(ControlDialog controlDialog) {
            this.controlDialog = controlDialog;
        }

        @JavascriptInterface
        public void changeAccountJS() {
            // WebView calls these methods on its own background thread, so all UI work is posted
            // to the main looper.
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    controlDialog.jsChangeAccountJS();
                    Log.d(TAG, "changeAccountJS: changeAccountJS");
                }
            });

        }

        @JavascriptInterface
        public void onPwdChangeJS() {
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    controlDialog.dismiss();
                    // The panel is closed before the password reset dialog opens, so the two are
                    // never shown together.
                    new ForgetDialog().show();
                }
            });
        }

        @JavascriptInterface
        public void getPayredUrlJS(final String url) {
            // Null or empty URLs are ignored before any work is posted.
            if (url == null || "".equals(url))
                return;
            Handler mainThread = new Handler(Looper.getMainLooper());
            mainThread.post(new Runnable() {
                @Override
                public void run() {
                    Log.e(TAG, "getPayredUrl: url = " + url);
                    // The URL is handed to whatever app handles ACTION_VIEW for it, not loaded in
                    // this WebView.
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    getContext().startActivity(intent);
                }
            });
        }

    }


    @Override
    protected void onStart() {
        if (agentWeb != null) {
            // The WebView's lifecycle follows the dialog's: it resumes on start and pauses on
            // stop.
            agentWeb.getWebLifeCycle().onResume();
        }
        super.onStart();
    }

    @Override
    protected void onStop() {
        if (agentWeb != null) {
            agentWeb.getWebLifeCycle().onPause();
        }
        super.onStop();
    }

    LinearLayout llWebview = null;
}
