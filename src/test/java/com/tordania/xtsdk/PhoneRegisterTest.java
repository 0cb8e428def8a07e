/*
 * Covers phone registration opened from the login dialog. The send-code button refuses an empty
 * number. After a request it shows a countdown and stays disabled. Closing and reopening the
 * dialog keeps the countdown running, so that state outlives a single dialog. A wrong code is
 * refused with a toast, and the code the server recorded registers the account, logs in and opens
 * the identity dialog instead of the login dialog.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.latestDialog;
import static com.tordania.xtsdk.Harness.type;
import static com.tordania.xtsdk.Harness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.TextView;

import com.tordania.xtsdk.ui.IdentifyDialog;
import com.tordania.xtsdk.ui.LoginDialog;
import com.tordania.xtsdk.ui.PhoneRegisterDialog;
import com.tordania.xtsdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PhoneRegisterTest {

    @Test
    public void theCodeCountdownOutlivesTheDialogAWrongCodeIsRefusedTheRightOneRegisters() throws Exception {
        PlatformServer platform = PlatformServer.start();
        Harness.startGame(new Harness.Events());
        Dialog login = Harness.loginDialog();

        click(login, "brRegPhone");
        Dialog register = latestDialog();
        assertTrue(register instanceof PhoneRegisterDialog);
        ((CheckBox) view(register, "brProtocol")).setChecked(true);
        click(register, "brRequest");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        type(register, "brAccount", "13800000001");
        click(register, "brRequest");
        TextView send = view(register, "brRequest");
        await(() -> send.getText().toString().endsWith("秒后重发"));
        assertFalse(send.isEnabled());
        // The code is read from what the server stored for this number, so no real SMS is needed.
        String code = platform.smsCodes.get("13800000001");

        // Closing the register dialog returns to the login dialog, which is still showing.
        click(register, "brClose");
        assertTrue(login.isShowing());
        click(login, "brRegPhone");
        Dialog reopened = latestDialog();
        assertTrue(((TextView) view(reopened, "brRequest")).getText().toString().endsWith("秒后重发"));
        ((CheckBox) view(reopened, "brProtocol")).setChecked(true);
        type(reopened, "brAccount", "13800000001");
        // Picks a wrong code that surely differs from the real one: 111111 when the real code is
        // 000000, otherwise 000000.
        type(reopened, "brSafety", "000000".equals(code) ? "111111" : "000000");
        type(reopened, "brPassword", "pw123456");
        click(reopened, "brRegister");
        await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));

        type(reopened, "brSafety", code);
        click(reopened, "brRegister");
        await(() -> latestDialog() instanceof IdentifyDialog);
        assertTrue(Utils.getIsLogin());
        // The new account is stored on the server under the phone number.
        assertEquals("13800000001", platform.accounts.get("13800000001").phone);
        assertFalse(latestDialog() instanceof LoginDialog);
        platform.stop();
    }
}
