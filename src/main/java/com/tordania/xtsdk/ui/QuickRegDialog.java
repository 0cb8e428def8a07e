/*
 * Registers a random account with the server as soon as the dialog is built, then shows the result
 * and saves a picture of it. The constructor inflates the layout, shows a loading dialog and calls
 * setData, which posts a random account name (passed through AESUtils.encrypt) and a random
 * password. On success the login data and credentials are stored, the labels are filled in, and
 * once storage access is available the saveAccount view is captured and written to the gallery.
 * The permission result reaches the dialog through xtListener, registered with
 * MyLifecycleListener. Closing the dialog unregisters that listener and, after a successful
 * registration, starts LoginFlowManager with the stored login data.
 */
package com.tordania.xtsdk.ui;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.login.LoginFlowManager;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.ImageUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.RandomUtils;
import com.tordania.xtsdk.utils.Utils;

public class QuickRegDialog extends BaseDialog {

    private static final String TAG = "QuickRegDialog";
    private ImageView brClose = null;
    private TextView brAccount = null;
    private TextView brPassword = null;
    private TextView brPassword2 = null;
    private TextView brTitle = null;
    private LinearLayout saveAccount = null;
    private LoadingDialog loadingDialog = null;
    /**
     * Set anew on each setData call, so the success callback saves and shows the same values that
     * were sent.
     */
    private String randomAccount = "";
    private String randomPassword = "";

    public QuickRegDialog() {
        // Neither a touch outside nor the back key closes the dialog, so brClose is the only way
        // out.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Layout and view ids are looked up by name through MResource at run time, so these names
        // must exist among the host app's resources.
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_quick_reg_success"));
        brClose = findViewById(MResource.getIdByName(getContext(), "id", "brClose"));
        brTitle = findViewById(MResource.getIdByName(getContext(), "id", "brTitle"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brPassword = findViewById(MResource.getIdByName(getContext(), "id", "brPassword"));
        brPassword2 = findViewById(MResource.getIdByName(getContext(), "id", "brPassword2"));
        saveAccount = findViewById(MResource.getIdByName(getContext(), "id", "saveAccount"));
        brClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        // Created before setData, because setData shows it at once.
        loadingDialog = new LoadingDialog();
        setLoginAttributes(Gravity.CENTER);
        // The registration request goes out from within the constructor, so every new instance
        // registers a new account.
        setData();
        // Needed so the permission result reaches this dialog. It is removed when a result with
        // request code 1522 arrives, or when the dialog is closed.
        MyLifecycleListener.getInstance().XTLifecycleListenerList.add(xtListener);
    }

    private void setData() {
        // The guard keeps a loading dialog that is already visible from being shown a second time.
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        randomAccount = RandomUtils.getPassWordRandom(8);
        randomPassword = RandomUtils.getPassWordRandom(8);
        // phoneType is sent as 1, the account name only in encrypted form and the password as
        // userTemp.
        OkGo.<String>post(Api.accountRegister)
                .params("phoneType", 1)
                .params("userName", AESUtils.encrypt(randomAccount))
                .params("userTemp", randomPassword)
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String s) {
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        XtLoginResult xtLoginResult = GsonUtils.fromJson(s, XtLoginResult.class);
                        // Both are stored before anything else, because onCancel later reads the
                        // login data back through Utils.getLoginData.
                        Utils.saveLoginData(xtLoginResult);
                        Utils.saveAccount(randomAccount, randomPassword);
                        //注册成功
                        registerSuccess();
                        // Runs before the labels are filled in; this works because viewToAlbum
                        // waits 500 ms on the main looper, so the texts are set before the
                        // capture.
                        requestPermission();
                        brAccount.setText("游戏 " + xtLoginResult.getGameData().getGameName());
                        brPassword.setText("账号 " + randomAccount);
                        brPassword2.setText("密码 " + randomPassword);
                        brTitle.setText("一键注册成功");
                    }

                    @Override
                    public void onError(String msg) {
                        // The loading dialog cannot be closed, so it goes; the close button then
                        // leads back to login.
                        if (loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                    }
                });
    }

    /**
     * Returns a new dialog on every call, not a shared one, so each call starts its own
     * registration request.
     */
    public static QuickRegDialog getInstance() {
        return new QuickRegDialog();
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        super.onCancel(dialog);
        // Unregisters so that a permission result arriving late does not reach a closed dialog.
        MyLifecycleListener.getInstance().XTLifecycleListenerList.remove(xtListener);
        // When registration failed, this method starts no login.
        if (isRegistered) {
            //处理登陆
            new LoginFlowManager(getContext(), Utils.getLoginData()).start();
        }
    }

    public boolean isRegistered = false;

    /**
     * 注册成功处理
     */
    public void registerSuccess() {
        // The flag is saved through Utils as well, so it is kept beyond this dialog instance.
        isRegistered = true;
        Utils.saveIsRegistered(getContext(), isRegistered);
        XTSdkApi.getInstance().onRegister("快速账号注册", true);
    }

    private MyLifecycleListener.XTListener xtListener = new MyLifecycleListener.XTListener() {
        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            // 1522 matches the code used in requestPermission; results with other codes are
            // ignored, and the listener stays registered.
            if (requestCode == 1522) {
                // Removed before the check, so a denial gives no snapshot and no second request.
                MyLifecycleListener.getInstance().XTLifecycleListenerList.remove(this);
                if (checkPermission()) {
                    viewToAlbum();
                }
            }
        }
    };

    /**
     * 权限申请
     */
    void requestPermission() {
        if (checkPermission()) {
            viewToAlbum();
        } else {
            // The request goes through the host activity; its result comes back only through
            // xtListener.
            ActivityCompat.requestPermissions(MyLifecycleListener.getActivity(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, 1522);
        }
    }

    /**
     * From Android 10 the gallery needs no storage permission. Before it only
     * WRITE_EXTERNAL_STORAGE decides the result, although both storage permissions are requested.
     */
    boolean checkPermission() {
        int permission = ContextCompat
                .checkSelfPermission(MyLifecycleListener.getActivity(),
                        Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || permission == PackageManager.PERMISSION_GRANTED;
    }

    void viewToAlbum() {
        // The 500 ms delay on the main looper gives the filled-in layout time to be drawn before
        // it is turned into a bitmap.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    // A null bitmap is skipped, and any exception is printed and dropped, so a
                    // failed save leaves the dialog working.
                    Bitmap snapshot = Utils.view2Bitmap(saveAccount);
                    if (snapshot != null) {
                        ImageUtils.saveBitmap(getContext(), snapshot);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 500);
    }
}
