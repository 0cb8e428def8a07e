/*
 * Login step that shows real-name verification when the user data's isShowIdentify is 1, and
 * finishes at once otherwise. Only onIdentifySuccess moves the flow on. Cancelling the dialog only
 * calls through to the parent without finishing the step. A null login result reopens the login
 * dialog instead.
 */
package com.tordania.xtsdk.login;

import android.content.Context;
import android.content.DialogInterface;

import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.ui.IdentifyDialog;
import com.tordania.xtsdk.ui.LoginDialog;

public class IdentifyStep implements LoginStep {

    @Override
    public void start(Context context, XtLoginResult loginResult, OnStepFinishedListener listener) {
        if (loginResult!=null) {
            //0：不显示、1：显示，实名认证
            if(loginResult.getUserData() != null && loginResult.getUserData().getIsShowIdentify() == 1){
                //展示身份证认证
                new IdentifyDialog() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        super.onCancel(dialog);
                    }

                    @Override
                    public void onIdentifySuccess() {
                        super.onIdentifySuccess();
                        listener.onStepFinished();
                    }
                }.show();
            } else {
                listener.onStepFinished();
            }
        }else{
            //重新弹出登录框
            LoginDialog.getInstance().show();
        }
    }
}
