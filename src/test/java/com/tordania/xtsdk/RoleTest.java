/*
 * Checks role reporting. onUpRole before login reports role:error and sends nothing to
 * Gamerole/index. After the player enters the game, the server stores the same role on the
 * account, with its name, level and server name as sent.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.core.XTSdkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class RoleTest {

    @Test
    public void aRoleIsRefusedBeforeLoginAndReachesThePlatformAfter() throws Exception {
        PlatformServer platform = PlatformServer.start();
        Harness.Events events = new Harness.Events();
        Harness.startGame(events);
        XTSdkRole role = new XTSdkRole();
        role.setServerId("s1");
        role.setServerName("一区");
        role.setRoleId("r1");
        role.setRoleName("勇者");
        role.setRoleLevel("12");

        XTSdkApi.getInstance().onUpRole(role);
        assertTrue(events.has("role:error"));
        assertEquals(0, platform.received("Gamerole/index").size());

        // enterGame returns the server-side account, so the stored role can be read back from it.
        PlatformServer.Account account = Harness.enterGame(platform, events);
        XTSdkApi.getInstance().onUpRole(role);
        // The success event comes back after the server call, so the test waits for it.
        await(() -> events.has("role:success"));
        Map<String, String> stored = account.roles.get(0);
        assertEquals("勇者", stored.get("roleName"));
        assertEquals("12", stored.get("roleLevel"));
        assertEquals("一区", stored.get("serverName"));
        platform.stop();
    }
}
