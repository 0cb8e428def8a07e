/*
 * Shows a centred, wrap-content dialog with an optional title, an image, optional positive and
 * negative buttons and a close button. It is configured through chainable setters that each return
 * the same instance. The receive and save buttons do nothing until an IFulifenxiang implementation
 * is attached, and then forward their taps to it. The image can come from a bitmap, a drawable, a
 * resource id or a URL that is loaded asynchronously.
 */
package com.tordania.xtsdk.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.tordania.xtsdk.core.XTValueListener;
import com.tordania.xtsdk.utils.ImageLoader;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class ImageDialog extends BaseDialog {
    private TextView xtImageDialogTitle;
    private String receive_bf_url;
    private String codeImageUrl;
    private ImageView xtImageDialogImage;
    private TextView tt_click_save;
    private TextView tt_click_receive;
    private ImageView closeButton;
    /**
     * Optional callback that the close button invokes just before it dismisses the dialog.
     */
    private XTValueListener<ImageDialog> closeListener;
    private IFulifenxiang mFulifenxiang = null;

    public ImageDialog() {
        super();
        // Routes the window's own layout params through the overridden setAttributes below, which
        // sets the size, gravity, transparent background and dim.
        this.setAttributes(this.getWindow().getAttributes());
        this.setContentView(MResource.getIdByName(getContext(), "layout", "dialog_image"));
        this.initViews();
        this.setCanceledOnTouchOutside(true);
        this.setCancelable(true);
    }

    private void initViews() {
        xtImageDialogTitle = this.findViewById(MResource.getIdByName(this.getContext(), "id", "xt_image_dialog_title"));
        xtImageDialogImage = this.findViewById(MResource.getIdByName(this.getContext(), "id", "xt_image_dialog_image"));
        closeButton = this.findViewById(MResource.getIdByName(this.getContext(), "id", "xt_image_dialog_close"));
        tt_click_receive = this.findViewById(MResource.getIdByName(this.getContext(), "id", "tt_click_receive"));
        tt_click_save = this.findViewById(MResource.getIdByName(this.getContext(), "id", "tt_click_save"));
        // The close view is null-checked because a layout may omit it; the receive and save views
        // are not checked, so the layout must provide them.
        if (this.closeButton != null) {
            this.closeButton.setOnClickListener(v -> {

                if (this.closeListener != null) {
                    this.closeListener.onValue(this);
                }

                this.dismiss();
            });
        }

        tt_click_receive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                receiveBenefits();
            }
        });
        tt_click_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveImage2Phone();
            }
        });

    }

    //领取福利
    private void receiveBenefits() {
        // With no implementation attached the tap is silently ignored.
        if(mFulifenxiang!=null) {
            mFulifenxiang.receive();
        }
    }

    //保存图片
    private void saveImage2Phone() {
        if(mFulifenxiang!=null) {
            mFulifenxiang.saveImage();
        }
    }

    /**
     * The negative button dismisses first and then notifies the listener, so the listener runs
     * with the dialog already closing.
     */
    public ImageDialog onCancelListener(int textRes, XTValueListener<ImageDialog> listener) {
        TextView textView = this.findViewById(MResource.getIdByName(this.getContext(), "id", "xt_image_dialog_negative"));
        textView.setText(Utils.getString(textRes));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(v -> {
            this.dismiss();
            if (Utils.isNotEmpty(listener)) {
                listener.onValue(this);
            }

        });
        return this;
    }

    public ImageDialog onCloseListener(XTValueListener<ImageDialog> listener) {
        this.closeListener = listener;
        return this;
    }

    /**
     * Unlike the negative button, the positive button does not dismiss, so its listener must close
     * the dialog itself if needed.
     */
    public ImageDialog onConfirmListener(int textRes, XTValueListener<ImageDialog> listener) {
        TextView textView = this.findViewById(MResource.getIdByName(this.getContext(), "id", "xt_image_dialog_positive"));
        textView.setText(Utils.getString(textRes));
        textView.setVisibility(View.VISIBLE);
        textView.setOnClickListener(v -> {
            if (Utils.isNotEmpty(listener)) {
                listener.onValue(this);
            }
        });
        return this;
    }

    @Override
    public void setAttributes(WindowManager.LayoutParams params) {
        super.setAttributes(params);
        // The size and gravity are written after the base call, so they take precedence over any
        // values it sets on the same params object.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.getWindow().setDimAmount(0.5f);
    }

    public ImageDialog setCloseButtonVisible(boolean visible) {
        if (this.closeButton != null) {
            this.closeButton.setVisibility(visible ? View.VISIBLE : View.GONE);
        }

        return this;
    }

    public void setFulifenxiangInterface(IFulifenxiang iFulifenxiang) {
        this.mFulifenxiang = iFulifenxiang;
    }

    /**
     * Host-supplied actions for the receive and save buttons.
     */
    public interface IFulifenxiang {
        void receive();

        void saveImage();
    }

    public ImageDialog setImage(Bitmap image) {
        // A null image is ignored, so whatever image was shown before stays.
        if (image != null) {
            this.xtImageDialogImage.setImageBitmap(image);
        }

        return this;
    }

    public ImageDialog setImage(Drawable image) {
        if (image != null) {
            this.xtImageDialogImage.setImageDrawable(image);
        }

        return this;
    }

    public ImageDialog setImageResource(int res) {
        this.xtImageDialogImage.setImageResource(res);
        return this;
    }

    public ImageDialog setImageUrl(String url) {
        // An empty URL leaves the current image unchanged; otherwise the image is replaced later,
        // when loading completes.
        if (Utils.isNotEmpty(url)) {
            ImageLoader.loadImage(url, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onError(Exception exception) {
                    // On failure the image view shows the SDK error drawable instead of staying
                    // blank.
                    xtImageDialogImage.setImageResource(MResource.getIdByName(ImageDialog.this.getContext(), "drawable", "xtsdk_image_error"));
                }

                @Override
                public void onSuccess(Bitmap bitmap) {
                    ImageDialog.this.setImage(bitmap);
                }
            });
        }

        return this;
    }

    @Override
    public void setTitle(String title) {
        super.setTitle(title);
        // An empty or null title hides the title view, so the layout collapses instead of showing
        // a blank line.
        if (Utils.isNotEmpty(title)) {
            this.xtImageDialogTitle.setText(title);
            this.xtImageDialogTitle.setVisibility(View.VISIBLE);
        } else {
            this.xtImageDialogTitle.setVisibility(View.GONE);
        }
    }

    /**
     * Chainable wrapper around setTitle for use in builder-style calls.
     */
    public ImageDialog withTitle(String title) {
        this.setTitle(title);
        return this;
    }
}
