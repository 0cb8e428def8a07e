package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;

import android.app.Activity;

import com.n7277p.channel.JiuJuGamePay;
import com.n7277p.channel.JiuJuGameUser;
import com.n7277p.sdk.open.InitResult;
import com.n7277p.sdk.open.N7277OrderInfo;
import com.n7277p.sdk.open.N7277RoleInfo;
import com.n7277p.sdk.open.N7277SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.PlatformServer;

/**
 * The start: the app class the manifest names (N7277App) runs in Robolectric, a plain Activity
 * stands for the game's screen, and this plays the game's part through the N7277 channel against
 * the platform stand-in on 127.0.0.1, printing every result the channel reports. Where a player
 * would tap, Harness taps for them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        PlatformServer platform = PlatformServer.start();
        System.out.println("platform stand-in at " + platform.address());
        // The list must allow channel callbacks to add codes while await keeps reading it.
        List<String> results = new CopyOnWriteArrayList<>();
        N7277SDK.getInstance().setListener(new N7277SDK.Listener() {
            @Override
            public void onResult(int code, String msg) {
                System.out.println("result " + code + ": " + msg);
                // Only the code is kept, as text, which is what the awaits below match against,
                // such as "1" and "3".
                results.add(String.valueOf(code));
            }

            @Override
            public void onInitResult(InitResult initResult) {
                System.out.println("init result: " + initResult);
            }

            @Override
            public void onLoginResult(Map<String, String> loginResult) {
                System.out.println("login result: " + loginResult);
            }

            @Override
            public void onLogout() {
                System.out.println("logged out");
            }

            @Override
            public void onExitResult() {
                System.out.println("exit");
            }
        });
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // Gives pending startup work 2100 ms of idle time before the channel is created.
        Harness.idleFor(2100);

        JiuJuGameUser user = new JiuJuGameUser(game);
        Harness.idleFor(500);
        // Confirms the dialog the channel opens when it is created; init code 1 is awaited only
        // after this tap.
        Harness.click(Harness.latestDialog(), "xt_confirm_positive");
        await(() -> results.contains("1"));

        Harness.player(platform);
        user.login();
        Harness.idleFor(500);
        // Fills the login form, then taps the enter button of the first row in the list that
        // follows; login code 3 is awaited after this.
        Harness.trumpetRows(Harness.login("player1", "pw123456")).getChildAt(0).findViewById(R.id.brTptEnter).performClick();
        await(() -> results.contains("3"));

        // dataType "2" marks the role as created; left unset, it would default to "3".
        user.submitExtraData(new N7277RoleInfo().setRoleID("r1").setRoleName("勇者").setRoleLevel("1").setServerID("s1").setServerName("一区").setDataType("2"));
        new JiuJuGamePay(game).pay(new N7277OrderInfo().setOrderID("N7277-1").setPrice("6.00").setProductId("p6")
                .setProductName("60钻石").setRoleId("r1").setRoleName("勇者").setServerId("s1"));
        // The pay step counts as started once a PayDialog is the latest dialog. It is closed
        // unpaid, so no pay code is awaited.
        await(() -> Harness.latestDialog() instanceof com.tordania.xtsdk.ui.PayDialog);
        Harness.click(Harness.latestDialog(), "brClose");
        user.logout();
        platform.stop();
    }
}
