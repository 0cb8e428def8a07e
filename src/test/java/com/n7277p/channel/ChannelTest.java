/*
 * Plays a whole session through the channel classes the game sees (JiuJuGameUser, JiuJuGamePay and
 * JiuJuGameActivityCallback) against PlatformServer. It checks the codes N7277SDK hands the
 * listener at each step: init gives 1 then initResult, and login gives a map holding the open id
 * under several keys. Closing the pay dialog gives 8, and logout gives 5 then logout. Role data
 * and orders are checked on the server side.
 */
package com.n7277p.channel;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.idleFor;
import static com.tordania.xtsdk.Harness.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.pm.PackageManager;

import com.n7277p.ChannelEvents;
import com.n7277p.sdk.open.N7277OrderInfo;
import com.n7277p.sdk.open.N7277RoleInfo;
import com.n7277p.sdk.open.N7277SDK;
import com.tordania.xtsdk.Harness;
import com.tordania.xtsdk.R;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.ui.PayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelTest {

    @Test
    public void theGamePlaysThroughTheChannelAndHearsEachResultCode() throws Exception {
        PlatformServer platform = PlatformServer.start();
        PlatformServer.Account account = Harness.player(platform);
        ChannelEvents events = new ChannelEvents();
        N7277SDK.getInstance().setListener(events);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        idleFor(2100);

        JiuJuGameUser user = new JiuJuGameUser(game);
        idleFor(500);
        click(latestDialog(), "xt_confirm_positive");
        await(() -> events.has("initResult"));
        // The list holds exactly these two entries, so no code was heard before init finished.
        assertEquals(List.of("1", "initResult"), events.list);
        assertEquals("1001", platform.received("Init/index").get(0).get("appId"));
        assertEquals("key1001", platform.received("Init/index").get(0).get("appKey"));

        user.login();
        android.app.Dialog trumpets = Harness.login("player1", "pw123456");
        idleFor(500);
        Harness.trumpetRows(trumpets).getChildAt(0).findViewById(R.id.brTptEnter).performClick();
        await(() -> events.has("loginResult"));
        String openId = events.login.get("openId");
        assertTrue(openId.startsWith(account.userId + "_"));
        // The same open id is copied under four spellings of the user id key.
        for (String key : new String[]{"uid", "userid", "user_id", "userId"}) assertEquals(openId, events.login.get(key));
        assertTrue(!events.login.get("token").isEmpty());

        assertTrue(user.submitExtraData(new N7277RoleInfo().setRoleID("r1").setRoleName("勇者").setRoleLevel("3")
                .setServerID("s1").setServerName("一区").setGender("1").setDataType("2")));
        await(() -> account.roles.size() == 1);
        assertEquals(String.valueOf(XTSdkRole.Gender.female.value()), account.roles.get(0).get("sex"));
        assertEquals(String.valueOf(XTSdkRole.Event.create.value()), account.roles.get(0).get("uploadType"));

        new JiuJuGamePay(game).pay(new N7277OrderInfo().setOrderID("N7277-1").setPrice("6.00").setProductId("p6")
                .setProductName("60钻石").setRoleId("r1").setRoleName("勇者").setServerId("s1"));
        await(() -> latestDialog() instanceof PayDialog);
        Map<String, String> order = platform.received("Order/index").get(0);
        // A price of 6.00 yuan goes out as 600 fen, and the channel's order id is carried in
        // extInfo.
        assertEquals("600", order.get("orderMoneyFen"));
        assertEquals("N7277-1", order.get("extInfo"));
        click(latestDialog(), "brClose");
        assertEquals("8", events.list.get(events.list.size() - 1));

        List<String> heard = new ArrayList<>();
        // Registering straight into the lifecycle listener list shows that the activity callback
        // forwards permission results there.
        MyLifecycleListener.getInstance().XTLifecycleListenerList.add(new MyLifecycleListener.XTListener() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                heard.add(requestCode + ":" + grantResults[0]);
            }
        });
        new JiuJuGameActivityCallback().onRequestPermissionsResult(game, 9, new String[]{"p"}, new int[]{PackageManager.PERMISSION_GRANTED});
        // 9:0 is request code 9 and PERMISSION_GRANTED, which is 0.
        assertEquals(List.of("9:0"), heard);

        user.logout();
        // Only the last two events are compared, because the earlier ones stay in the list.
        assertEquals(List.of("5", "logout"), events.list.subList(events.list.size() - 2, events.list.size()));
        platform.stop();
    }
}
