/*
 * Shows a non-cancellable dialog that collects a full name and an ID code and posts them to the
 * identify API. Submitting first requires the agreement checkbox, then a non-empty name, then a
 * non-empty code. Tapping the protocol link hides this dialog and opens a web dialog that brings
 * it back when dismissed. On success the overridable onIdentifySuccess hook runs before the dialog
 * cancels itself.
 */
package com.tordania.xtsdk.ui;

import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.tordania.xtsdk.http.Api;
import com.tordania.xtsdk.http.MyCallback;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

public class IdentifyDialog extends BaseDialog implements View.OnClickListener {
    TextView brSubmit = null;
    EditText brFullName = null;
    EditText brIDCode = null;
    private CheckBox checkbox_privacy_agree;
    private TextView txt_identify_protocol2;

    public IdentifyDialog() {
        super();
        // Both outside touches and the back key are disabled, so the dialog closes only through a
        // successful submission.
        this.setCanceledOnTouchOutside(false);
        this.setCancelable(false);
        this.setContentView(MResource.getIdByName(getContext(), "layout", "dialog_identify"));
        brSubmit = this.findViewById(MResource.getIdByName(getContext(), "id", "brSubmit"));
        brFullName = this.findViewById(MResource.getIdByName(getContext(), "id", "brFullName"));
        brIDCode = this.findViewById(MResource.getIdByName(getContext(), "id", "brIDCode"));
        this.setLoginAttributes(Gravity.CENTER);
        brSubmit.setOnClickListener(this);
        checkbox_privacy_agree = this.findViewById(MResource.getIdByName(getContext(), "id", "checkbox_privacy_agree"));
        txt_identify_protocol2 = this.findViewById(MResource.getIdByName(getContext(), "id", "txt_identify_protocol2"));
        // The protocol link swaps this dialog for a web page instead of stacking the two.
        txt_identify_protocol2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showProtocolDialog();
            }
        });
    }

    /**
     * Sends the raw text of both fields with no trimming or format check; onClick has already
     * rejected empty values.
     */
    private void saveIdentify() {
        String name = brFullName.getText().toString();
        String code = brIDCode.getText().toString();
        OkGo.<String>post(Api.identify)
                .params("realName",name)
                .params("identify",code)
                .execute(new MyCallback() {

                    @Override
                    public void onError(String s) {
                        // The server message is passed to the base callback first and then shown
                        // to the user; the dialog stays open so the user can correct the input.
                        super.onError(s);
                        Utils.showShort(s);
                    }
                    @Override
                    public void onSuccess(String s) {
                        Utils.showShort("绑定成功");
                        // The hook runs before cancel, so an override still sees this dialog open.
                        IdentifyDialog.this.onIdentifySuccess();
                        IdentifyDialog.this.cancel();
                    }
                });
    }

    /**
     * Empty by default; subclasses override it to react once identification has succeeded.
     */
    public void onIdentifySuccess() {

    }

    private void showProtocolDialog() {
        // Hides rather than dismisses, so the entered text and checkbox state survive while the
        // web page is open.
        hide();
        WebViewDialog webViewDialog = new WebViewDialog(){
            @Override
            public void onDismiss(DialogInterface dialog) {
                super.onDismiss(dialog);
                IdentifyDialog.this.show();
            }
        };
        // When no initializer bean is available, a null URL is passed to the web dialog.
        webViewDialog.setUrl(Utils.getInitializerBean() != null ? Utils.getInitializerBean().getFcmUrl() : null)
                .setWebTitle("防沉迷自律公约")
                .show();

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v == brSubmit) {
            // The agreement check comes before the field checks, so with the box unchecked and
            // both fields empty only the agreement toast appears.
            if (!checkbox_privacy_agree.isChecked()) {
                Utils.showShort("请先仔细阅读并同意《网络防沉迷相关规则》");
                return;
            }
            if(Utils.isEmpty(brFullName.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_identify_name"));
            } else if(Utils.isEmpty(brIDCode.getText())) {
                Utils.showShort(MResource.getIdByName(getContext(), "string", "xtsdk_identify_code"));
            } else {
                saveIdentify();
            }
        }
    }
}
