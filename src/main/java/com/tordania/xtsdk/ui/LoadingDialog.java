/*
 * Shows a non-cancellable, wrap-content dialog with a single message line that defaults to a
 * built-in loading text. The constructors that take a string id or a string chain to the
 * no-argument constructor, which inflates the layout before the custom message replaces the
 * default.
 */
package com.tordania.xtsdk.ui;

import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class LoadingDialog extends BaseDialog {
    String msg = "加载中";

    TextView brMessage = null;

    public LoadingDialog() {
        super();
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.setContentView(MResource.getIdByName(getContext(), "layout", "dialog_loading"));
        brMessage = this.findViewById(MResource.getIdByName(getContext(), "id", "brMessage"));
        brMessage.setText(msg);
    }

    public LoadingDialog(int stringId) {
        this(Utils.getString(stringId));
    }

    public LoadingDialog(String msg) {
        // this() must run first because it inflates the layout and finds brMessage; only then can
        // the default text be replaced.
        this();
        this.msg = msg;
        brMessage.setText(msg);
    }

    @Override
    public void setAttributes(WindowManager.LayoutParams layoutParams) {
        super.setAttributes(layoutParams);
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
