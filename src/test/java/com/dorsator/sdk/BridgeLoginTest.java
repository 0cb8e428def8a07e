/*
 * Checks that a login the game asks for before init finishes is kept and then run once init
 * succeeds. The bridge is created and login is called straight away, but init is only sent after
 * the confirm dialog is accepted. The held login then opens the login dialog, a player signs in
 * and enters the first trumpet, and the game's callback receives the result.
 */
package com.dorsator.sdk;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.idleFor;
import static com.tordania.xtsdk.Harness.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;

import com.dorsator.sdk.channel.XTJHApplication;
import com.dorsator.sdk.listener.LoginResultParam;
import com.dorsator.sdk.listener.OnLoginCallback;
import com.dorsator.sdk.xingmai.XINTUSDK;
import com.tordania.xtsdk.Harness;
import com.tordania.xtsdk.R;
import com.tordania.xtsdk.XTApplication;
import com.tordania.xtsdk.ui.LoginDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = XTJHApplication.class)
public class BridgeLoginTest {

    @Test
    public void aLoginBeforeInitIsHeldUntilInitSucceedsAndReachesTheCallback() throws Exception {
        PlatformServer platform = PlatformServer.start();
        PlatformServer.Account account = Harness.player(platform);
        // The test application configured above is what XTApplication.mContext holds.
        assertTrue(XTApplication.mContext instanceof XTJHApplication);
        XINTUSDK bridge = new XINTUSDK();
        bridge.initApplication(XTApplication.mContext);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        idleFor(2100);
        List<LoginResultParam> logins = new ArrayList<>();

        bridge.onCreate(game);
        bridge.login(game, false, new OnLoginCallback() {
            @Override
            public void onLoginSuccess(LoginResultParam resultParam) {
                logins.add(resultParam);
            }

            @Override
            public void onLoginFailure(int code, String message) {
            }
        });
        idleFor(500);
        // Nothing reaches the server until the confirm dialog is accepted.
        assertEquals(0, platform.received("Init/index").size());
        click(latestDialog(), "xt_confirm_positive");
        // The login dialog appears without a second login call, which shows the earlier request
        // was held.
        await(() -> latestDialog() instanceof LoginDialog);
        // Init carries app id 1001 and key key1001.
        assertEquals("1001", platform.received("Init/index").get(0).get("appId"));
        assertEquals("key1001", platform.received("Init/index").get(0).get("appKey"));

        Thread.sleep(1000);
        Dialog trumpets = Harness.login("player1", "pw123456");
        idleFor(500);
        Harness.trumpetRows(trumpets).getChildAt(0).findViewById(R.id.brTptEnter).performClick();
        await(() -> logins.size() == 1);
        LoginResultParam login = logins.get(0);
        assertEquals(1, login.getCode());
        // The user id is the platform account id followed by an underscore and a suffix, and the
        // username repeats it.
        assertTrue(login.getUserid().startsWith(account.userId + "_"));
        assertEquals(login.getUserid(), login.getUsername());
        assertTrue(!login.getToken().isEmpty());
        platform.stop();
    }
}
