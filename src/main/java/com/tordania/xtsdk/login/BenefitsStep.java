/*
 * Login step that shows a customer-service dialog built from the kfcode field of the cached
 * initializer data. It finishes at once when that data or field is missing. The same kfcode string
 * serves as the dialog image URL, as the link that receive() opens and as the image that
 * saveImage() stores. The dialog can't be cancelled, so its confirm button, which dismisses it and
 * signals the listener, is the only way the step ends.
 */
package com.tordania.xtsdk.login;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.widget.Toast;

import com.tordania.xtsdk.bean.InitializerBean;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.ui.ImageDialog;
import com.tordania.xtsdk.ui.ImageSaveUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class BenefitsStep implements LoginStep {
    private Context context;
    private String pendingImageUrl; // 用于暂存需要保存的图片 URL

    /**
     * 打开客服链接
     */
    private void openKefu(Context context, String uri) {
        // A null or empty link is ignored without any feedback.
        if (TextUtils.isEmpty(uri)) {
            return;
        }
        Uri wechatUri = Uri.parse(uri);
        Intent intent = new Intent(Intent.ACTION_VIEW, wechatUri);
        // resolveActivity returns null when no installed app handles the URI, so a toast is shown
        // instead of calling startActivity.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "应用未安装", Toast.LENGTH_SHORT).show();
        }
    }

    private void showKefuDialog(Context context, String imageUrl, OnStepFinishedListener listener) {
        ImageDialog imageDialog = new ImageDialog();
        imageDialog.setImageUrl(imageUrl);
        imageDialog.setTitle("关注客服，领取福利");
        imageDialog.show();
        // With back and outside-touch cancelling both off, confirm is the only path to
        // onStepFinished.
        imageDialog.setCancelable(false);
        imageDialog.setCanceledOnTouchOutside(false);
        imageDialog.setFulifenxiangInterface(new ImageDialog.IFulifenxiang() {
            @Override
            public void receive() {
                openKefu(context, imageUrl);
            }

            @Override
            public void saveImage() {
                pendingImageUrl = imageUrl;
                // The permission check runs against the current Activity from MyLifecycleListener,
                // with "kefu" passed as the last argument.
                ImageSaveUtils.checkPermissionAndSaveImage(
                        MyLifecycleListener.getActivity(),
                        context,
                        imageUrl,
                        "kefu"
                );
            }
        });

        // MResource looks up the string resource id by name at runtime.
        int id = MResource.getIdByName(context, "string", "xtsdk_button_ok");
        imageDialog.onConfirmListener(id, dialog -> {
            dialog.dismiss();
            listener.onStepFinished();
        });
    }

    @Override
    public void start(Context context, XtLoginResult loginResult, OnStepFinishedListener listener) {
        this.context = context;
        InitializerBean initializerBean = Utils.getInitializerBean();
        // Missing initializer data and an empty kfcode both skip the dialog, so the flow is never
        // blocked.
        if (initializerBean == null || TextUtils.isEmpty(initializerBean.getKfcode())){
            listener.onStepFinished();
            return;
        }
        showKefuDialog(context, initializerBean.getKfcode(), listener);

    }
}
