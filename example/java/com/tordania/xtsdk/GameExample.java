package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;

import android.app.Activity;

import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.core.XTSdkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

/**
 * The start: the app class the manifest names runs in Robolectric, a plain Activity stands for the
 * game's screen, and this plays the game's part against the platform stand-in on 127.0.0.1,
 * printing every result the SDK reports. Where a player would tap, Harness taps for them.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        PlatformServer platform = PlatformServer.start();
        System.out.println("platform stand-in at " + platform.address());
        Harness.Events events = new Harness.Events();
        XTSdkApi.getInstance().setEventListener(events);
        Robolectric.buildActivity(Activity.class).setup();
        Harness.idleFor(2100);

        XTSdkApi.getInstance().showProtocol();
        Harness.idleFor(500);
        Harness.click(Harness.latestDialog(), "xt_confirm_positive");
        XTSdkApi.getInstance().onInit("1001", "key1001");
        await(() -> events.has("init:success"));

        Harness.enterGame(platform, events);
        System.out.println("logged in as " + events.user);
        XTSdkRole role = new XTSdkRole().setServerId("s1").setServerName("一区").setRoleId("r1").setRoleName("勇者").setRoleLevel("1");
        XTSdkApi.getInstance().onUpRole(role);
        await(() -> events.has("role:success"));
        XTSdkPay pay = new XTSdkPay().setExtInfo("order-1").setProduct("60钻石").setProductId("p60").setProductPrice("600");
        pay.setServerId("s1").setRoleId("r1").setRoleName("勇者");
        XTSdkApi.getInstance().onPay(pay);
        await(() -> Harness.latestDialog() instanceof com.tordania.xtsdk.ui.PayDialog);
        Harness.click(Harness.latestDialog(), "brClose");
        XTSdkApi.getInstance().onLogout();

        events.list.forEach(result -> System.out.println("result: " + result));
        platform.stop();
    }
}
