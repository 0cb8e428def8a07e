/*
 * Runs the post-login dialogs one after another: bind phone, identity verification, then trumpet
 * accounts. Each step gets the same context, the same result and a callback that starts the next
 * step.
 */
package com.tordania.xtsdk.login;

import android.content.Context;

import com.tordania.xtsdk.bean.XtLoginResult;

import java.util.ArrayList;
import java.util.List;

public class LoginFlowManager {
    private Context context;
    private XtLoginResult loginResult;
    private final List<LoginStep> steps = new ArrayList<>();
    /**
     * Post-incremented before a step starts, so a step that finishes synchronously inside start()
     * still advances. Once past the last step, nextStep does nothing.
     */
    private int currentStep = 0;

    public LoginFlowManager(
            Context context,
            XtLoginResult loginResult
    ) {
        this.context = context;
        this.loginResult = loginResult;
        steps.add(new BindPhoneStep());
        steps.add(new IdentifyStep());
        steps.add(new TrumpetStep());
    }

    public void start() {
        nextStep();
    }

    private void nextStep() {
        if (currentStep < steps.size()) {
            LoginStep step = steps.get(currentStep++);
            step.start(context, loginResult, () -> {
                // 当前弹窗完成后继续下一个
                nextStep();
            });
        }
    }
}
