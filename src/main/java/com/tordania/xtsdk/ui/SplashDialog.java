/*
 * Shows a full-screen splash with an image from the server, then runs a stored callback after two
 * seconds. The constructor sets a white, center-cropped ImageView as content and requests
 * Api.getSplash; when the body parses, it loads the portrait or the landscape image depending on
 * orientation. showSplash keeps the newest dialog in a static field and cancels the one before it.
 * onShow schedules run on baseView after 2000 ms, and run dismisses the dialog and calls the
 * static callback. Cancelling removes that pending run, so a cancelled splash never fires the
 * callback.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.bean.SplashBaseBean;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.Utils;

public class SplashDialog extends BaseDialog implements Runnable {

    private static SplashDialog splashDialog;

    public SplashDialog() {
        ImageView imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        imageView.setBackgroundColor(Color.WHITE);
        OkGo.<String>post(Api.getSplash).execute(new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                if (response != null && response.isSuccessful()) {
                    // A body that is not JSON, or has no data, leaves the splash plain white for
                    // its two seconds.
                    SplashBaseBean splashBean = Utils.isJson(response.body()) ? GsonUtils.fromJson(response.body(), SplashBaseBean.class) : null;
                    if (splashBean == null || splashBean.getData() == null) return;
                    if (Utils.isPortrait()) {
                        OkGo.<Bitmap>get(splashBean.getData().getOpenPageImageShu()).execute(new BitmapCallback() {
                            @Override
                            public void onSuccess(Response<Bitmap> response) {
                                imageView.setImageBitmap(response.body());
                            }
                        });
                    } else {
                        OkGo.<Bitmap>get(splashBean.getData().getOpenPageImageHeng()).execute(new BitmapCallback() {
                            @Override
                            public void onSuccess(Response<Bitmap> response) {
                                imageView.setImageBitmap(response.body());
                            }
                        });
                    }
                }
            }
        });
        setContentView(imageView);
    }

    public static boolean isShow() {
        return splashDialog != null && splashDialog.isShowing();
    }

    public static void showSplash(Runnable runnable) {
        // A null argument keeps the earlier callback, because runnable is static and shared by all
        // splashes.
        if (runnable != null) {
            SplashDialog.runnable = runnable;
        }
        SplashDialog splashDialog = new SplashDialog();
        // The new splash is shown before the old one is cancelled, so no gap appears; the old one
        // loses its pending run, so only the newest calls the callback.
        splashDialog.show();
        if (SplashDialog.splashDialog != null) {
            SplashDialog.splashDialog.cancel();
        }
        SplashDialog.splashDialog = splashDialog;
    }

    private static Runnable runnable;

    @Override
    public void onCancel(DialogInterface dialog) {
        if (baseView != null) {
            baseView.removeCallbacks(this);
        }
        super.onCancel(dialog);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        super.onShow(dialog);
        if (baseView != null) {
            baseView.postDelayed(this, 2000);
        }
    }

    @Override
    public void run() {
        // Uses dismiss rather than cancel, so onCancel is not called here. The closed splash is
        // let go so it does not keep its screen.
        dismiss();
        // Clears the field only if it still points here, since a newer splash may have replaced
        // it.
        if (splashDialog == this) {
            splashDialog = null;
        }
        if (runnable != null) {
            runnable.run();
        }
    }
}
