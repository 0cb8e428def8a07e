/*
 * Drives the password login flow from start to finish against a local platform server. It covers
 * the login dialog's own input checks, a refused password, the sub-account list that follows a
 * good password, and creating a sub-account and entering the game with it. The test checks both
 * the requests the server received and the SDK's static state. The harness must start a game
 * activity with an event listener before onLogin is called.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.latestDialog;
import static com.tordania.xtsdk.Harness.type;
import static com.tordania.xtsdk.Harness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.ui.LoginDialog;
import com.tordania.xtsdk.ui.TrumpetDialog;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    @Test
    public void checksSendNothingWrongPasswordStaysRightOneEntersWithANewSubAccount() throws Exception {
        PlatformServer platform = PlatformServer.start();
        PlatformServer.Account account = platform.register("player1", "pw123456");
        account.phone = "13800000000";
        account.identified = true;
        platform.isUp = 0;
        Harness.Events events = new Harness.Events();
        Harness.startGame(events);

        XTSdkApi.getInstance().onLogin();
        Dialog login = latestDialog();
        assertTrue(login instanceof LoginDialog);
        click(login, "brSubmit");
        // Each of the three input checks (agreement unchecked, empty account, empty password)
        // answers with a toast only. A User/Login count of zero shows that none of them sent a
        // request.
        assertEquals("请先阅读并勾选同意用户协议和隐私政策", ShadowToast.getTextOfLatestToast());
        ((CheckBox) view(login, "brProtocol")).setChecked(true);
        click(login, "brSubmit");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(login, "brAccount", "player1");
        click(login, "brSubmit");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        assertEquals(0, platform.received("User/Login").size());

        type(login, "brPassword", "wrong");
        click(login, "brSubmit");
        // The server refuses the wrong password, so the test waits for the toast instead of
        // reading it at once. The dialog stays open so the user can retry.
        await(() -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.isShowing());

        type(login, "brPassword", "pw123456");
        click(login, "brSubmit");
        await(() -> latestDialog() instanceof TrumpetDialog);
        Dialog trumpets = latestDialog();
        assertEquals("player1", ((TextView) view(trumpets, "brAccount")).getText().toString());
        // With no sub-accounts the list shows a reload prompt. The first automatic fetch plus the
        // two reload clicks give the three Trumpet/index calls asserted below.
        await(() -> ((TextView) view(trumpets, "brLoading")).getText().toString().equals("暂无小号，点击重新加载"));
        for (int reload = 0; reload < 2; reload++) {
            click(trumpets, "brLoading");
            await(() -> ((TextView) view(trumpets, "brLoading")).getText().toString().equals("暂无小号，点击重新加载"));
        }
        assertEquals(3, platform.received("Trumpet/index").size());

        click(trumpets, "brSubjoin");
        type(trumpets, "brTrumpet", "小号一");
        click(trumpets, "brSubmit");
        ListView list = view(trumpets, "brTrumpets");
        await(() -> list.getAdapter().getCount() == 1);
        // populateItems makes Robolectric lay out the ListView rows, so getChildAt(0) returns the
        // new row.
        shadowOf(list).populateItems();
        View enter = list.getChildAt(0).findViewById(com.tordania.xtsdk.R.id.brTptEnter);
        // The clock is advanced 500 ms before the enter button is pressed, as every enter click in
        // these tests does.
        Harness.idleFor(500);
        enter.performClick();
        await(() -> events.has("login:success"));

        String token = account.trumpets.keySet().iterator().next();
        // The open ID joins the user ID and the first eight characters of the sub-account token.
        // For example, user 7 with token token0000first gives 7_token000.
        assertEquals(account.userId + "_" + token.substring(0, 8), events.user.getOpenId());
        assertTrue(Utils.isEnterGame);
        // Entering the game sets Utils.isEnterGame and gives the floating ball a parent.
        assertTrue(XTUIFloating.getInstance().getParent() != null);
        platform.stop();
    }
}
