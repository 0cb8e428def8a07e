/*
 * Shows a registration form that back and outside touches cannot close, and registers an account
 * once its input passes validation. A Register click checks the protocol box, the account, the
 * password, the confirmation and whether the two passwords match, in that order, then register()
 * posts the encrypted account with the password. On success the parsed login result and the
 * account are stored, the registration is reported, LoginFlowManager starts and the dialog is
 * cancelled. setColorText turns each 《…》 segment of the protocol text into a coloured link.
 * Tapping a link hides this dialog and opens a WebViewDialog, and this dialog is shown again when
 * that one closes.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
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

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.login.LoginFlowManager;
import com.tordania.xtsdk.utils.AESUtils;
import com.tordania.xtsdk.utils.GsonUtils;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

import java.util.Arrays;
import java.util.Iterator;

public class AccountRegisterDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Set true only in the success callback, just before registerSuccess() saves it, so the stored
     * flag is true on that path.
     */
    boolean isRegistered = false; //是否注册成功

    CheckBox brProtocol = null;
    EditText brAccount = null;
    EditText brPassword = null;
    EditText brPassword2 = null;


    public AccountRegisterDialog() {
        super();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        // Views are looked up after the layout is set, and setColorText runs after brProtocol is
        // found because it writes the styled text into it.
        setContentView(MResource.getIdByName(getContext(), "layout", "dialog_account_register"));

        findViewById(MResource.getIdByName(getContext(), "id", "brClose")).setOnClickListener(this);
        findViewById(MResource.getIdByName(getContext(), "id", "brRegister")).setOnClickListener(this);
        findViewById(MResource.getIdByName(getContext(), "id", "brSwitch")).setOnClickListener(this);
        brProtocol = findViewById(MResource.getIdByName(getContext(), "id", "brProtocol"));
        brAccount = findViewById(MResource.getIdByName(getContext(), "id", "brAccount"));
        brPassword = findViewById(MResource.getIdByName(getContext(), "id", "brPassword"));
        brPassword2 = findViewById(MResource.getIdByName(getContext(), "id", "brPassword2"));
        setColorText();
        setLoginAttributes(Gravity.CENTER);
    }

    private void register() {
        // Falls back to an empty string when a field was not found.
        String account = brAccount != null ? brAccount.getText().toString() : "";
        String pwd = brPassword != null ? brPassword.getText().toString() : "";

        // Sends phoneType 1, the AES-encrypted account as userName and the password as typed under
        // userTemp.
        OkGo.<String>post(Api.accountRegister)
                .params("phoneType", 1)
                .params("userName", AESUtils.encrypt(account))
                .params("userTemp", pwd)
                .execute(new MyCallback() {
                    @Override
                    public void onError(String msg) {
                        // The parent handler runs first, then the error message is shown as a
                        // toast.
                        super.onError(msg);
                        Utils.showShort(msg);
                    }

                    @Override
                    public void onSuccess(String data) {
                        // The flag must be set before registerSuccess(), which persists it.
                        // LoginFlowManager is given the parsed result directly rather than reading
                        // it back from storage.
                        isRegistered = true;
                        XtLoginResult xtLoginResult = GsonUtils.fromJson(data, XtLoginResult.class);
                        Utils.saveLoginData(xtLoginResult);
                        // The typed account and password are saved together as a
                        // LoginDialog.AccountBean.
                        Utils.saveAccount(new LoginDialog.AccountBean(account, pwd));
                        registerSuccess();
                        new LoginFlowManager(getContext(), xtLoginResult).start();
                        cancel();
                    }
                });
    }

    private void showClick(String title, String link) {
        // hide() keeps this instance and its field contents, so the WebViewDialog's dismiss
        // override can show it again.
        hide();
        String url = "";
        // Only a title equal to "隐私政策" selects getYsUrl(); any other title, such as another
        // bracketed segment, opens getXyUrl().
        if (title.equals("隐私政策")) {
            url = Utils.getInitializerBean().getYsUrl();
        } else {
            url = Utils.getInitializerBean().getXyUrl();
        }
        new WebViewDialog() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                super.onDismiss(dialogInterface);
                AccountRegisterDialog.this.show();
            }
        }.setUrl(url).setWebTitle(title).show();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == MResource.getIdByName(getContext(), "id", "brClose")) {
            cancel();
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brRegister")) {
            // The checks stop at the first failure and show its toast. For example, an unchecked
            // box with empty fields shows only the protocol notice, and nothing is sent.
            if (!brProtocol.isChecked()) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_protocol_notify"));
            } else if (Utils.isEmpty(brAccount.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_input_account"));
            } else if (Utils.isEmpty(brPassword.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_password_hint"));
            } else if (Utils.isEmpty(brPassword2.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_password_affirm"));
            } else if (!Utils.equals(brPassword.getText(), brPassword2.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_password_diff"));
            } else {
                register();
            }
        } else if (v.getId() == MResource.getIdByName(getContext(), "id", "brSwitch")) {
            // The selected state is flipped first, so selected means both passwords show as plain
            // text and unselected masks them.
            v.setSelected(!v.isSelected());
            TransformationMethod method = v.isSelected() ? HideReturnsTransformationMethod.getInstance()
                    : PasswordTransformationMethod.getInstance();
            // Cursor positions are captured before the transformation change and restored
            // afterwards, clamped with Math.min to each field's length.
            int selection = brPassword.getSelectionStart();
            int selection2 = brPassword2.getSelectionStart();
            brPassword.setTransformationMethod(method);
            brPassword2.setTransformationMethod(method);
            brPassword.setSelection(Math.min(brPassword.length(), selection));
            brPassword2.setSelection(Math.min(brPassword2.length(), selection2));
        }
    }

    /**
     * Persists isRegistered and reports the event to XTSdkApi with the label "账号注册" and a true
     * result.
     */
    public void registerSuccess() {
        Utils.saveIsRegistered(getContext(), isRegistered);
        XTSdkApi.getInstance().onRegister("账号注册", true);
    }

    protected void setColorText() {
        //声明可变的SpannableString
        String link = Utils.getString(MResource.getIdByName(getContext(), "string", "xtsdk_reg_protocol"));
        // Returns with the plain layout text left in place when the string has neither bracket.
        if (!link.contains("《") && !link.contains("》")) return;
        int[] color = {getContext().getResources().getColor(MResource.getIdByName(getContext(), "color", "xtsdk_theme"))};
        SpannableString string = new SpannableString(link);
        float iconSize = Utils.dp2px(12);
        int start = link.indexOf("《");
        // end is one past the closing bracket, so each span covers both brackets. For "a《X》b《Y》"
        // the first pass spans 1 to 4 with title X, and the second spans 5 to 8 with title Y.
        int end = link.indexOf("》", start) + 1;
        // Each span takes its extra value from this two-item list in order; spans past the second
        // take the fallback in the ternary.
        Iterator<String> iterator = Arrays.asList("", "").iterator();
        while (start >= 0 && end > start) {
            String title = link.substring(start + 1, end - 1);
            ColorClickSpan clickSpan = new ColorClickSpan(title, iterator.hasNext() ? iterator.next() : "");
            //设置点击事件
            string.setSpan(clickSpan, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //设置文字色
            string.setSpan(new ForegroundColorSpan(color[0]), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            //下一次
            start = link.indexOf("《", start + 1);
            // When no further opening bracket is found, start becomes -1 and the loop ends. An
            // opening bracket with no closing one gives end 0, which also ends it.
            end = link.indexOf("》", start) + 1;
        }
        if (brProtocol != null) {
            // LinkMovementMethod routes taps to the ClickableSpans, and the transparent highlight
            // stops a tapped link from being tinted.
            brProtocol.setMovementMethod(LinkMovementMethod.getInstance());
            brProtocol.setHighlightColor(Color.TRANSPARENT);
            brProtocol.setText(string);
            // The relative drawables get 12dp square bounds and are reapplied with
            // setCompoundDrawables, which uses those bounds instead of the intrinsic sizes.
            Drawable[] drawables = brProtocol.getCompoundDrawablesRelative();
            for (Drawable d : drawables) if (Utils.isNotEmpty(d)) d.setBounds(0, 0, (int) iconSize, (int) iconSize);
            brProtocol.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    /**
     * Clickable span that carries a link title and an extra value and passes both to showClick()
     * on a tap.
     */
    class ColorClickSpan extends ClickableSpan {
        private String linkTitle, linkExtra;

        public ColorClickSpan(String linkTitle, String linkExtra) {
            this.linkTitle = linkTitle;
            this.linkExtra = linkExtra;
        }

        @Override
        public void onClick(View widget) {
            // Cancels the widget's pending input so the tap on the link is not also handled as a
            // click on the CheckBox.
            widget.cancelPendingInputEvents();
            showClick(linkTitle, linkExtra);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Only removes the underline; the colour comes from the separate ForegroundColorSpan.
            ds.setUnderlineText(false);
            ds.setAntiAlias(true);
        }
    }
}
