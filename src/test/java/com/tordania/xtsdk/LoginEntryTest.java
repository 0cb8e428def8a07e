/*
 * Checks what comes before the login form and what fills it. onLogin before init gives an init
 * error. After init the protocol ConfirmDialog comes first, then an update notice that back does
 * not close. Declining it opens LoginDialog with the newest saved account and its password hidden
 * until the eye toggle. The record list shows both saved accounts; picking one fills both fields
 * and closes the list, and deleting one removes it from the saved list.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.latestDialog;
import static com.tordania.xtsdk.Harness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.text.method.PasswordTransformationMethod;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.LoginDialog;
import com.tordania.xtsdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginEntryTest {

    @Test
    public void initProtocolAndUpdateNoticeComeFirstThenSavedAccountsFillTheDialog() throws Exception {
        PlatformServer platform = PlatformServer.start();
        // With isUp set to 2, the server's init reply leads to the update notice checked below.
        platform.isUp = 2;
        Harness.Events events = new Harness.Events();
        XTSdkApi.getInstance().setEventListener(events);
        Robolectric.buildActivity(Activity.class).setup();
        Harness.idleFor(2100);

        XTSdkApi.getInstance().onLogin();
        // No await: onLogin before init is refused at once, before any request.
        assertEquals("init:error:请先初始化", events.list.get(0));
        XTSdkApi.getInstance().onInit("1001", "key1001");
        await(() -> events.has("init:success"));
        Utils.saveAccount("older", "pw-older");
        Utils.saveAccount("newer", "pw-newer");

        Thread.sleep(1000);
        XTSdkApi.getInstance().onLogin();
        Dialog protocol = latestDialog();
        assertTrue(protocol instanceof ConfirmDialog);
        click(protocol, "xt_confirm_positive");
        Dialog update = latestDialog();
        assertTrue(update != protocol && update instanceof ConfirmDialog && update.isShowing());
        assertEquals("游戏需要更新，请点击更新", ((TextView) view(update, "xt_confirm_message")).getText().toString());
        // Back is ignored on the update notice; only its negative button moves on.
        update.onBackPressed();
        assertTrue(update.isShowing());
        click(update, "xt_confirm_negative");

        Dialog login = latestDialog();
        assertTrue(login instanceof LoginDialog);
        EditText account = view(login, "brAccount");
        EditText password = view(login, "brPassword");
        // "newer" was saved last and is the one shown.
        assertEquals("newer", account.getText().toString());
        assertTrue(password.getTransformationMethod() instanceof PasswordTransformationMethod);
        click(login, "ivShowOrHide");
        assertFalse(password.getTransformationMethod() instanceof PasswordTransformationMethod);

        click(login, "brRecord");
        ListView records = Harness.find(login.getWindow().getDecorView(), ListView.class);
        assertEquals(2, records.getAdapter().getCount());
        // The popup's list is not laid out by itself; populateItems builds its rows so getChildAt
        // finds them.
        shadowOf(records).populateItems();
        // Row 1 holds "older", so the list puts the newest account first.
        records.getChildAt(1).findViewById(R.id.brAccount).performClick();
        assertEquals("older", account.getText().toString());
        assertEquals("pw-older", password.getText().toString());
        // No parent after the pick: choosing an account closed the popup and detached the list.
        assertEquals(null, records.getParent());

        click(login, "brRecord");
        shadowOf(records).populateItems();
        Harness.idleFor(500);
        records.getChildAt(1).findViewById(R.id.brDelete).performClick();
        assertEquals(1, records.getAdapter().getCount());
        // Only "older" is left, so row 1 had become "newer": picking an account moves it to the
        // top.
        assertEquals("older", Utils.getAccountList().get(0).account);
        platform.stop();
    }
}
