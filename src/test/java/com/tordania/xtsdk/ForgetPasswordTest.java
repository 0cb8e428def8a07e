/*
 * Resets a password through ForgetDialog using the SMS code the server stores for the account's
 * bound phone. The login dialog hides while the reset is open and returns with its password field
 * cleared once the change succeeds. Afterwards the old password is refused and the new one logs in
 * to the sub-account dialog.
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
import android.widget.EditText;

import com.tordania.xtsdk.ui.ForgetDialog;
import com.tordania.xtsdk.ui.TrumpetDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPasswordTest {

    @Test
    public void thePhonesCodeResetsThePasswordAndOnlyTheNewOneLogsIn() throws Exception {
        PlatformServer platform = PlatformServer.start();
        PlatformServer.Account account = platform.register("player1", "old-pw");
        // The bound phone is the number typed into ForgetDialog, so the code is stored under it.
        account.phone = "13800000002";
        account.identified = true;
        Harness.startGame(new Harness.Events());
        Dialog login = Harness.loginDialog();
        type(login, "brAccount", "player1");
        // Filled before the reset so the test can show the field is cleared afterwards.
        type(login, "brPassword", "old-pw");

        click(login, "brForgot");
        Dialog forget = latestDialog();
        assertTrue(forget instanceof ForgetDialog);
        assertFalse(login.isShowing());
        type(forget, "brAccount", "13800000002");
        click(forget, "brRequest");
        await(() -> platform.smsCodes.containsKey("13800000002"));
        type(forget, "brSafety", platform.smsCodes.get("13800000002"));
        type(forget, "brPassword", "new-pw");
        click(forget, "brChangePwd");
        // The login dialog showing again marks the end of a successful reset.
        await(login::isShowing);
        assertEquals("new-pw", account.password);
        assertEquals("", ((EditText) view(login, "brPassword")).getText().toString());

        type(login, "brPassword", "old-pw");
        click(login, "brSubmit");
        // The server now holds new-pw, so it refuses the old password.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(login, "brPassword", "new-pw");
        click(login, "brSubmit");
        await(() -> latestDialog() instanceof TrumpetDialog);
        platform.stop();
    }
}
