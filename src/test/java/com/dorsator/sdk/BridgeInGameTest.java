/*
 * Drives the bridge from init through login, role updates, pay, logout and exit on one Robolectric
 * activity, against the shared PlatformServer. It checks that pay and role updates are refused
 * before login and that a second role update waits two seconds behind the first. It also checks
 * that pay money in yuan reaches the server in fen, and that closing the pay dialog, logging out
 * and confirming exit each reach the game's callbacks.
 */
package com.dorsator.sdk;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.idleFor;
import static com.tordania.xtsdk.Harness.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.dorsator.sdk.bean.RoleInfo;
import com.dorsator.sdk.channel.XTJHApplication;
import com.dorsator.sdk.listener.LoginResultParam;
import com.dorsator.sdk.listener.OnLoginCallback;
import com.dorsator.sdk.listener.OnPayCallback;
import com.dorsator.sdk.listener.PayParam;
import com.dorsator.sdk.xingmai.XINTUSDK;
import com.tordania.xtsdk.Harness;
import com.tordania.xtsdk.XTApplication;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.ui.PayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = XTJHApplication.class)
public class BridgeInGameTest {

    @Test
    public void payAndRolesWaitForLoginRolesGoTwoSecondsApartThenLogoutAndExit() throws Exception {
        PlatformServer platform = PlatformServer.start();
        XINTUSDK bridge = new XINTUSDK();
        bridge.initApplication(XTApplication.mContext);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Idles 2.1 seconds of main-thread time before the bridge's onCreate runs.
        idleFor(2100);
        Harness.Events events = new Harness.Events();
        XTSdkApi.getInstance().setEventListener(events);
        bridge.onCreate(game);
        idleFor(500);
        // Init waits for the confirm dialog's positive button, and init:success arrives only after
        // that click.
        click(latestDialog(), "xt_confirm_positive");
        await(() -> events.has("init:success"));
        List<String> heard = new ArrayList<>();
        OnPayCallback payCallback = new OnPayCallback() {
            @Override
            public void paySuccess(int code, String msg) {
                heard.add("pay:" + code);
            }

            @Override
            public void payError(int code, String msg) {
                heard.add("pay:" + code);
            }
        };
        PayParam payParam = new PayParam();
        payParam.money = "6";
        payParam.attach = "cp-1";
        payParam.roleId = "r1";
        payParam.roleName = "勇者";
        payParam.serverid = "s1";
        RoleInfo role = new RoleInfo();
        role.roleId = "r1";
        role.roleName = "勇者";
        role.roleLevel = "9";
        role.serverId = "s1";

        bridge.pay(game, payParam, payCallback);
        // Before login, pay shows only this toast and the role update below sends nothing; the
        // next assertion counts both endpoints to prove that no request left.
        assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
        bridge.updateGameRoleData(game, role, null);
        assertEquals(0, platform.received("Order/index").size() + platform.received("Gamerole/index").size());

        bridge.login(game, false, new OnLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResultParam resultParam) {
                heard.add("login");
            }

            @Override
            public void onLoginFailure(int code, String message) {
            }
        });
        Thread.sleep(1000);
        PlatformServer.Account account = Harness.enterGame(platform, events);
        assertTrue(heard.contains("login"));

        bridge.updateGameRoleData(game, role, null);
        // Two updates are sent back to back: the first goes out at once and the second is held.
        bridge.updateGameRoleData(game, role, null);
        await(() -> account.roles.size() == 1);
        // After 1900 ms of looper time, plus a real pause for any background sender, only one role
        // has arrived. Another 100 ms reaches the 2000 ms gap, and the second upload, carrying
        // level 9, follows.
        idleFor(1900);
        Thread.sleep(300);
        assertEquals(1, account.roles.size());
        idleFor(100);
        await(() -> account.roles.size() == 2);
        assertEquals("9", account.roles.get(1).get("roleLevel"));

        bridge.pay(game, payParam, payCallback);
        await(() -> latestDialog() instanceof PayDialog);
        // Money 6 is sent as 600 fen, that is 6 times 100.
        assertEquals("600", platform.received("Order/index").get(0).get("orderMoneyFen"));
        click(latestDialog(), "brClose");
        // Closing the pay dialog reports -1 to the game's pay callback.
        assertTrue(heard.contains("pay:-1"));

        List<String> logouts = new ArrayList<>();
        bridge.setUserLogoutCallback(() -> logouts.add("logout"));
        bridge.logout(game);
        // Logout runs the callback set just before it, exactly once.
        assertEquals(List.of("logout"), logouts);

        bridge.onBackPressed(game);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(confirm.isShowing());
        // Confirming the exit dialog ends the process, and exit:success has been emitted by then.
        assertTrue(Harness.endsTheProcess(() -> confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
        assertTrue(events.has("exit:success"));
        platform.stop();
    }
}
