/*
 * Walks the payment path. onPay before login reports pay:error. After login, but before a
 * sub-account is entered, it still creates an order, with an empty trumpetToken. After entering, a
 * new order opens a pay dialog whose WebView calls back through the appAndroidJS bridge. These
 * bridge calls hide the close button (even from a background thread), load a cashier URL, and
 * finish with status 2. That status closes the dialog, reports pay:cancel and sends the order
 * number to the server.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.ui.PayDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class PayTest {

    /**
     * Builds the same order each time. The price "600" reaches the server as orderMoneyFen, and
     * extInfo carries the game's own order ID.
     */
    private static XTSdkPay pay() {
        XTSdkPay pay = new XTSdkPay().setExtInfo("cp-order-1").setProduct("60钻石").setProductId("p60").setProductPrice("600");
        pay.setServerId("s1");
        pay.setRoleId("r1");
        pay.setRoleName("勇者");
        return pay;
    }

    /**
     * Calls every public method named method on the page's bridge object with args. It then drains
     * the main looper so that posted UI work runs before the caller asserts.
     */
    private static void js(WebView web, String method, Object... args) throws Exception {
        Object page = shadowOf(web).getJavascriptInterface("appAndroidJS");
        for (Method m : page.getClass().getMethods()) {
            if (m.getName().equals(method)) m.invoke(page, args);
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void noOrderBeforeLoginOneBeforeEnteringHasNoSubAccountThenThePayPageHidesItsCloseAndCancels() throws Exception {
        PlatformServer platform = PlatformServer.start();
        Harness.Events events = new Harness.Events();
        Harness.startGame(events);
        XTSdkApi.getInstance().onPay(pay());
        assertTrue(events.has("pay:error"));
        Harness.player(platform);
        Dialog trumpets = Harness.login("player1", "pw123456");

        Thread.sleep(1000);
        XTSdkApi.getInstance().onPay(pay());
        await(() -> latestDialog() instanceof PayDialog);
        Dialog early = latestDialog();
        // The order placed before any sub-account was entered carries an empty trumpetToken.
        assertEquals("", platform.received("Order/index").get(0).get("trumpetToken"));
        // The early dialog is kept so that the later wait can tell a new PayDialog apart from it.
        early.hide();
        Harness.idleFor(500);
        Harness.trumpetRows(trumpets).getChildAt(0).findViewById(R.id.brTptEnter).performClick();
        await(() -> events.has("login:success"));

        Thread.sleep(1000);
        XTSdkApi.getInstance().onPay(pay());
        XTSdkApi.getInstance().onPay(pay());
        await(() -> latestDialog() instanceof PayDialog && latestDialog() != early);
        Dialog payDialog = latestDialog();
        // Two onPay calls in a row add only one order, so the total is the early order plus one.
        assertEquals(2, platform.received("Order/index").size());
        Map<String, String> order = platform.received("Order/index").get(1);
        assertEquals("600", order.get("orderMoneyFen"));
        assertEquals("cp-order-1", order.get("extInfo"));
        WebView web = Harness.find(payDialog.getWindow().getDecorView(), WebView.class);
        String payUrl = shadowOf(web).getLastLoadedUrl();
        // The order number after '=' in this URL is the one the finish call later sends to
        // gameorder/number.
        assertTrue(payUrl.startsWith(platform.address() + "/page/pay?order=XT"));

        Object page = shadowOf(web).getJavascriptInterface("appAndroidJS");
        AtomicReference<Throwable> offMain = new AtomicReference<>();
        // Calls hideCloseButtonJS from a thread other than main, where WebView bridge calls
        // arrive. It must not throw there, and the button change shows only after the main looper
        // is idled.
        Thread bridge = new Thread(() -> {
            try {
                page.getClass().getMethod("hideCloseButtonJS").invoke(page);
            } catch (Throwable e) {
                offMain.set(e);
            }
        });
        bridge.start();
        bridge.join();
        assertNull(offMain.get());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, Harness.view(payDialog, "brClose").getVisibility());
        js(web, "getPayredUrlJS", platform.address() + "/page/cashier");
        assertEquals(platform.address() + "/page/cashier", shadowOf(web).getLastLoadedUrl());
        // Status 2 acts as a cancel. The dialog closes, pay:cancel is reported but pay:success is
        // not, and the server is queried once about this order.
        js(web, "gamePayFinishJS", "XT1", 2);
        assertFalse(payDialog.isShowing());
        assertTrue(events.has("pay:cancel"));
        await(() -> platform.received("gameorder/number").size() == 1);
        assertEquals(payUrl.substring(payUrl.indexOf('=') + 1), platform.received("gameorder/number").get(0).get("order"));
        Harness.idleFor(100);
        assertFalse(events.has("pay:success"));
        platform.stop();
    }
}
