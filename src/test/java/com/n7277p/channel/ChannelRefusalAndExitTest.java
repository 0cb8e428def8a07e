/*
 * Removes the app key from the package meta-data before the channel starts, so init goes out
 * without it. The game then hears code 2 and no initResult. Calling exit afterwards emits code 11
 * and then exitResult, in that order, before the process ends.
 */
package com.n7277p.channel;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.idleFor;
import static com.tordania.xtsdk.Harness.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.n7277p.ChannelEvents;
import com.n7277p.sdk.open.N7277SDK;
import com.tordania.xtsdk.Harness;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class ChannelRefusalAndExitTest {

    @Test
    public void aMissingAppKeyReportsInitFailureAndExitReportsElevenBeforeTheProcessEnds() throws Exception {
        PlatformServer platform = PlatformServer.start();
        ChannelEvents events = new ChannelEvents();
        N7277SDK.getInstance().setListener(events);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        // The key is removed before the channel is created, so its init sees no key.
        shadowOf(game.getPackageManager()).getInternalMutablePackageInfo(game.getPackageName())
                .applicationInfo.metaData.remove("XINGTU_APPKEY");
        idleFor(2100);

        JiuJuGameUser user = new JiuJuGameUser(game);
        idleFor(500);
        click(latestDialog(), "xt_confirm_positive");
        // Waiting for one event is enough, because a refused init adds only the code.
        await(() -> events.list.size() == 1);
        assertEquals(List.of("2"), events.list);
        // Either an absent or an empty key passes, since getOrDefault maps absent to empty.
        assertEquals("", platform.received("Init/index").get(0).getOrDefault("appKey", ""));

        assertTrue(Harness.endsTheProcess(user::exit));
        assertEquals(List.of("2", "11", "exitResult"), events.list);
        platform.stop();
    }
}
