/*
 * Covers one-tap registration. A loading dialog with an XTLoading spinner shows while the server
 * creates an account with an eight-character name and an eight-character password. The
 * QuickRegDialog then shows both, the user is logged in, and the account picture is saved with a
 * toast. Closing the dialog opens a prompt to bind a phone.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.latestDialog;
import static com.tordania.xtsdk.Harness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Canvas;
import android.widget.TextView;

import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.LoadingDialog;
import com.tordania.xtsdk.ui.QuickRegDialog;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTLoading;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class QuickRegisterTest {

    @Test
    public void registersARandomAccountUnderASpinnerSavesItsPictureAndCloseStartsTheFlow() throws Exception {
        PlatformServer platform = PlatformServer.start();
        Harness.startGame(new Harness.Events());

        click(Harness.loginDialog(), "brRegQuick");
        // Dialogs are picked by type from all shown dialogs, since latestDialog returns only the
        // newest one.
        Dialog loading = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof LoadingDialog).findFirst().get();
        Canvas frame = new Canvas();
        Harness.find(loading.getWindow().getDecorView(), XTLoading.class).draw(frame);
        // Drawing one frame of the spinner records two arcs on the canvas.
        assertEquals(2, shadowOf(frame).getArcPaintHistoryCount());
        await(() -> platform.accounts.size() == 1);
        PlatformServer.Account account = platform.accounts.values().iterator().next();
        assertEquals(8, account.name.length());
        assertEquals(8, account.password.length());
        Dialog quick = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof QuickRegDialog).findFirst().get();
        await(() -> ((TextView) view(quick, "brPassword")).getText().toString().equals("账号 " + account.name));
        assertEquals("密码 " + account.password, ((TextView) view(quick, "brPassword2")).getText().toString());
        assertTrue(Utils.getIsLogin());

        // The picture is saved within half a second of idle, and then its toast is checked.
        Harness.idleFor(500);
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());

        click(quick, "brClose");
        Dialog bindPrompt = latestDialog();
        assertTrue(bindPrompt instanceof ConfirmDialog);
        // The close button leads to a ConfirmDialog titled for phone binding.
        assertEquals("绑定手机", ((TextView) view(bindPrompt, "xt_confirm_title")).getText().toString());
        platform.stop();
    }
}
