/*
 * Login step that asks the user to link a phone number when the user data's isShowPhone is 1, and
 * finishes at once otherwise. The confirm button opens BindPhoneDialog, and the step finishes when
 * that dialog is cancelled. The cancel button dismisses the prompt and finishes. A null login
 * result reopens the login dialog and never calls the listener, so the rest of the flow stops
 * there.
 */
package com.tordania.xtsdk.login;

import android.content.Context;
import android.content.DialogInterface;

import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTValueListener;
import com.tordania.xtsdk.ui.BindPhoneDialog;
import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.LoginDialog;
import com.tordania.xtsdk.utils.MResource;

public class BindPhoneStep implements LoginStep {

    @Override
    public void start(Context context, XtLoginResult loginResult, OnStepFinishedListener listener) {
        if (loginResult!=null) {

            //1：显示、0：不显示 温馨提示  -- 绑定手机
            if(loginResult.getUserData()!=null && loginResult.getUserData().getIsShowPhone() == 1){

                ConfirmDialog confirmDialog = new ConfirmDialog(MResource.getIdByName(MyLifecycleListener.getActivity(), "string", "xtsdk_bind_phone"), "账号关联手机\n忘记密码可用手机找回");
                // Not cancellable by back or outside touch, so only the two buttons below can end
                // this prompt.
                confirmDialog.setCancelable(false);
                confirmDialog.setCanceledOnTouchOutside(false);

                confirmDialog.show();

                confirmDialog.onConfirmListener(MResource.getIdByName(MyLifecycleListener.getActivity(), "string", "xtsdk_bind_phone"), new XTValueListener<ConfirmDialog>() {
                    @Override
                    public void onValue(ConfirmDialog confirmDialog) {
                        //点击 绑定手机
                        new BindPhoneDialog(){
                            // The step continues only from this cancel callback of
                            // BindPhoneDialog.
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                super.onCancel(dialog);
                                //隐藏
                                cancel();
                                listener.onStepFinished();
                            }
                        }.show();
                    }
                });
                confirmDialog.onCancelListener(MResource.getIdByName(MyLifecycleListener.getActivity(), "string", "xtsdk_cancel_text"), new XTValueListener<ConfirmDialog>() {
                    @Override
                    public void onValue(ConfirmDialog confirmDialog) {
                        //取消
                        if (confirmDialog != null) {
                            confirmDialog.dismiss();
                        }
                        listener.onStepFinished();
                    }
                });
            }else{
                // isShowPhone is not 1, so nothing is shown and the next step starts at once.
                listener.onStepFinished();
            }
        }else{
            //重新弹出登录框
            LoginDialog.getInstance().show();

        }
    }
}
