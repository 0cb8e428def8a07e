/*
 * Login step that shows the announcements from the cached initializer data: a text bulletin first
 * when notice is set, then an image notice built from noticeimage and noticeimagecode. The image
 * notice is rate-limited through counters kept by Utils. It shows at most three times for the same
 * content, and the count restarts when either field changes. Each dialog can't be cancelled, so
 * only a confirm button moves on. The step finishes after the image notice is confirmed or
 * skipped, and kfcode is the link opened from the image dialog.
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
import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.ImageDialog;
import com.tordania.xtsdk.ui.ImageSaveUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class NoticeStep implements LoginStep {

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
        // When no app can handle the URI, a toast is shown instead of starting an Activity.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            context.startActivity(intent);
        } else {
            Toast.makeText(context, "应用未安装", Toast.LENGTH_SHORT).show();
        }
    }

    private void showImageNotice(Context context, String noticeimage, String noticeimagecode, String kefuCode, OnStepFinishedListener listener) {
        // 1. 空值判断（图片和标题都为空则跳过）
        if (TextUtils.isEmpty(noticeimage) && TextUtils.isEmpty(noticeimagecode)) {
            listener.onStepFinished();
            return;
        }

        // 2. 获取当前图片通知展示次数和上次通知内容
        int showCount = Utils.getImageNoticeShowCount();
        // Compared against the content saved by the confirm handler the last time this notice was
        // acknowledged.
        boolean contentChanged = Utils.hasImageNoticeContentChanged(noticeimage, noticeimagecode);

        // 3. 检查内容是否变化，变化则重置计数
        if (contentChanged) {
            // For example, when the stored count is 3 for the old content and a new image arrives,
            // the count becomes 0 and the notice shows again.
            Utils.resetImageNoticeShowCount();
            showCount = 0; // 重置后计数为0
        }

        // 4. 超过3次则跳过展示
        if (showCount >= 3) {
            listener.onStepFinished();
            return;
        }

        // 5. 展示弹窗
        ImageDialog imageDialog = new ImageDialog();
        if (!TextUtils.isEmpty(noticeimage)) {
            imageDialog.setImageUrl(noticeimage);
        }
        if (!TextUtils.isEmpty(noticeimagecode)) {
            imageDialog.setTitle(noticeimagecode);
        }
        imageDialog.show();
        // Cancelling is off, so the count and the saved content change only through confirm.
        imageDialog.setCancelable(false);
        imageDialog.setCanceledOnTouchOutside(false);
        imageDialog.setFulifenxiangInterface(new ImageDialog.IFulifenxiang() {
            @Override
            public void receive() {
                openKefu(context,kefuCode);
            }

            @Override
            public void saveImage() {
                pendingImageUrl = noticeimage;
                // The permission check uses the current Activity from MyLifecycleListener, with
                // "fuli" passed as the last argument.
                ImageSaveUtils.checkPermissionAndSaveImage(
                        MyLifecycleListener.getActivity(),
                        context,
                        noticeimage,
                        "fuli"
                );
            }
        });
        // 6. 点击确定：展示次数+1，更新最后通知内容，触发回调
        imageDialog.onConfirmListener(
                MResource.getIdByName(context, "string", "xtsdk_button_ok"),
                dialog -> {
                    dialog.dismiss();
                    // The count grows only on confirm, so one confirmed display counts once.
                    Utils.increaseImageNoticeShowCount(); // 次数+1
                    // The content is saved only after confirm, so later logins compare against the
                    // notice the user actually acknowledged.
                    Utils.saveLastImageNoticeContent(noticeimage, noticeimagecode); // 存储当前内容
                    listener.onStepFinished(); // 触发后续流程
                }
        );
    }

    /**
     * onNext runs after the bulletin is confirmed, and it may be null.
     */
    private void showTextNotice(Context context, String notice, Runnable onNext) {
        ConfirmDialog confirmDialog = new ConfirmDialog(MResource.getIdByName(context, "string", "xtsdk_bulletin_text"));

        confirmDialog.setTitleString(notice);
        confirmDialog.show();
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        int id = MResource.getIdByName(context, "string", "xtsdk_button_ok");
        confirmDialog.onConfirmListener(id,
            dialog -> {
                dialog.dismiss();
                if (onNext != null) {
                    onNext.run();
                }
            }
        );
    }

    @Override
    public void start(Context context, XtLoginResult loginResult, OnStepFinishedListener listener) {
        this.context = context;
        // 1. 从Utils获取初始化返回的initializerBean
        InitializerBean initializerBean = Utils.getInitializerBean();
        // Without initializer data neither notice can be built, so the step ends at once.
        if (initializerBean == null) {
            // 若无初始化数据，快速完成当前步骤（避免阻塞）
            listener.onStepFinished();
            return;
        }

        // 2. 提取字段值
        String notice = initializerBean.getNotice();
        String noticeimage = initializerBean.getNoticeimage();
        String noticeimagecode = initializerBean.getNoticeimagecode();
        String kfcode = initializerBean.getKfcode();

        // 3. 触发弹窗
        if (!TextUtils.isEmpty(notice)) {
            // The image notice is chained through onNext, so it opens only after the text bulletin
            // is confirmed, and the two never show at once.
            showTextNotice(context, notice, () -> showImageNotice(context, noticeimage, noticeimagecode,kfcode, listener));
        } else {
            showImageNotice(context, noticeimage, noticeimagecode,kfcode, listener);
        }
    }
}
