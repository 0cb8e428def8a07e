/*
 * Shows the logged-in account's trumpets, lets the user add or rename them, and enters the game
 * with one of them. The constructor binds views by resource name, fills in the account label and
 * calls loadList. For registered users loadList logs in again before it fetches the list, and the
 * fetched list drives loading() to switch between the reload button and the rows. The adapter
 * gives the first row a 15-step countdown through its TrumpetWorker. fastWorker and editingWorker
 * track the counting row and the editing row so the dialog can stop or reset them. Entering the
 * game checks the trumpet with the server, notifies every registered XTEventListener, then shows
 * the text and image notices; the image can be saved to the gallery and the link opened.
 */
package com.tordania.xtsdk.ui;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.tordania.xtsdk.XTApplication;
import com.tordania.xtsdk.bean.InitializerBean;
import com.tordania.xtsdk.bean.Trumpet;
import com.tordania.xtsdk.bean.TrumpetLoginBean;
import com.tordania.xtsdk.bean.TrumpetUserBean;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XTSdkUser;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.core.XTValueListener;
import com.tordania.xtsdk.event.XTEventListener;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.ImageLoader;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.SPUtils;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class TrumpetDialog extends BaseDialog implements View.OnClickListener {
    private static final String TAG = TrumpetDialog.class.getSimpleName();
    TrumpetAdapter adapter = null;      // 适配器
    /**
     * Worker of the row currently at position 0, whose countdown is running. showEdit sets it, and
     * it is stopped when the dialog stops, hides or dismisses, when the add editor opens, and on
     * submit.
     */
    TrumpetWorker fastWorker = null;
    /**
     * Row whose inline editor was opened last. upDataWorker returns it to display mode when a
     * different row starts editing.
     */
    TrumpetWorker editingWorker = null;

    private TextView brSwitch = null;   // 切换按钮
    private TextView brLoading = null;  // 加载按钮
    private TextView brSubjoin = null;  // 新增按钮
    private TextView brSubmit = null;   // 提交按钮
    private TextView brAccount = null;  // 登录账号
    private ListView brTrumpets = null; // 声号列表
    private EditText brTrumpet = null;  // 声号设置
    private LinearLayout brEditor = null;   // 声号编辑
    private LinearLayout brDescribe = null; // 声号描述
    /**
     * Request code passed to requestPermissions in saveImage2Phone and matched in xtListener to
     * pick out the storage-permission result.
     */
    public final static int REQUEST_STORAGE_PERMISSION = 1008610086;
    /*************************************************************************
    /*--------------------------------生命周期--------------------------------
    /************************************************************************/

    public TrumpetDialog() {
        super();
        this.setCanceledOnTouchOutside(false);  // 不可触摸外部取消对话框
        this.setCancelable(false);  // 不可点返回按钮取消对话框
        // Layouts and ids are looked up by name at runtime through MResource rather than through
        // compile-time resource constants.
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_trumpet"));
        brSwitch = findViewById(MResource.getIdByName(getContext(), "id", "brSwitch"));
        brLoading = findViewById(MResource.getIdByName(getContext(), "id", "brLoading"));
        brSubjoin = findViewById(MResource.getIdByName(getContext(), "id", "brSubjoin"));
        brSubmit = findViewById(MResource.getIdByName(getContext(), "id", "brSubmit"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brTrumpets = findViewById(MResource.getIdByName(getContext(), "id", "brTrumpets"));
        brTrumpet = findViewById(MResource.getIdByName(getContext(), "id", "brTrumpet"));
        brEditor = findViewById(MResource.getIdByName(getContext(), "id", "brEditor"));
        brDescribe = findViewById(MResource.getIdByName(getContext(), "id", "brDescribe"));
        Utils.setClickListener(brSwitch, this);
        Utils.setClickListener(brLoading, this);
        Utils.setClickListener(brSubjoin, this);
        Utils.setClickListener(brSubmit, this);
        adapter = new TrumpetAdapter(getContext());
        // Login data must already be saved when the dialog is built, since the account label reads
        // its user data directly.
        XtLoginResult loginData = Utils.getLoginData();
        brAccount.setText(loginData.getUserData().getAccount());
        brTrumpets.setAdapter(adapter);
        // loadList only starts asynchronous requests, so the empty list set on the next line takes
        // effect first. setData calls loading(), which shows the reload button with the empty text
        // until a response replaces the list.
        loadList();
        adapter.setData(new ArrayList<TrumpetUserBean>());
        setAllEnabled(true);
    }

    /**
     * Shows the text notice from the saved initializer data once per distinct notice text, then
     * the image notice. With no initializer data nothing is shown.
     */
    private void checkGonggao() {
        InitializerBean initializerBean = Utils.getInitializerBean();

        Log.d(TAG, "checkGonggao: " + GsonUtils.toJson(initializerBean).toString());
        if (initializerBean!=null) {
            String bulletin = initializerBean.getNotice();

            if (bulletin != null && !bulletin.isEmpty()) {
                String notice = SPUtils.getInstance().getString("start_notice");
                // Comparing against the stored text makes the text notice appear only when it
                // differs from the one shown last.
                if (!notice.equals(initializerBean.getNotice())) {
                    ConfirmDialog mConfirmDialog = new ConfirmDialog(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_bulletin_text"));
                    mConfirmDialog.setTitleString(bulletin);
                    mConfirmDialog.show();
                    mConfirmDialog.setCancelable(false);
                    mConfirmDialog.setCanceledOnTouchOutside(false);
                    mConfirmDialog.onConfirmListener(MResource.getIdByName(XTApplication.mContext, "string", "xtsdk_button_ok"), new XTValueListener<ConfirmDialog>() {
                        @Override
                        public void onValue(ConfirmDialog confirmDialog) {
                            // The image notice is chained to the confirm button, so it appears
                            // only after the text notice is confirmed.
                            checkImageNotice(initializerBean);
                        }
                    });
                    // The text is stored as soon as the dialog is shown rather than on confirm, so
                    // the same notice is skipped next time even if it was never confirmed.
                    SPUtils.getInstance().put("start_notice", initializerBean.getNotice());
                } else {
                    checkImageNotice(initializerBean);
                }
            } else {
                checkImageNotice(initializerBean);
            }
        }

    }

    /**
     * Shows the image notice at most three times per distinct pair of image URL and title, counted
     * through Utils; a changed pair restarts the count. Example: with a stored count of 2 and the
     * same content, the dialog shows and the count becomes 3, so the next call shows nothing.
     */
    private void checkImageNotice(InitializerBean initializerBean) {
        String imageUrl = initializerBean.getNoticeimage();
        String title = initializerBean.getNoticeimagecode();
        String kfcode = initializerBean.getKfcode();
        // Either field being non-null is enough to show the dialog; the setters below apply only
        // the values that are non-empty.
        if (imageUrl != null || title != null) {
            boolean contentChanged = Utils.hasImageNoticeContentChanged(imageUrl, title);
            int showCount = Utils.getImageNoticeShowCount();

            if (contentChanged) {
                Utils.resetImageNoticeShowCount();
                showCount = 0;
            }

            if (showCount < 3) {
                ImageDialog imageDialog = new ImageDialog();
                if (imageUrl != null && !imageUrl.isEmpty()) {
                    imageDialog.setImageUrl(imageUrl);
                }
                if (title != null && !title.isEmpty()) {
                    imageDialog.setTitle(title);
                }
                imageDialog.show();
                imageDialog.setCancelable(false);
                imageDialog.setCanceledOnTouchOutside(false);

                // 设置接口以处理点击事件
                imageDialog.setFulifenxiangInterface(new ImageDialog.IFulifenxiang() {

                    @Override
                    public void receive() {
                        // kfcode is captured from the initializer data and opened as a link by
                        // receiveBenefits.
                        receiveBenefits(MyLifecycleListener.getActivity(), kfcode);
                    }

                    /**
                     *  下载图片
                     */
                    @Override
                    public void saveImage() {
                        saveImage2Phone(MyLifecycleListener.getActivity(), imageUrl);
                    }
                });
                imageDialog.onConfirmListener(MResource.getIdByName(MyLifecycleListener.getActivity(), "string", "xtsdk_button_ok"), new XTValueListener<ImageDialog>() {
                    @Override
                    public void onValue(ImageDialog imageDialog) {
                        imageDialog.dismiss();
                    }
                });

                // The count and the content are saved when the dialog is shown, so a notice that
                // is never acknowledged still counts toward the limit of three.
                Utils.increaseImageNoticeShowCount();
                Utils.saveLastImageNoticeContent(imageUrl, title);
            }
        }
    }



    /**
     * 获取實例
     *
     * @return 新的对话框
     */
    public static TrumpetDialog getInstance() {
        // Each call builds a new dialog, and its constructor at once starts loading the list.
        return new TrumpetDialog();
    }

    @Override
    public void setAttributes(WindowManager.LayoutParams lp) {
        super.setAttributes(lp);
        // Height is set to the same value as width, so the window is square.
        lp.height = getWidth();
        lp.width = getWidth();
    }

    /**
     * Stops the first row's countdown so it cannot enter the game automatically once the dialog is
     * no longer in front. onDismiss and hide do the same.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (Utils.isNotEmpty(fastWorker)) {
            fastWorker.onHide();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        if (Utils.isNotEmpty(fastWorker)) {
            fastWorker.onHide();
        }
    }

    @Override
    public void hide() {
        super.hide();
        if (Utils.isNotEmpty(fastWorker)) {
            fastWorker.onHide();
        }
    }

    /************************************************************************/
    /*--------------------------------业务流程--------------------------------/
    /************************************************************************/

    /**
     * 获取按钮
     *
     * @param view 按钮
     */
    @Override
    public void onClick(View view) {
        if (view.getId() == MResource.getIdByName(getContext(), "id", "brLoading")) { // 重新加载
            // The listener is removed so repeated taps cannot start parallel loads while the
            // request runs; loading() restores it when the request ends.
            brLoading.setOnClickListener(null);
            brLoading.setText(MResource.getIdByName(getContext(), "string", "xtsdk_loading_text"));
            loadList();
        } else if (view.getId() == MResource.getIdByName(getContext(), "id", "brSubjoin")) { // 添加声号
            // Stopping the countdown keeps the first row from entering the game while the user
            // types a new trumpet name.
            if (Utils.isNotEmpty(fastWorker)) {
                fastWorker.onHide();
            }
            showAddTrumpet();
        } else if (view.getId() == MResource.getIdByName(getContext(), "id", "brSubmit")) { // 提交声号
            if (Utils.isEmpty(brTrumpet.getText())) {
                Utils.showShort(MyLifecycleListener.getActivity().getString(MResource.getIdByName(getContext(), "string", "xtsdk_trumpet_hint")));
                return;
            }
            if (!checkTextName(brTrumpet.getText().toString())) {
                return;
            }
            if (Utils.isNotEmpty(fastWorker)) {
                fastWorker.onHide();
            }
            addTrumpetHttp();
        } else if (view.getId() == MResource.getIdByName(getContext(), "id", "brSwitch")) { // 切换账号
            // Utils.changeAccount runs before this dialog cancels itself.
            Utils.changeAccount(true);
            cancel();
        }
    }

    /**
     * 显示添加
     */
    private void showAddTrumpet() {
        // Toggles between the add editor and the description, and closing the editor also clears
        // the typed name. addTrumpetHttp calls it after each request, so an open editor closes
        // again.
        if (brEditor != null && brEditor.getVisibility() == View.VISIBLE) {
            brEditor.setVisibility(View.GONE);
            brDescribe.setVisibility(View.VISIBLE);
            brTrumpet.setText("");
        } else {
            brDescribe.setVisibility(View.GONE);
            brEditor.setVisibility(View.VISIBLE);
            brTrumpet.requestFocus();
        }
    }

    /**
     * 更新工人
     *
     * @param myWorker 工人
     */
    public void upDataWorker(TrumpetWorker myWorker) {
        // Keeps a single row in edit mode: when another row opens its editor, the previous one
        // returns to display mode and its submit button is reset. Passing the same worker again
        // changes nothing.
        if (Utils.isNotEmpty(editingWorker)) {
            if (editingWorker != myWorker) {
                editingWorker.upDataWorker();
            }
        }
        editingWorker = myWorker;
    }

    /**
     * 添加声
     */
    public void addTrumpetHttp() {
        // The name field and submit button stay disabled, with the submitting text shown, until
        // either callback re-enables them.
        setAllEnabled(false);
        OkGo.<String>post(Api.addAccount)//
                .params("remark", brTrumpet != null ? brTrumpet.getText().toString() : "")
                .execute(new MyCallback() {

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        Utils.showShort(msg);
                        setAllEnabled(true);
                        showAddTrumpet();
                        // Both outcomes reload the list, so it reflects the server whether or not
                        // the add succeeded.
                        loadList();
                    }

                    @Override
                    public void onSuccess(String response) {  // response 服务器响应的数据
                        setAllEnabled(true);
                        showAddTrumpet();
                        loadList();
                    }
                });
    }

    /**
     * 加载列表（已注册时先重新登录）
     */
    public void loadList() {
        // Registered users log in again with the first saved account: the account name is
        // AES-encrypted and the stored pwd is sent as userTemp. The list is fetched only after the
        // new login data and common params are saved, so that request follows the refreshed login.
        if (Utils.getIsRegistered(getContext())) {
            // 如果用户已注册，先调用登录接口更新登录数据
            OkGo.<String>post(Api.login)//
                    .params("phoneType", 1)//
                    .params("userName", AESUtils.encrypt(Utils.getAccountList().get(0).account))//
                    .params("userTemp", Utils.getAccountList().get(0).pwd)//
                    .execute(new MyCallback() {
                        @Override
                        public void onError(String msg) {
                            super.onError(msg);
                            Utils.showShort(msg);
                            // A failed re-login closes this dialog and falls back to the login
                            // dialog.
                            dismiss();
                            LoginDialog.getInstance().show();
                        }

                        @Override
                        public void onSuccess(String response) {  // response 服务器响应的数据
                            Utils.saveLoginData(GsonUtils.fromJson(response, XtLoginResult.class));// 更新登录结果
                            Utils.updataCommonParams();
                            loadListinNET();
                        }
                    });
        } else {
            loadListinNET();
        }
    }

    /**
     * 加载列表在网络
     */
    private void loadListinNET() {
        // On failure the list stays as it was and the reload button works again.
        OkGo.<String>post(Api.getTrumpetList)//
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String response) {
                        Trumpet trumpet = GsonUtils.fromJson(response, Trumpet.class);
                        // setData ignores a null list; otherwise it refreshes the rows and calls
                        // loading().
                        adapter.setData(trumpet.getTrumpetList());
                        setAllEnabled(true);
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        loading();
                    }
                });
    }

    /**
     * 设置所有启用
     *
     * @param enabled 是否启用
     */
    private void setAllEnabled(boolean enabled) {
        // Enables or disables the add controls together: the name field and the submit button,
        // whose text switches between submit and submitting.
        if (brTrumpet != null) {
            brTrumpet.setEnabled(enabled);        // 是否可编辑
        }
        if (brSubmit != null) {
            brSubmit.setEnabled(enabled);        // 是否可点击
            brSubmit.setText(enabled ? MResource.getIdByName(getContext(), "string", "xtsdk_trumpet_submit") : MResource.getIdByName(getContext(), "string", "xtsdk_submitting"));
        }
    }

    /**
     * 检查文本名称（只允许数字、字母和汉字）
     *
     * @return 布尔
     */
    private boolean checkTextName(String textName) {
        if (!TextUtils.isEmpty(textName)) {
            // Accepts one or more ASCII digits, ASCII letters or Chinese characters from the
            // pattern's range, and nothing else. For example "abc123" passes, "ab c" fails on the
            // space, and an empty string fails before the regex is tried.
            String regex = "^[0-9A-Za-z\\u4e00-\\u9fa5]+$"; // 正则表达式规则
            if (textName.matches(regex)) {
                return true;
            }
        }
        // Every rejection shows the same validity toast, so callers only need to stop on false.
        Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_trumpet_valid"));
        return false;
    }

    /************************************************************************/
    /*--------------------------------适配编辑--------------------------------/
    /************************************************************************/

    /**
     * 声号列表适配器
     */
    class TrumpetAdapter extends ArrayAdapter<TrumpetUserBean> {
        /**
         * The adapter keeps its own trumpetList instead of ArrayAdapter's storage. getCount,
         * getItemData and getView all read that list, so setData and addData are the only ways to
         * change the rows.
         */
        private int layout = 0; // 布局文件
        private List<TrumpetUserBean> trumpetList = new ArrayList(); // 缓存列表
        private LayoutInflater layoutInflater = null;

        public TrumpetAdapter(Context context) {
            super(context, MResource.getIdByName(context, "layout", "xtsdk_item_trumpet"));
            layout = MResource.getIdByName(context, "layout", "xtsdk_item_trumpet");
            layoutInflater = LayoutInflater.from(context);
        }

        /**
         * 添加 数据
         *
         * @param trumpetUserBean 声号
         */
        public void addData(TrumpetUserBean trumpetUserBean) {
            // New entries go to the top, so an added row becomes position 0 and gets the countdown
            // on the next layout.
            trumpetList.add(0, trumpetUserBean);
            this.notifyDataSetChanged();
        }

        /**
         * 获取 计数
         *
         * @return 条目数量
         */
        @Override
        public int getCount() {
            return trumpetList.size();
        }

        /**
         * 获取 项目数据
         *
         * @param position 位置
         * @return 声号
         */
        public TrumpetUserBean getItemData(int position) {
            return trumpetList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are plain positions, so an item's id changes when rows shift.
            return position;
        }

        /**
         * 设置 数据
         *
         * @param trumpetList 声号列表
         */
        public void setData(List<TrumpetUserBean> trumpetList) {
            if (trumpetList != null) {
                // The given list object itself is kept, not copied, so later changes the caller
                // makes to it show after the next notify.
                this.trumpetList = trumpetList;
                this.notifyDataSetChanged();
                // loading() runs only for a non-null list. A null argument leaves the rows, the
                // visibility and the reload button as they were.
                loading();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TrumpetWorker worker = null;
            // A worker is created once per inflated row and kept in the view's tag, so a recycled
            // view reuses its worker and that worker's handler.
            if (convertView == null) {
                convertView = layoutInflater.inflate(layout, parent, false);
                worker = new TrumpetWorker(convertView);
                convertView.setTag(worker);
            } else {
                worker = (TrumpetWorker) convertView.getTag();
            }
            // A recycled view that used to be row 0 may still be counting, so every other position
            // stops its countdown. When row 0 is bound again, as ListView may do on each layout,
            // the count restarts from zero because onShow resets first.
            if (position == 0) { // 第一条开始倒计时
                showEdit(worker);
            } else {
                worker.onHide();
            }
            // Binding also returns the row to display mode through setTextName.
            worker.setTextName(trumpetList.get(position));
            return convertView;
        }
    }

    /**
     * 显示编辑
     *
     * @param worker 条目
     */
    private void showEdit(TrumpetWorker worker) {
        // Recorded so the dialog can stop this countdown when it stops, hides or dismisses, when
        // the add editor opens, and on submit.
        fastWorker = worker;
        worker.onShow();
    }

    /************************************************************************/
    /*-------------------------------列表状态--------------------------------/
    /************************************************************************/

    /**
     * 根据列表数据切换加载状态
     */
    private void loading() {
        // hasTrumpets is true when the list has rows: then the list and description show and the
        // reload button hides. With no rows the reload button shows the empty text.
        boolean hasTrumpets = adapter != null && !adapter.trumpetList.isEmpty();
        brLoading.setVisibility(hasTrumpets ? View.GONE : View.VISIBLE);
        brDescribe.setVisibility(hasTrumpets ? View.VISIBLE : View.GONE);
        brTrumpets.setVisibility(hasTrumpets ? View.VISIBLE : View.GONE);
        brLoading.setText(hasTrumpets ? MResource.getIdByName(getContext(), "string", "xtsdk_request_success") : MResource.getIdByName(getContext(), "string", "xtsdk_trumpets_empty"));
        brLoading.setOnClickListener(this);
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, named displayName plus ".jpg", into the shared
     * Pictures folder. It shows a toast on success and another for any IOException.
     */
    public static void saveImageToGallery(Context context, Bitmap bitmap, String displayName) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Android 10 及以上版本
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, displayName+".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES);
                // IS_PENDING 1 keeps the entry hidden from other apps while the bytes are written.
                // It is cleared after the stream closes so the image appears.
                values.put(MediaStore.Images.Media.IS_PENDING, 1);

                Uri uri = context.getContentResolver().insert(MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY), values);
                if (uri == null) {
                    // A null uri means the MediaStore row could not be created. Throwing sends
                    // that case to the same failure toast.
                    throw new IOException("Failed to create new MediaStore record.");
                }

                try (OutputStream outputStream = context.getContentResolver().openOutputStream(uri)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                        throw new IOException("Failed to save bitmap.");
                    }
                }

                // values is cleared so the update changes only IS_PENDING.
                values.clear();
                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                context.getContentResolver().update(uri, values, null, null);
            } else {
                // Android 9 及以下版本
                File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                if (!directory.exists()) {
                    directory.mkdirs();
                }

                File file = new File(directory, displayName+".jpg");
                try (OutputStream outputStream = new FileOutputStream(file)) {
                    if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream)) {
                        throw new IOException("Failed to save bitmap.");
                    }
                }

                // Files written by path are not indexed automatically on these versions, so a
                // media-scan broadcast makes the image show in the gallery.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                Uri contentUri = Uri.fromFile(file);
                mediaScanIntent.setData(contentUri);
                context.sendBroadcast(mediaScanIntent);
            }
            Toast.makeText(context,"图片保存成功",Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(context,"保存失败: " + e.getMessage(),Toast.LENGTH_SHORT).show();
        }
    }


    /**
     * Registered with MyLifecycleListener only while a storage-permission request is pending. It
     * receives the activity's permission results, handles the one carrying
     * REQUEST_STORAGE_PERMISSION and unregisters itself.
     */
    MyLifecycleListener.XTListener xtListener = new MyLifecycleListener.XTListener() {
        private void goloadImage(){
            // 执行保存图片的逻辑
            ImageLoader.loadImage(Contents.initializerBean.getNoticeimage(), new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    saveImageToGallery(MyLifecycleListener.getActivity(), bitmap, "fuli.jpg");
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(MyLifecycleListener.getActivity(), "图片加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        }
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            if (requestCode == REQUEST_STORAGE_PERMISSION) {
                // Removing itself on the first matching result keeps one registration per request.
                // Results for other request codes leave it registered.
                MyLifecycleListener.getInstance().XTLifecycleListenerList.remove(this);
                // Only the first result decides whether saving continues; in the request order
                // that is READ_EXTERNAL_STORAGE.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // 存储权限被授予
                    goloadImage();
                } else {
                    // 存储权限被拒绝
                    Toast.makeText(MyLifecycleListener.getActivity(), "请授权访问存储权限以保存图片", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };


    /**
     * 保存图片
     */
    private void saveImage2Phone(Context context, String noticeimage) {
        // An empty URL does nothing. From Android 10 the gallery needs no storage permission;
        // before it both read and write must already be granted to save now, otherwise both are
        // requested and xtListener continues after the user answers.
        if (TextUtils.isEmpty(noticeimage)) {
            return;
        }
        // 检查是否已经有存储权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || ContextCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            // 已经有权限，直接保存图片
            ImageLoader.loadImage(noticeimage, new ImageLoader.ImageLoadCallback() {
                @Override
                public void onSuccess(Bitmap bitmap) {
                    saveImageToGallery(MyLifecycleListener.getActivity(), bitmap, "fuli.jpg");
                }

                @Override
                public void onError(Exception e) {
                    Toast.makeText(MyLifecycleListener.getActivity(), "图片加载失败", Toast.LENGTH_SHORT).show();
                }
            });
        } else {
            // 没有权限，请求权限
            // Registered so the storage-permission result reaches xtListener, which continues
            // saving the image and then unregisters.
            MyLifecycleListener.getInstance().XTLifecycleListenerList.add(xtListener);
            // The request code must match REQUEST_STORAGE_PERMISSION, which xtListener checks
            // before continuing.
            ActivityCompat.requestPermissions(MyLifecycleListener.getActivity(), new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            }, REQUEST_STORAGE_PERMISSION);
        }
    }

    /**
     * 领取福利
     *
     */
    private void receiveBenefits( Context context,String kfcode) {
        // kfcode is treated as a URI and opened with a VIEW intent. An empty value shows a
        // contact-support toast instead.
        if (TextUtils.isEmpty(kfcode)) {
            Toast.makeText(context, "福利链接为空,请联系客服！", Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent();
        intent.setAction("android.intent.action.VIEW");
        intent.setData(Uri.parse(kfcode));

        // resolveActivity checks that some app can handle the link, so startActivity is not called
        // when none can.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            MyLifecycleListener.getActivity().startActivity(intent);
        } else {
            Toast.makeText(MyLifecycleListener.getActivity(),"应用未安装",Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 列表条目数据
     */
    public class TrumpetWorker extends Utils.Worker implements View.OnClickListener {
        /**
         * Countdown length in one-second ticks, also used as the progress bar's maximum.
         */
        private final int delayLimit = 15;
        private View brTptView = null;
        private View brTptEditor = null;
        private View brTptWrite = null;
        private TextView brTptName = null;
        private TextView brTptEnter = null;
        private TextView brTptCancel = null;
        private TextView brTptSubmit = null;
        private EditText brTptInput = null;
        private ProgressBar brTptDelay = null;
        /**
         * Ticks done in the current countdown; onHide resets it to zero.
         */
        private int count = 0;
        /**
         * Trumpet bound by setTextName; enter, cancel and rename all read it.
         */
        private TrumpetUserBean bean = null;  // 初始化bean
        /**
         * Handler on the main looper that schedules the countdown ticks, so they run on the UI
         * thread and can update the views.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        public TrumpetWorker(View item) {
            brTptView = item.findViewById(MResource.getIdByName(getContext(), "id", "brTptView"));
            brTptEditor = item.findViewById(MResource.getIdByName(getContext(), "id", "brTptEditor"));
            brTptName = item.findViewById(MResource.getIdByName(getContext(), "id", "brTptName"));
            brTptWrite = item.findViewById(MResource.getIdByName(getContext(), "id", "brTptWrite"));
            brTptEnter = item.findViewById(MResource.getIdByName(getContext(), "id", "brTptEnter"));
            brTptInput = item.findViewById(MResource.getIdByName(getContext(), "id", "brTptInput"));
            brTptCancel = item.findViewById(MResource.getIdByName(getContext(), "id", "brTptCancel"));
            brTptSubmit = item.findViewById(MResource.getIdByName(getContext(), "id", "brTptSubmit"));
            brTptDelay = item.findViewById(MResource.getIdByName(getContext(), "id", "brTptDelay"));
            brTptDelay.setMax(delayLimit);
            Utils.setClickListener(brTptName, this);
            Utils.setClickListener(brTptWrite, this);
            Utils.setClickListener(brTptEnter, this);
            Utils.setClickListener(brTptCancel, this);
            Utils.setClickListener(brTptSubmit, this);
        }

        @Override
        public void onClick(View view) {
            // Tapping the name or the write view opens the inline editor and makes this row the
            // dialog's editingWorker.
            if (view.getId() == MResource.getIdByName(getContext(), "id", "brTptName") || view.getId() == MResource.getIdByName(getContext(), "id", "brTptWrite")) {
                updataView(brTptEditor, brTptView);
                TrumpetDialog.this.upDataWorker(this);
            } else if (view.getId() == MResource.getIdByName(getContext(), "id", "brTptEnter")) {
                enterGame(bean);
            } else if (view.getId() == MResource.getIdByName(getContext(), "id", "brTptCancel")) {
                // Cancel discards edits by restoring the saved remark before returning to display
                // mode.
                brTptInput.setText(bean.getRemark());
                updataView(brTptView, brTptEditor);
            } else if (view.getId() == MResource.getIdByName(getContext(), "id", "brTptSubmit")) {
                // Cancel is hidden and submit is disabled while the rename request runs;
                // resetItemState brings them back.
                brTptCancel.setVisibility(View.GONE);
                brTptSubmit.setText(MResource.getIdByName(getContext(), "string", "xtsdk_submitting"));
                brTptSubmit.setEnabled(false);
                String text = brTptInput.getText().toString();
                changeName(this, bean, text);
            }
            // Every click on the row ends the countdown, including the automatic enter click from
            // onRunning, so entering stops further ticks.
            onHide();
        }

        /**
         * 更改名称
         *
         * @param bean 声号
         * @param text 文本
         */
        private void changeName(TrumpetWorker worker, TrumpetUserBean bean, String text) {
            // Invalid text or a failed request restores the submit button here. On success the list
            // reload rebinds rows through setTextName, which returns them to display mode.
            if (!checkTextName(text)) {
                worker.resetItemState();  // 恢复按钮文字
                return;
            }
            OkGo.<String>post(Api.updateAccount)//
                    .params("remark", text)
                    .params("mTrumpetToken", bean != null ? bean.getTrumpetToken() : null)
                    .execute(new MyCallback() {
                        @Override
                        public void onMsg(String msg) {
                            // Server messages for the rename request are shown as toasts.
                            super.onMsg(msg);
                            Utils.showShort(msg);
                        }

                        @Override
                        public void onSuccess(String response) {
                            loadList(); // 刷新界面
                        }

                        @Override
                        public void onError(String msg) {
                            worker.resetItemState();
                        }
                    });
        }

        /**
         * 重置项目状态
         */
        public void resetItemState() {
            // Returns the cancel and submit buttons to their idle state after a rejected or failed
            // rename.
            brTptCancel.setVisibility(View.VISIBLE);
            brTptSubmit.setText(MResource.getIdByName(getContext(), "string", "xtsdk_button_submit"));
            brTptSubmit.setEnabled(true);
        }

        /**
         * 倒计时，每秒推进一次，结束后自动进入游戏
         */
        @Override
        protected void onRunning() throws Throwable {
            // One tick, with the progress set before the count grows. From count 0 the first run
            // shows 1 and reposts. The fifteenth run shows 15, count reaches 15, still within the
            // limit, and reposts. The sixteenth sets 16, which the bar clamps to its maximum of
            // 15; count 16 exceeds delayLimit, so it clicks enter about 15 seconds after onShow.
            brTptDelay.setProgress(count + 1);
            if (++count <= delayLimit) {
                handler.postDelayed(this, 1000);
            } else {
                brTptEnter.performClick();  // 进入游戏
            }
        }

        /**
         * 更新视图
         *
         * @param showView 显示视图
         * @param hideView 隐藏视图
         */
        public void updataView(View showView, View hideView) {
            showView.setVisibility(View.VISIBLE);
            hideView.setVisibility(View.GONE);
            // Opening the editor focuses its input and shows the keyboard; showing any other view
            // hides the keyboard.
            if (showView == brTptEditor) {
                brTptInput.requestFocus();  // 获取输入焦点
                Utils.openInputMethod();
            } else {
                Utils.hideInputMethod(showView);
            }
        }

        /**
         * 隐藏
         */
        public void onHide() {
            // Also cancels any tick already posted, so a stopped countdown cannot enter the game
            // later.
            count = 0;
            handler.removeCallbacks(this);
            brTptDelay.setVisibility(View.GONE);  // 隐藏进度条
        }

        /**
         * 显示
         */
        public void onShow() {  // 倒计时
            // onHide first resets the count and clears pending ticks, so repeated calls restart
            // from zero instead of running two countdowns. The first tick is posted at once.
            onHide();
            brTptDelay.setVisibility(View.VISIBLE);  // 出现进度条
            handler.post(this);
        }

        /**
         * 更新工人
         */
        public void upDataWorker() {
            // Used when another row takes over editing: it leaves the open editor and restores the
            // buttons.
            updataView(brTptView, brTptEditor);
            resetItemState();
        }

        /**
         * 设置文本名称
         *
         * @param bean 声号
         */
        public void setTextName(TrumpetUserBean bean) {
            // The label and the editor input both take the remark, and the row is forced back to
            // display mode, so rebinding drops any unsaved edit.
            this.bean = bean;
            brTptName.setText(bean.getRemark());
            brTptInput.setText(bean.getRemark());

            updataView(brTptView, brTptEditor);
        }

    }

    // 进入游戏
    private void enterGame(TrumpetUserBean bean) {
        // 校验声号后进入游戏
        OkGo.<String>post(Api.checkAccount)
                .params("mTrumpetToken", bean != null ? bean.getTrumpetToken() : null)
                .params("trumpetToken", bean != null ? bean.getTrumpetToken() : null)
                .execute(new MyCallback() {
                    // Both error overloads report to every registered XTEventListener with an
                    // error state and an empty XTSdkUser, and the dialog stays open. This overload
                    // takes the code from the response body, or passes null when there is no
                    // response or body.
                    @Override
                    public void onError(Response<String> response) {
                        super.onError(response);
                        for (XTEventListener eventListener : XTSdkApi.eventListenerList) {
                            eventListener.onLoginFinished(response != null ? response.body() == null ? null : XTSdkState.getCodeError(response.body()) : null, new XTSdkUser("", ""));
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        super.onError(msg);
                        for (XTEventListener eventListener : XTSdkApi.eventListenerList) {
                            // Here the error code comes from the message text, or is null when
                            // there is no message.
                            eventListener.onLoginFinished(msg != null ? XTSdkState.getCodeError(msg) : null, new XTSdkUser("", ""));
                        }
                    }

                    @Override
                    public void onSuccess(String response) {  // response 服务器响应的数据
                        TrumpetLoginBean trumpetLoginBean = GsonUtils.fromJson(response, TrumpetLoginBean.class);
                        // The trumpet login is saved and the dialog closed before the listeners
                        // are told.
                        Utils.saveTrumpetData(trumpetLoginBean);
                        cancel();
                        XTUIFloating.getInstance().setLayout(true);
                        // 通知登录结果
                        for (XTEventListener eventListener : XTSdkApi.eventListenerList) {
                            // Listeners get a success state with the openId and token parsed from
                            // the response.
                            eventListener.onLoginFinished(XTSdkState.getCodeSuccess(""), new XTSdkUser(trumpetLoginBean.getOpenId(), trumpetLoginBean.getToken()));
                        }
                        // Notices are checked only after a successful entry, once the dialog has
                        // been cancelled.
                        checkGonggao();
                    }
                });

    }
}
