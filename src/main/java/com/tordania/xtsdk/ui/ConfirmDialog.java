/*
 * Builds a centered message dialog with a title, a message and up to two optional buttons, all
 * resolved by resource name through MResource. The constructors chain: the no-argument one
 * inflates the layout and finds the two text views, and the others fill in the title and then the
 * message. The static factories give titled error, notice and warning variants. The listener
 * setters return the dialog so calls can be chained, and each one reveals and wires one button
 * that dismisses the dialog before it notifies the caller.
 */
package com.tordania.xtsdk.ui;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTValueListener;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class ConfirmDialog extends BaseDialog {
    private TextView xtConfirmMessage = null;
    private TextView xtConfirmTitle = null;

    public ConfirmDialog() {
        // Passes the live window params through the override below, which sizes and centers the
        // window before any content is set.
        setAttributes(getWindow().getAttributes());
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_confirm"));
        this.xtConfirmMessage = findViewById(MResource.getIdByName(getContext(), "id", "xt_confirm_message"));
        this.xtConfirmTitle = findViewById(MResource.getIdByName(getContext(), "id", "xt_confirm_title"));
    }

    /**
     * resId is a string resource id for the title, read through Utils.getString.
     */
    public ConfirmDialog(int resId) {
        this();
        this.xtConfirmTitle.setText(Utils.getString(resId));
    }

    public ConfirmDialog(int resId, String message) {
        this(resId);
        this.xtConfirmMessage.setText(message);
    }

    public static ConfirmDialog getErrorDialog(String message) {
        // The error variant is the only factory that blocks the back key and outside taps, so the
        // user must press a button that was set up through onCancelListener or onConfirmListener.
        ConfirmDialog dialog = new ConfirmDialog(MResource.getIdByName(MyLifecycleListener.getActivity(), "string", "xtsdk_error_text"), message);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public static ConfirmDialog getNoticeDialog(String message) {
        return new ConfirmDialog(MResource.getIdByName(MyLifecycleListener.getActivity(), "string", "xtsdk_notice_text"), message);
    }

    public static ConfirmDialog getWarningDialog(String message) {
        return new ConfirmDialog(MResource.getIdByName(MyLifecycleListener.getActivity(), "string", "xtsdk_warning_text"), message);
    }

    /**
     * The negative button stays hidden until this is called.
     */
    public ConfirmDialog onCancelListener(int resId, final XTValueListener<ConfirmDialog> listener) {
        TextView textView = findViewById(MResource.getIdByName(getContext(), "id", "xt_confirm_negative"));
        textView.setText(Utils.getString(resId));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the callback runs, so a listener that opens
                // another dialog is not stacked under this one; a null listener just closes the
                // dialog.
                dismiss();
                if (Utils.isNotEmpty(listener)) {
                    listener.onValue(ConfirmDialog.this);
                }
            }
        });
        return this;
    }

    public ConfirmDialog onConfirmListener(int resId, final XTValueListener<ConfirmDialog> listener) {
        TextView textView = findViewById(MResource.getIdByName(getContext(), "id", "xt_confirm_positive"));
        textView.setText(Utils.getString(resId));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (Utils.isNotEmpty(listener)) {
                    listener.onValue(ConfirmDialog.this);
                }
            }
        });
        return this;
    }

    @Override
    public void setAttributes(WindowManager.LayoutParams attributes) {
        super.setAttributes(attributes);
        // Width is the shorter screen side minus 64dp, so the dialog fits in either orientation;
        // at 1080x2340 px and density 3 that is 1080 - 192 = 888 px.
        int screenSmallDim = Math.min(Utils.getScreenHeight(), Utils.getScreenWidth());
        attributes.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        attributes.width = screenSmallDim - Utils.dp2px(64);
        attributes.gravity = Gravity.CENTER;
    }

    public ConfirmDialog setSpannableString(Spannable spannable) {
        this.xtConfirmMessage.setMovementMethod(LinkMovementMethod.getInstance());
        this.xtConfirmMessage.setHighlightColor(Color.TRANSPARENT);
        this.xtConfirmMessage.setText(spannable);
        // Icons attached to the message text are forced to 12dp squares so they line up with the
        // text.
        int iconSize = Utils.dp2px(12);
        Drawable[] compoundDrawablesRelative = this.xtConfirmMessage.getCompoundDrawablesRelative();
        for (Drawable drawable : compoundDrawablesRelative) {
            if (Utils.isNotEmpty(drawable)) {
                drawable.setBounds(0, 0, iconSize, iconSize);
            }
        }
        // setCompoundDrawables draws each drawable at its own bounds, which is why the bounds are
        // set in the loop first.
        this.xtConfirmMessage.setCompoundDrawables(compoundDrawablesRelative[0], compoundDrawablesRelative[1], compoundDrawablesRelative[2], compoundDrawablesRelative[3]);
        return this;
    }

    public void setTitleString(String str) {
        this.xtConfirmMessage.setText(str);
    }
}
