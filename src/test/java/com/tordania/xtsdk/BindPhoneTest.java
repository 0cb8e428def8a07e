/*
 * Logs in an identified account with no phone, which raises the binding prompt; accepting it opens
 * BindPhoneDialog. Submitting without a number is refused locally, and a wrong code is refused
 * after a server round trip. The code the server recorded for the number binds the phone, and the
 * flow goes on to the sub-account dialog.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.latestDialog;
import static com.tordania.xtsdk.Harness.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.tordania.xtsdk.ui.BindPhoneDialog;
import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.TrumpetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest {

    @Test
    public void thePromptLeadsToBindingWithTheSentCodeAndTheFlowGoesOn() throws Exception {
        PlatformServer platform = PlatformServer.start();
        PlatformServer.Account account = platform.register("player1", "pw123456");
        // Already identified, so after binding the flow goes straight to the sub-account dialog.
        account.identified = true;
        Harness.startGame(new Harness.Events());
        Dialog login = Harness.loginDialog();
        type(login, "brAccount", "player1");
        type(login, "brPassword", "pw123456");
        click(login, "brSubmit");
        await(() -> latestDialog() instanceof ConfirmDialog);

        click(latestDialog(), "xt_confirm_positive");
        Dialog bind = latestDialog();
        assertTrue(bind instanceof BindPhoneDialog);
        click(bind, "brSubmit");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(bind, "brAccount", "13800000003");
        click(bind, "brRequest");
        // The server keeps each sent code under its phone number; the entry appearing shows the
        // code request finished.
        await(() -> platform.smsCodes.containsKey("13800000003"));
        type(bind, "brSafety", "0");
        click(bind, "brSubmit");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // The real code is read from the server's record, as no SMS is delivered.
        type(bind, "brSafety", platform.smsCodes.get("13800000003"));
        click(bind, "brSubmit");
        await(() -> latestDialog() instanceof TrumpetDialog);
        assertEquals("13800000003", account.phone);
        platform.stop();
    }
}
