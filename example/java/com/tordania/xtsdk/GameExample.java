package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;

import android.app.Activity;

import com.tordania.xtsdk.core.XTSdkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

/**
 * The start: the app class the manifest names runs in Robolectric, a plain Activity stands for the
 * game's screen, and this plays the game's part against the platform stand-in on 127.0.0.1,
 * printing every result the SDK reports.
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
        System.out.println("the player agrees to the protocol");
        Harness.click(Harness.latestDialog(), "xt_confirm_positive");
        XTSdkApi.getInstance().onInit("1001", "key1001");
        await(() -> events.list.size() == 2);
        events.list.forEach(result -> System.out.println("result: " + result));
        platform.stop();
    }
}
