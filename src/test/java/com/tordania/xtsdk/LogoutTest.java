/*
 * Checks that logging out after entering the game detaches the floating ball, reports
 * logout:success as the last event, and clears the stored login state.
 */
package com.tordania.xtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class LogoutTest {

    @Test
    public void logoutRemovesTheBallAndClearsTheLogin() throws Exception {
        PlatformServer platform = PlatformServer.start();
        Harness.Events events = new Harness.Events();
        Harness.startGame(events);
        Harness.enterGame(platform, events);
        // The half-second idle lets the ball attach before the first check.
        Harness.idleFor(500);
        assertTrue(XTUIFloating.getInstance().isAttachedToWindow());

        XTSdkApi.getInstance().onLogout();
        Harness.idleFor(100);
        assertFalse(XTUIFloating.getInstance().isAttachedToWindow());
        assertEquals("logout:success", events.list.get(events.list.size() - 1));
        assertFalse(Utils.getIsLogin());
        assertFalse(Utils.isEnterGame);
        // The stored login data is cleared to null, not emptied.
        assertEquals(null, Utils.getLoginData());
        platform.stop();
    }
}
