/*
 * Checks onInit against the server. An empty appKey comes back as an error carrying the server's
 * message. A valid pair succeeds and stores the returned title, and a repeat call reports success
 * again without sending a third request.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;
import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.utils.Contents;
import com.tordania.xtsdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class InitTest {

    @Test
    public void refusalCarriesTheServersMessageSuccessSavesTheConfigAndIsNotAskedTwice() throws Exception {
        PlatformServer platform = PlatformServer.start();
        Harness.Events events = new Harness.Events();
        XTSdkApi.getInstance().setEventListener(events);
        Robolectric.buildActivity(Activity.class).setup();

        XTSdkApi.getInstance().onInit("1001", "");
        // The refusal arrives only after the server replies, so the first result is awaited.
        await(() -> events.list.size() == 1);
        assertEquals("init:error:appKey不能为空", events.list.get(0));

        XTSdkApi.getInstance().onInit("1001", "key1001");
        await(() -> events.list.size() == 2);
        assertEquals("init:success", events.list.get(1));
        assertEquals("游戏1001", Utils.getInitializerBean().getSdkTitle());
        assertEquals("游戏1001", Contents.allSdkTitle);
        // Index 1 is the second init request; the first, with the empty key, is index 0.
        assertEquals("key1001", platform.received("Init/index").get(1).get("appKey"));

        XTSdkApi.getInstance().onInit("1001", "key1001");
        // No await: the repeat reports success at once, and the request count stays at two.
        assertEquals("init:success", events.list.get(2));
        assertEquals(2, platform.received("Init/index").size());
        platform.stop();
    }
}
