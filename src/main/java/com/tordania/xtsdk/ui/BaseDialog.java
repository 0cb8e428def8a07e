/*
 * Base dialog for the SDK screens, created on the activity held by MyLifecycleListener with a
 * style looked up by name. The constructor makes the window full-screen, transparent and
 * immersive. It also registers the dialog as its own show, cancel and dismiss listener, so
 * subclasses only override those methods. Every content view is placed in one FrameLayout created
 * on first use, so later setContentView calls replace the child. show() and dismiss() swallow
 * failures, and subclasses call setLoginAttributes() after setting content to shrink the window to
 * getWidth() with a chosen gravity.
 */
package com.tordania.xtsdk.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

import java.lang.reflect.Field;
import java.util.Objects;

public class BaseDialog extends Dialog implements DialogInterface.OnDismissListener, DialogInterface.OnCancelListener, DialogInterface.OnShowListener {
    private static final String TAG = "BaseDialog";

    protected FrameLayout frameLayout = null;
    protected View baseView = null;
    protected TextView tvTitle = null;
    protected TextView tvMessage = null;
    protected ImageView ivClose = null;
    /**
     * Set to this instance in onShow().
     */
    protected BaseDialog mBaseDialog = null;

    public BaseDialog() {
        // Uses the activity currently held by MyLifecycleListener as the context.
        this(MyLifecycleListener.getActivity());
    }

    public BaseDialog(Context context) {
        // The theme is resolved by name through MResource against that activity, not against the
        // given context.
        this(context, MResource.getIdByName(MyLifecycleListener.getActivity(), "style", "xtsdk_dialog_base"));
    }

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        // Full-screen setup runs in the constructor because its requestWindowFeature call has to
        // happen before any content is added.
        setFullScreen(Objects.requireNonNull(getWindow()));
        setCanceledOnTouchOutside(true);
        // The dialog listens to itself, so the empty onCancel, onDismiss and onShow here are the
        // override points.
        setOnDismissListener(this);
        setOnCancelListener(this);
        setOnShowListener(this);
        setCancelable(true);
    }

    @Override
    public void dismiss() {
        // Any Throwable from the platform dismiss is swallowed, so callers can dismiss without
        // checking the dialog's state.
        try {
            super.dismiss();
        } catch (Throwable e) {
        }
    }

    protected FrameLayout getLayout() {
        return frameLayout;
    }

    protected int getWidth() {
        // Example: on a 1080x2340 screen at density 3, the shorter side (1080) is below the
        // 1440-pixel cap, and subtracting 192 pixels gives 888.
        int maxDP = Utils.dp2px(480);
        return Math.min(Math.min(Utils.getScreenHeight(), Utils.getScreenWidth()), maxDP) - Utils.dp2px(64);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
    }

    /**
     * Empty hook so subclasses can call super.onClick.
     */
    public void onClick(View v) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @Override
    public void onShow(DialogInterface dialog) {
        if (Utils.isNotEmpty(mBaseDialog) && mBaseDialog.isShowing()) mBaseDialog.dismiss();
        mBaseDialog = this;
        if (Utils.isNotEmpty(getWidth())) {
            getWindow().getDecorView().setVisibility(View.VISIBLE);
        }
    }

    public void setAttributes(WindowManager.LayoutParams attributes) {
        // The flags field is assigned rather than combined, which replaces any flags already in
        // these attributes.
        attributes.width = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.height = WindowManager.LayoutParams.MATCH_PARENT;
        attributes.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
        try {
            // The cutout mode is set through reflection. Any failure, such as the field not
            // existing, leaves it unchanged.
            Field field = attributes.getClass().getDeclaredField("layoutInDisplayCutoutMode");
            field.setAccessible(true);
            field.set(attributes, WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES);
        } catch (Throwable ignored) {/*ignored*/}
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
        // When a subclass has set ivClose, the close icon is visible only while the dialog is
        // cancelable.
        if (Utils.isNotEmpty(ivClose)) ivClose.setVisibility(flag ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setContentView(int layoutResID) {
        // Inflates without a parent; the next overload then gives the view MATCH_PARENT in both
        // directions.
        setContentView(View.inflate(getContext(), layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        baseView = view;
        // The frame is created and installed once. Later calls use removeAllViews, so only the
        // newest view stays, and baseView tracks it.
        if (Utils.isEmpty(getLayout())) {
            frameLayout = new FrameLayout(getContext());
            FrameLayout.LayoutParams frameParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            frameParams.gravity = Gravity.CENTER;
            super.setContentView(frameLayout, frameParams);
        }
        getLayout().removeAllViews();
        getLayout().addView(view, params);
    }

    void setFullScreen(Window window) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        window.getDecorView().setPadding(0, 0, 0, 0);
        window.setStatusBarColor(Color.TRANSPARENT);
        window.setNavigationBarColor(Color.TRANSPARENT);
        window.setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
        WindowManager.LayoutParams attributes = window.getAttributes();
        setAttributes(attributes);
        window.setAttributes(attributes);
    }

    void setLoginAttributes(int gravity){
        Window window = Objects.requireNonNull(getWindow());
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.windowAnimations = MResource.getIdByName(getContext(), "style", "xtsdk_bottom_in_out");
        window.getDecorView().setPadding(0, 0, 0, 0);
        attributes.width = getWidth();
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.gravity = gravity;
        window.setAttributes(attributes);
    }

    protected void setMessage(String msg) {
        // The else binds to the inner if, so an empty message hides tvMessage, and a missing
        // tvMessage makes the call a no-op.
        if (Utils.isNotEmpty(tvMessage))
            if (Utils.isNotEmpty(msg)) tvMessage.setText(Utils.fmtNull(msg));
            else tvMessage.setVisibility(View.GONE);
    }

    public void setTitle(String msg) {
        if (Utils.isNotEmpty(tvTitle))
            tvTitle.setText(msg != null ? Utils.fmtNull(msg) : null);
    }

    @Override
    public void show() {
        try {
            // create() is called before show(), and any failure from either is logged at warning
            // level instead of thrown.
            super.create();
            super.show();
        } catch (Throwable throwable) {
            Log.w(TAG, "show: " + throwable.toString());
        }
    }
}
