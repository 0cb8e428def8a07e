/*
 * Hands a URL to OkGo's BitmapCallback and passes the decoded bitmap, or the failure, on to the
 * caller's ImageLoadCallback.
 */
package com.tordania.xtsdk.utils;

import android.graphics.Bitmap;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.BitmapCallback;
import com.lzy.okgo.model.Response;

/**
 * Downloads and decodes an image off the main thread and answers on it.
 */
public class ImageLoader {
    public interface ImageLoadCallback {
        void onSuccess(Bitmap bitmap);

        void onError(Exception e);
    }

    public static void loadImage(String url, ImageLoadCallback callback) {
        OkGo.<Bitmap>get(url).execute(new BitmapCallback() {
            @Override
            public void onSuccess(Response<Bitmap> response) {
                callback.onSuccess(response.body());
            }

            @Override
            public void onError(Response<Bitmap> response) {
                // The request's exception becomes the cause, so callers always receive a plain
                // Exception whatever went wrong.
                callback.onError(new Exception(response.getException()));
            }
        });
    }
}
