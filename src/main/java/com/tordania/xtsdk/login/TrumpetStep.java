/*
 * Login step that shows TrumpetDialog without any condition and without using the login result,
 * and finishes only when that dialog is cancelled. In LoginFlowManager it runs last.
 */
package com.tordania.xtsdk.login;

import android.content.Context;
import android.content.DialogInterface;

import com.tordania.xtsdk.bean.XtLoginResult;
import com.tordania.xtsdk.ui.TrumpetDialog;

/**
 * 小号步骤
 */
public class TrumpetStep implements LoginStep {

    @Override
    public void start(Context context, XtLoginResult loginResult, OnStepFinishedListener listener) {
        new TrumpetDialog(){
            @Override
            public void onCancel(DialogInterface dialog) {
                super.onCancel(dialog);
                listener.onStepFinished();
            }
        }.show();
    }
}
