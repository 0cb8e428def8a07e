/*
 * Drives registration through its dialogs against a local platform server. Each empty or
 * mismatched field is refused by a toast before any request, a name the server already holds is
 * refused by it, and a new name registers and logs in. Declining the following phone-binding
 * prompt leads to the real-name dialog. There the agreement box and the ID are checked before the
 * sub-account dialog appears, leaving the account identified with no phone.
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

import com.tordania.xtsdk.ui.AccountRegisterDialog;
import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.IdentifyDialog;
import com.tordania.xtsdk.ui.TrumpetDialog;
import com.tordania.xtsdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

    @Test
    public void fieldChecksSendNothingTakenNameIsRefusedThenTheFlowSkipsBindingAndNeedsTheRealName() throws Exception {
        PlatformServer platform = PlatformServer.start();
        // Held by the server beforehand, so the first complete submit hits a taken name.
        platform.register("taken", "pw");
        Harness.startGame(new Harness.Events());

        click(Harness.loginDialog(), "brRegAccount");
        Dialog register = latestDialog();
        assertTrue(register instanceof AccountRegisterDialog);
        // Nothing is filled in and the protocol box is unticked, so the protocol check is the
        // first one reported.
        click(register, "brRegister");
        assertEquals("请先阅读并勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(register, "brProtocol")).setChecked(true);
        click(register, "brRegister");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(register, "brAccount", "taken");
        click(register, "brRegister");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        type(register, "brPassword", "pw123456");
        click(register, "brRegister");
        assertEquals("请再次输入密码", ShadowToast.getTextOfLatestToast());
        type(register, "brPassword2", "pw654321");
        click(register, "brRegister");
        assertEquals("两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
        // All five refusals above were local: the server received no registration request.
        assertEquals(0, platform.received("AccountRegistration").size());

        type(register, "brPassword2", "pw123456");
        click(register, "brRegister");
        // The server's refusal is delivered on the main looper, which only await runs, so it is
        // waited for rather than asserted.
        await(() -> "账号已存在".equals(ShadowToast.getTextOfLatestToast()));
        type(register, "brAccount", "newcomer");
        click(register, "brRegister");
        // The ConfirmDialog is the binding prompt that BindPhoneTest accepts; registration has
        // already logged the player in.
        await(() -> latestDialog() instanceof ConfirmDialog);
        assertTrue(Utils.getIsLogin());
        assertEquals("pw123456", platform.accounts.get("newcomer").password);

        click(latestDialog(), "xt_confirm_negative");
        Dialog identify = latestDialog();
        assertTrue(identify instanceof IdentifyDialog);
        type(identify, "brFullName", "张三");
        // A ten-digit ID: once the box is ticked it goes through, and the refusal arrives only
        // after an await while the dialog stays open.
        type(identify, "brIDCode", "1101011990");
        click(identify, "brSubmit");
        assertEquals("请先仔细阅读并同意《网络防沉迷相关规则》", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(identify, "checkbox_privacy_agree")).setChecked(true);
        click(identify, "brSubmit");
        await(() -> "身份证号格式错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(identify.isShowing());
        // An 18-character ID is accepted, which closes the dialog and moves on to the sub-account
        // list.
        type(identify, "brIDCode", "110101199001011234");
        click(identify, "brSubmit");
        await(() -> latestDialog() instanceof TrumpetDialog);
        assertFalse(identify.isShowing());
        assertTrue(platform.accounts.get("newcomer").identified);
        assertEquals(null, platform.accounts.get("newcomer").phone);
        platform.stop();
    }
}
