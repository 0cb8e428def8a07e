/*
 * Drives a password reset flow for a phone account: request an SMS code, then submit the code and
 * a new password. Both requests send the AES-encrypted phone number through OkGo, and server
 * messages are shown as toasts. The resend cooldown is stored in SPUtils under "saveTime" as epoch
 * seconds. reSendTime polls it once a second, so the countdown continues if the dialog is closed
 * and reopened. The dialog cannot be cancelled by back or outside taps, so it closes only through
 * the close button or a successful reset.
 */
package com.tordania.xtsdk.ui;

import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.XTApplication;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.SPUtils;
import com.tordania.xtsdk.utils.Utils;

public class ForgetDialog extends BaseDialog implements View.OnClickListener {

    ImageView brClose = null;
    TextView brRequest = null;
    TextView brChangePwd = null;
    ImageView brSwitch = null;
    EditText brAccount = null;
    EditText brSafety = null;
    EditText brPassword = null;

    public ForgetDialog() {
        super();
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_forget"));
        brClose = findViewById(MResource.getIdByName(getContext(), "id", "brClose"));
        brRequest = findViewById(MResource.getIdByName(getContext(), "id", "brRequest"));
        brChangePwd = findViewById(MResource.getIdByName(getContext(), "id", "brChangePwd"));
        brSwitch = findViewById(MResource.getIdByName(getContext(), "id", "brSwitch"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brSafety = findViewById(MResource.getIdByName(getContext(), "id", "brSafety"));
        brPassword = findViewById(MResource.getIdByName(getContext(), "id", "brPassword"));
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        brClose.setOnClickListener(this);
        brRequest.setOnClickListener(this);
        brChangePwd.setOnClickListener(this);
        brSwitch.setOnClickListener(this);
        // Centers the dialog with the login-style window setup from the base class.
        setLoginAttributes(Gravity.CENTER);
    }

    private void findPassword() {
        String account = brAccount.getText().toString();
        String safety = brSafety.getText().toString();
        String password = brPassword.getText().toString();
        // Field checks happen in onClick before this is called, so all three inputs are known to
        // be non-empty here.
        OkGo.<String>post(Api.forgetPassword)
                .params("phoneType", 1)
                .params("phone",AESUtils.encrypt(account))
                .params("phoneCode", safety)
                .params("userTemp", password)
                .execute(new MyCallback() {

                    @Override
                    public void onMsg(String msg) {
                        // The message is passed to the base error handling and also shown as a
                        // toast.
                        super.onError(msg);
                        Utils.showShort(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The hook runs before the dialog is cancelled.
                        onForgetSuccess();
                        cancel();
                    }
                });
    }

    /**
     * Empty hook that callers can override with an anonymous subclass to react to a successful
     * reset.
     */
    public void onForgetSuccess() {

    }

    /**
     * The button is enabled once the current time reaches the stored deadline; an unset deadline
     * defaults to 0, which is always passed. For example, with a deadline of 1000 and a current
     * time of 955, the button is disabled, shows 45, and this method runs again one second later
     * until the deadline passes.
     */
    private void reSendTime() {
        long saveTime = SPUtils.getInstance().getLong("saveTime", 0);
        long timeStamp = System.currentTimeMillis() / 1000;
        brRequest.setEnabled(timeStamp >= saveTime);
        if (!brRequest.isEnabled()) {
            brRequest.setText(XTApplication.mContext.getString(MResource.getIdByName(getContext(), "string", "xtsdk_resend_code"), (saveTime - timeStamp)));
            brRequest.postDelayed(new Utils.Worker() {
                @Override
                public void onRunning() throws Throwable {
                    reSendTime();
                }
            }, 1000);
        } else {
            // Once the cooldown ends the polling stops, and the button goes back to its normal
            // send label.
            brRequest.setText(MResource.getIdByName(getContext(), "string", "xtsdk_send_code"));
        }
    }

    private void sendSMS() {
        // type "3" is sent with the encrypted phone number; the cooldown starts only after the
        // server accepts the request.
        OkGo.<String>post(Api.sendCode)
                .params("phoneType", 1)
                .params("phone", AESUtils.encrypt(brAccount.getText().toString()))
                .params("type", "3")
                .execute(new MyCallback() {
                    @Override
                    public void onMsg(String msg) {
                        Utils.showShort(msg);
                    }

                    @Override
                    public void onSuccess(String response) {
                        // The deadline is now + 60 seconds, stored before the countdown starts so
                        // reSendTime can read it.
                        SPUtils.getInstance().put("saveTime", System.currentTimeMillis() / 1000 + 60);
                        reSendTime();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Clicks are matched by comparing the clicked view's id with ids resolved by name at click
        // time.
        if (v.getId() == MResource.getIdByName(getContext(), "id", "brClose")) {
            cancel();
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brRequest")) {
            if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_phone"));
            } else {
                sendSMS();
            }
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brChangePwd")) {
            // Fields are checked in order (phone, code, password) and only the first empty one is
            // reported.
            if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_phone"));
            } else if (Utils.isEmpty(brSafety.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_safety_code"));
            } else if (Utils.isEmpty(brPassword.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_password_hint"));
            } else {
                findPassword();
            }
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brSwitch")) {
            // The selected state means the password is shown as plain text; unselected means it is
            // masked.
            v.setSelected(!v.isSelected());
            TransformationMethod transform = v.isSelected() ? HideReturnsTransformationMethod.getInstance() : PasswordTransformationMethod.getInstance();
            // Changing the transformation can move the cursor, so its position is saved first and
            // restored afterwards, clamped to the text length.
            int start = brPassword.getSelectionStart();
            brPassword.setTransformationMethod(transform);
            brPassword.setSelection(Math.min(brPassword.length(), start));
        }

    }
}
