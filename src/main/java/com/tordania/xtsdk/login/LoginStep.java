/*
 * One dialog in the post-login sequence, which must call onStepFinished before the next step can
 * begin.
 */
package com.tordania.xtsdk.login;

import android.content.Context;

import com.tordania.xtsdk.bean.XtLoginResult;

public interface LoginStep {
    // 每个弹窗步骤实现的方法
    void start(Context context, XtLoginResult loginResult, OnStepFinishedListener listener);

    // 回调接口
    interface OnStepFinishedListener {
        void onStepFinished(); // 弹窗完成后调用
    }
}
