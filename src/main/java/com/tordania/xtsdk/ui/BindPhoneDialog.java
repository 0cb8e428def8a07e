/*
 * Binds a phone number to the account through an SMS code. brRequest checks that a phone number
 * was entered and posts it, encrypted, to the send-code API. On success a deadline 60 seconds
 * ahead is stored under "saveTime", and reSendTime() counts down on the button. brSubmit checks
 * the phone and code fields, posts both to the bind API, and on success runs the
 * onBindPhoneSuccess() hook before cancelling. Server messages from either request are shown as
 * toasts.
 */
package com.tordania.xtsdk.ui;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.SPUtils;
import com.tordania.xtsdk.utils.Utils;

public class BindPhoneDialog extends BaseDialog implements View.OnClickListener {
    TextView brRequest = null;
    ImageView brClose = null;
    TextView brSubmit = null;
    TextView brAccount = null;
    TextView brSafety = null;

    /**
     * Unlike the registration and auto-login dialogs, this one closes on back or an outside touch.
     */
    public BindPhoneDialog() {
        super();
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_bind_phone"));
        setLoginAttributes(Gravity.CENTER);
        brRequest = findViewById(MResource.getIdByName(getContext(), "id", "brRequest"));
        brClose = findViewById(MResource.getIdByName(getContext(), "id", "brClose"));
        brSubmit = findViewById(MResource.getIdByName(getContext(), "id", "brSubmit"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brSafety = findViewById(MResource.getIdByName(getContext(), "id", "brSafety"));
        brRequest.setOnClickListener(this);
        brClose.setOnClickListener(this);
        brSubmit.setOnClickListener(this);
    }

    private void bindPhone() {
        // The phone is sent encrypted, while the code is sent as typed.
        String account = brAccount.getText().toString();
        String safety = brSafety.getText().toString();
        OkGo.<String>post(Api.bindPhone)
                .params("phoneType", 1)
                .params("phone", AESUtils.encrypt(account))
                .params("phoneCode", safety)
                .execute(new MyCallback() {
                    @Override
                    public void onMsg(String msg) {
                        Utils.showShort(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // The hook runs before cancel(), while the dialog is still open.
                        onBindPhoneSuccess();
                        cancel();
                    }
                });
    }

    /**
     * Empty hook for subclasses or anonymous overrides to react to a successful bind.
     */
    protected void onBindPhoneSuccess() {
    }

    /**
     * Compares the stored deadline, in seconds, with the current time. Right after sending,
     * saveTime is now + 60, so the button is disabled and shows 60. This method then re-posts
     * itself every 1000 ms until the time reaches the deadline, and re-enables the button with the
     * send text.
     */
    private void reSendTime() {
        // A missing deadline reads as 0, which is never later than the current time, so the button
        // starts enabled.
        long saveTime = SPUtils.getInstance().getLong("saveTime", 0);
        long timeStamp = System.currentTimeMillis() / 1000;
        brRequest.setEnabled(timeStamp >= saveTime);
        if (!brRequest.isEnabled()) {
            brRequest.setText(Utils.getString(MResource.getIdByName(getContext(), "string", "xtsdk_resend_code"), saveTime - timeStamp));
            brRequest.postDelayed(new Utils.Worker() {
                @Override
                public void onRunning() throws Throwable {
                    reSendTime();
                }
            }, 1000);
        } else {
            brRequest.setText(MResource.getIdByName(getContext(), "string", "xtsdk_send_code"));
        }
    }

    private void sendSMS() {
        OkGo.<String>post(Api.sendCode)
                .params("phoneType", 1)
                .params("phone", AESUtils.encrypt(brAccount.getText().toString()))
                .params("type", "2")
                .execute(new MyCallback() {
                    @Override
                    public void onMsg(String msg) {
                        Utils.showShort(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // Stored in seconds to match the comparison in reSendTime().
                        SPUtils.getInstance().put("saveTime", System.currentTimeMillis() / 1000 + 60);
                        reSendTime();
                    }
                });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == MResource.getIdByName(getContext(), "id", "brClose")) {
            cancel();
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brRequest")) {
            // Both buttons need the phone field; submit also needs the code.
            if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_phone"));
            } else {
                sendSMS();
            }
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brSubmit")) {
            if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_phone"));
            } else if (Utils.isEmpty(brSafety.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_safety_code"));
            } else {
                bindPhone();
            }
        }
    }
}
