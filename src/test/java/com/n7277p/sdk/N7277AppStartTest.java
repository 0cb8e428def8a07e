package com.n7277p.sdk;

import static com.tordania.xtsdk.Harness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.n7277p.sdk.open.N7277App;
import com.tordania.xtsdk.XTApplication;
import com.tordania.xtsdk.ui.SplashDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class N7277AppStartTest {
    private static PlatformServer platform;
    private static long started;

    /** Up before the app starts, so the app's domain lookup reaches it. */
    @BeforeClass
    public static void platform() throws Exception {
        platform = PlatformServer.start();
        platform.clockAhead = 120;
        started = System.currentTimeMillis() / 1000;
    }

    @Test
    public void theAppStartsTheXtSdkAndItsDomainLookupMovesTheHostAndTheClock() {
        assertTrue(XTApplication.mContext instanceof N7277App);
        Robolectric.buildActivity(Activity.class).setup();
        assertTrue(SplashDialog.isShow());

        String domain = platform.address().replace("127.0.0.1", "localhost");
        await(() -> UrlConfig.getCreateOrderUrl().equals(domain + "/sdk/order/create"));
        assertEquals(1, platform.received("/sdk/domain").size());
        // The reply may wait on the main looper, so the local clock is read up to that long after the server's.
        long waited = System.currentTimeMillis() / 1000 - started;
        assertTrue("offset " + SdkConfig.timeOffset, SdkConfig.timeOffset <= 121 && SdkConfig.timeOffset >= 119 - waited);
        platform.stop();
    }
}
