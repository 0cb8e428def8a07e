/*
 * Checks the saved-account path. With an account saved before start, onLogin shows AutomaticDialog
 * instead of the form, logs in, and after three seconds hands over to the sub-account dialog.
 * Switching there logs out and returns to LoginDialog. Switching on a second AutomaticDialog,
 * opened by Utils.startLogin, cancels its login, so LoginDialog stays latest even after the three
 * seconds pass.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.latestDialog;
import static com.tordania.xtsdk.Harness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.ui.AutomaticDialog;
import com.tordania.xtsdk.ui.LoginDialog;
import com.tordania.xtsdk.ui.TrumpetDialog;
import com.tordania.xtsdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AutoLoginTest {

    @Test
    public void savedAccountLogsInThroughAutomaticDialogAndSwitchGoesBackToLoginDialog() throws Exception {
        PlatformServer platform = PlatformServer.start();
        // Puts player1 with pw123456 on the server, matching the account saved below.
        Harness.player(platform);
        Utils.agreeProtocol();
        Utils.saveAppIdAndAppKey("1001", "key1001");
        Utils.saveAccount("player1", "pw123456");
        Harness.Events events = new Harness.Events();
        XTSdkApi.getInstance().setEventListener(events);
        Robolectric.buildActivity(Activity.class).setup();
        // 2100 ms of looper time closes the two-second splash before init is awaited.
        Harness.idleFor(2100);
        await(() -> events.has("init:success"));

        XTSdkApi.getInstance().onLogin();
        Harness.idleFor(500);
        await(() -> latestDialog() instanceof AutomaticDialog);
        Dialog automatic = latestDialog();
        assertEquals("player1", ((TextView) view(automatic, "brAccount")).getText().toString());
        // Already logged in while AutomaticDialog is still showing, before its delay ends.
        assertTrue(Utils.getIsLogin());
        // Three seconds of looper time lets the dialog's timer close it and open the sub-account
        // dialog.
        Harness.idleFor(3000);
        assertFalse(automatic.isShowing());
        Dialog trumpets = latestDialog();
        assertTrue(trumpets instanceof TrumpetDialog);

        click(trumpets, "brSwitch");
        assertTrue(events.has("logout:success"));
        assertFalse(Utils.getIsLogin());
        assertTrue(latestDialog() instanceof LoginDialog);

        Utils.startLogin("player1", "pw123456");
        // The identity check against the first dialog makes sure this is a fresh AutomaticDialog.
        await(() -> latestDialog() instanceof AutomaticDialog && latestDialog() != automatic);
        click(latestDialog(), "brSwitch");
        assertFalse(Utils.getIsLogin());
        Dialog login = latestDialog();
        assertTrue(login instanceof LoginDialog && login.isShowing());
        // Had the switch left the handover pending, this idle would put another dialog above
        // LoginDialog.
        Harness.idleFor(3000);
        assertTrue(latestDialog() == login);
        platform.stop();
    }
}
