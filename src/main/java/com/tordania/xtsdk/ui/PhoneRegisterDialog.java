/*
 * Registers a new account from a phone number, an SMS code and a password in a centered,
 * non-cancelable dialog. The send button requests a code and starts a 60-second cooldown stored in
 * SPUtils under saveTime, so the countdown carries over to a reopened dialog. The register button
 * posts the form. On success it saves the login data and account, raises the register event and
 * hands the parsed result to LoginFlowManager. Both buttons require the protocol checkbox to be
 * ticked, and the checkbox text turns each 《…》 title into a link. Each link hides this dialog
 * while a WebViewDialog shows the agreement, then brings the dialog back.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.LinkMovementMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.login.LoginFlowManager;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.SPUtils;
import com.tordania.xtsdk.utils.Utils;

import java.util.Arrays;
import java.util.Iterator;

public class PhoneRegisterDialog extends BaseDialog implements View.OnClickListener {

    private static final String TAG = "PhoneRegisterDialog";

    /**
     * Becomes true on a successful registration and is then persisted through
     * Utils.saveIsRegistered. This class never reads it back.
     */
    boolean isRegistered = false;

    private ImageView brClose = null;

    private TextView brRequest = null;

    private TextView brRegister = null;

    private ImageView brSwitch = null;

    private CheckBox brProtocol = null;

    private EditText brAccount = null;

    private EditText brSafety = null;

    private EditText brPassword = null;

    public PhoneRegisterDialog() {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_phone_register"));

        brClose = findViewById(MResource.getIdByName(getContext(), "id", "brClose"));
        brRequest = findViewById(MResource.getIdByName(getContext(), "id", "brRequest"));
        brRegister = findViewById(MResource.getIdByName(getContext(), "id", "brRegister"));
        brSwitch = findViewById(MResource.getIdByName(getContext(), "id", "brSwitch"));
        brProtocol = findViewById(MResource.getIdByName(getContext(), "id", "brProtocol"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brSafety = findViewById(MResource.getIdByName(getContext(), "id", "brSafety"));
        brPassword = findViewById(MResource.getIdByName(getContext(), "id", "brPassword"));


        brClose.setOnClickListener(this);
        brRequest.setOnClickListener(this);
        brRegister.setOnClickListener(this);
        brSwitch.setOnClickListener(this);

        setColorText();

        setLoginAttributes(Gravity.CENTER);
        // Runs at construction, so a cooldown started by an earlier dialog keeps the send button
        // disabled until its 60 seconds have passed.
        reSendTime();
    }

    /**
     * 刷新验证码重发倒计时
     */
    private void reSendTime() {
        // saveTime holds the epoch second at which resending is allowed again, or 0 if no code was
        // sent. While the button is disabled, it shows the seconds left and the method reposts
        // itself every second. For example, with saveTime 1000 and now 985 the text carries 15,
        // and at 1000 the button is enabled with the send label.
        long time = SPUtils.getInstance().getLong("saveTime", 0L);
        long current = System.currentTimeMillis() / 1000L;
        brRequest.setEnabled(current >= time);
        if (!brRequest.isEnabled()) {
            brRequest.setText(Utils.getString(MResource.getIdByName(getContext(), "string", "xtsdk_resend_code"), time - current));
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

    /**
     * 注册
     */
    private void register() {
        String phone = "";
        if (brAccount != null) {
            phone = brAccount.getText().toString();
        }
        String password = "";
        if (brPassword != null) {
            password = brPassword.getText().toString();
        }
        String verificationCode = "";
        if (brSafety != null) {
            verificationCode = brSafety.getText().toString();
        }
        final String account = phone;
        final String pwd = password;
        // Sends the phone AES-encrypted as phone, the code as phoneCode and the password as
        // userTemp, with phoneType fixed at 1. onClick already rejects empty fields; the null
        // checks above only turn a missing view into an empty value.
        OkGo.<String>post(Api.phoneRegister)
                .params("phoneType", 1)
                .params("phone", AESUtils.encrypt(phone))
                .params("phoneCode", verificationCode)
                .params("userTemp", password)
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        // Order matters here: login data and the account pair are saved before the
                        // register event fires and before LoginFlowManager starts with the parsed
                        // result, and the dialog is closed last.
                        isRegistered = true;
                        Utils.saveIsRegistered(PhoneRegisterDialog.this.getContext(), isRegistered);

                        XtLoginResult bean = GsonUtils.fromJson(result, XtLoginResult.class);

                        Utils.saveLoginData(bean);

                        // Saves the phone as typed with the plain password, read from the finals
                        // captured above because this callback runs after the request returns.
                        Utils.saveAccount(new LoginDialog.AccountBean(account, pwd));

                        registerSuccess();

                        new LoginFlowManager(PhoneRegisterDialog.this.getContext(), bean).start();

                        PhoneRegisterDialog.this.cancel();

                    }

                    @Override
                    public void onError(String msg) {
                        // Failures only show the server message and leave the fields filled so the
                        // user can try again.
                        Utils.showShort(msg);
                    }
                });
    }

    /**
     * 发送手机验证码
     */
    private void sendSMS() {
        // Sends type as 1. On success the cooldown end is saved as the current epoch second plus
        // 60, and reSendTime then disables the button.
        OkGo.<String>post(Api.sendCode).params("phoneType", 1)
                .params("phone", AESUtils.encrypt(brAccount != null ? brAccount.getText().toString() : ""))
                .params("type", "1")
                .execute(new MyCallback() {
                    @Override
                    public void onSuccess(String result) {
                        SPUtils.getInstance().put("saveTime", System.currentTimeMillis() / 1000L + 60L);
                        reSendTime();
                    }

                    @Override
                    public void onMsg(String msg) {
                        Utils.showShort(msg);
                    }
                });
    }

    /**
     * 显示协议页面
     */
    private void showClick(String title, String xy) {
        // Hides this dialog rather than cancelling it, so its fields and countdown survive, and
        // the WebViewDialog's onDismiss shows it again. The title 隐私政策 selects the privacy URL;
        // any other title selects the agreement URL from the initializer bean.
        hide();
        String url;
        if ("隐私政策".equals(title)) {
            // 隐私协议
            url = Utils.getInitializerBean().getYsUrl();

        } else {
            url = Utils.getInitializerBean().getXyUrl();
        }
        new WebViewDialog() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                PhoneRegisterDialog.this.show();
            }
        }.setUrl(url).setWebTitle(title).show();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Each branch compares against an id resolved by name at click time, matching the views
        // bound in the constructor.
        if (view.getId() == MResource.getIdByName(getContext(), "id", "brClose")) {
            cancel();
        } else if (view.getId() == MResource.getIdByName(getContext(), "id", "brRequest")) {
            // 点击发送
            if (!brProtocol.isChecked()) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_protocol_notify"));
                return;
            }
            if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_phone"));
                return;
            }
            sendSMS();
        } else if (view.getId() == MResource.getIdByName(getContext(), "id", "brRegister")) {
            // 点击注册
            if (!brProtocol.isChecked()) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_protocol_notify"));
                return;
            }
            if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_phone"));
                return;
            }
            if (Utils.isEmpty(brSafety.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_safety_code"));
                return;
            }
            if (Utils.isEmpty(brPassword.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_password_hint"));
                return;
            }
            register();
        } else if (view.getId() == MResource.getIdByName(getContext(), "id", "brSwitch")) {
            // A selected switch means the password is visible. Each tap flips between plain and
            // masked text and restores the cursor, clamped to the field's length.
            view.setSelected(!view.isSelected());
            TransformationMethod method = PasswordTransformationMethod.getInstance();
            if (view.isSelected()) {
                method = HideReturnsTransformationMethod.getInstance();
            }
            int selectionStart = brPassword.getSelectionStart();
            brPassword.setTransformationMethod(method);
            brPassword.setSelection(Math.min(brPassword.length(), selectionStart));
        }
    }

    /**
     * 注册成功后回调
     */
    public void registerSuccess() {
        // Reports the registration to XTSdkApi with the label 手机注册 and success set to true.
        XTSdkApi.getInstance().onRegister("手机注册", true);
    }

    protected void setColorText() {
        String text = Utils.getString(MResource.getIdByName(getContext(), "string", "xtsdk_reg_protocol"));
        // Text without either bracket keeps its layout form and gets no links or icon resizing.
        if (!(text.contains("《") || text.contains("》"))) {
            return;
        }
        int color = getContext().getResources().getColor(MResource.getIdByName(getContext(), "color", "xtsdk_theme"));
        int iconSize = Utils.dp2px(12);

        SpannableString spannableString = new SpannableString(text);
        ColorClickSpan clickSpan;
        int formatStart = 0, formatEnd = 0;
        int startIndex = text.indexOf("《");
        // Each bracket pair, including the brackets, becomes a colored link whose title is the
        // text inside. For 同意《用户协议》和《隐私政策》, the first pass covers 2 to 8 with title 用户协议 and the
        // second covers 9 to 15 with title 隐私政策.
        int endIndex = text.indexOf("》", startIndex) + 1;
        // Supplies one tag per link; both listed tags are empty, and any later link also falls
        // back to an empty tag.
        Iterator<String> iterator = Arrays.asList("", "").iterator();
        // 为每一对《》内的标题设置可点击的彩色文字
        while (startIndex >= 0 && endIndex > startIndex) {
            String title = text.substring(startIndex + 1, endIndex - 1);
            clickSpan = new ColorClickSpan(title, iterator.hasNext() ? iterator.next() : "");
            formatStart = startIndex;
            formatEnd = endIndex;
            spannableString.setSpan(clickSpan, formatStart, formatEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.setSpan(new ForegroundColorSpan(color), formatStart, formatEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The next search starts just after the current 《. With none left, startIndex becomes
            // -1 and the loop ends; a 《 with no 》 after it gives endIndex 0, which also ends it.
            startIndex = text.indexOf("《", startIndex + 1);
            endIndex = text.indexOf("》", startIndex) + 1;
        }

        // LinkMovementMethod lets the spans receive taps, and the transparent highlight hides the
        // background flash on a tap.
        brProtocol.setMovementMethod(LinkMovementMethod.getInstance());
        brProtocol.setHighlightColor(Color.TRANSPARENT);
        brProtocol.setText(spannableString);

        // Resizes the layout's compound drawables to 12dp squares and sets them again, since
        // setCompoundDrawables draws with each drawable's own bounds. Relative start and end are
        // passed in as left and right.
        Drawable[] drawables = brProtocol.getCompoundDrawablesRelative();
        for (Drawable drawable : drawables) {
            if (Utils.isNotEmpty(drawable)) {
                drawable.setBounds(0, 0, iconSize, iconSize);
            }
        }
        brProtocol.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
    }

    /**
     * Link span for one bracketed title; a tap opens the matching page through showClick.
     */
    class ColorClickSpan extends ClickableSpan {

        private final String title;

        private final String tag;

        ColorClickSpan(String title, String tag) {
            this.title = title;
            this.tag = tag;
        }

        @Override
        public void onClick(View widget) {
            // Cancels the pending click so that tapping the link does not also toggle the
            // checkbox.
            widget.cancelPendingInputEvents();
            showClick(title, tag);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // super is not called, so the link is drawn without the default link color and
            // underline and keeps the theme color from the ForegroundColorSpan.
            ds.setUnderlineText(false);
            ds.setAntiAlias(true);
        }
    }
}
