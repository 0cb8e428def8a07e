/*
 * Starts the game's Activity with the protocol agreed, an app ID and key already saved, and a
 * server that refuses the image-config request. Checks that the splash is still up at 1.9 seconds
 * and gone by 2.1. Init then runs by itself with the saved ID, and entering the game still
 * attaches the floating widget despite the refused config.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.idleFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.ui.SplashDialog;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void splashClosesAfterTwoSecondsThenSavedIdsInitByThemselvesAndARefusedImageConfigStopsNothing() throws Exception {
        PlatformServer platform = PlatformServer.start();
        // Every config request is answered with a refusal, so the remaining checks show start-up
        // carries on without it.
        platform.route("/api/platform/Index/getSdkConfigs", p -> {
            throw new PlatformServer.Refusal("暂无配置");
        });
        Utils.agreeProtocol();
        Utils.saveAppIdAndAppKey("1001", "key1001");
        Harness.Events events = new Harness.Events();
        XTSdkApi.getInstance().setEventListener(events);

        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(SplashDialog.isShow());
        await(() -> platform.received("getSdkConfigs").size() == 1);
        // 1900 ms keeps the splash up; the next 200 ms takes the clock to 2100, past its two
        // seconds.
        idleFor(1900);
        assertTrue(SplashDialog.isShow());
        idleFor(200);
        assertFalse(SplashDialog.isShow());

        await(() -> events.has("init:success"));
        assertEquals("1001", platform.received("Init/index").get(0).get("appId"));
        assertTrue(Contents.autoInitializer);

        Harness.enterGame(platform, events);
        // Gives the floating widget's posted work looper time to attach it.
        idleFor(500);
        assertTrue(XTUIFloating.getInstance().isAttachedToWindow());
        platform.stop();
    }
}
