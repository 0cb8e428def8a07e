/*
 * Saves an image from a URL to the gallery after checking storage permissions. When permission is
 * still needed, it registers a one-off lifecycle listener before asking. Once granted, it loads
 * the image and hands it to TrumpetDialog for saving.
 */
package com.tordania.xtsdk.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.utils.ImageLoader;

/**
 * Saves a server image to the gallery as TrumpetDialog does: at once from Android 10 or with both
 * storage permissions held, else after the user grants them.
 */
public class ImageSaveUtils {

    public static void checkPermissionAndSaveImage(Activity activity, Context context, String imageUrl, String name) {
        // && binds tighter than ||, so Android 10 or later passes on its own. Below that, both
        // grants must already be held.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            loadAndSave(context, imageUrl, name);
            return;
        }
        // The listener is added before the request is made, so it is already in the list when the
        // result comes back.
        MyLifecycleListener.getInstance().XTLifecycleListenerList.add(new MyLifecycleListener.XTListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                // Results with other request codes are ignored, and the listener stays registered
                // for the next one.
                if (requestCode != TrumpetDialog.REQUEST_STORAGE_PERMISSION) return;
                MyLifecycleListener.getInstance().XTLifecycleListenerList.remove(this);
                // Only the first grant result is checked, which matches READ_EXTERNAL_STORAGE
                // given the order of the request array below.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    loadAndSave(context, imageUrl, name);
                } else {
                    Toast.makeText(context, "请授权访问存储权限以保存图片", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Uses TrumpetDialog's request code, so this result and a TrumpetDialog result cannot be
        // told apart by code.
        ActivityCompat.requestPermissions(activity, new String[]{
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        }, TrumpetDialog.REQUEST_STORAGE_PERMISSION);
    }

    /**
     * Makes one load attempt with no retry. Success passes the bitmap and name to
     * TrumpetDialog.saveImageToGallery, and failure only shows a toast.
     */
    private static void loadAndSave(Context context, String imageUrl, String name) {
        ImageLoader.loadImage(imageUrl, new ImageLoader.ImageLoadCallback() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                TrumpetDialog.saveImageToGallery(context, bitmap, name);
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(context, "图片加载失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
