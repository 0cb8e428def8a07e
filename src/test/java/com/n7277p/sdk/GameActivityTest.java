/*
 * Opens GameActivity on a local page in several roles and drives its WebView and JavaScript-facing
 * methods directly. Login and close report to the N7277SDK listener and finish the activity. A
 * cashier page gets its data through javascript: calls whose argument is one quoted JSON string,
 * and outside links go to another activity. Pay posts the order to the server and then loads the
 * check-order page, where back does not finish the activity.
 */
package com.n7277p.sdk;

import static com.tordania.xtsdk.Harness.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.n7277p.ChannelEvents;
import com.n7277p.sdk.defaultSdk.GameActivity;
import com.n7277p.sdk.open.N7277OrderInfo;
import com.n7277p.sdk.open.N7277SDK;
import com.tordania.xtsdk.Harness;

import org.json.JSONObject;
import org.json.JSONTokener;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.util.List;
import java.util.Map;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
    /**
     * One server serves every test in the class and is started once.
     */
    private static PlatformServer platform;

    @BeforeClass
    public static void platform() throws Exception {
        platform = PlatformServer.start();
    }

    private static GameActivity open(Intent intent) {
        // setup takes the activity through create, start and resume, so the page load has been
        // issued.
        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        return controller.get();
    }

    private static ShadowWebView web(GameActivity activity) {
        // Searches the window's view tree for the WebView the activity built.
        return shadowOf(Harness.find(activity.getWindow().getDecorView(), WebView.class));
    }

    /** The page receives the call's one string literal as JSON. */
    private static JSONObject argument(String script, String call) throws Exception {
        assertTrue(script, script.startsWith(call));
        // nextValue reads the single string literal after the call prefix and ignores the closing
        // parenthesis. Its text is then parsed as JSON, so payWay("{...}") yields the object
        // inside the quotes.
        return new JSONObject((String) new JSONTokener(script.substring(call.length())).nextValue());
    }

    @Test
    public void webLoginReportsTheUserClosingReportsCancelPayDataArrivesQuotedOutsideLinksOpenInTheBrowserAndPayCreatesTheOrder() throws Exception {
        ChannelEvents events = new ChannelEvents();
        N7277SDK.getInstance().setListener(events);
        String page = platform.address() + "/page/n7277";

        GameActivity login = open(new Intent().putExtra("url", page));
        assertEquals(page, web(login).getLastLoadedUrl());
        login.login("{\"username\":\"u1\",\"password\":\"p1\"}");
        shadowOf(Looper.getMainLooper()).idle();
        // Login from the page reports code 3 and then loginResult with the given name and
        // password, with uid copied from username.
        assertEquals(List.of("3", "loginResult"), events.list);
        assertEquals(Map.of("uid", "u1", "username", "u1", "password", "p1"), events.login);
        assertTrue(login.isFinishing());

        GameActivity closed = open(new Intent().putExtra("url", page));
        closed.close();
        shadowOf(Looper.getMainLooper()).idle();
        GameActivity back = open(new Intent().putExtra("url", page));
        back.onBackPressed();
        // The page's close call and a back press each report code 4.
        assertEquals(List.of("3", "loginResult", "4", "4"), events.list);
        assertTrue(closed.isFinishing() && back.isFinishing());

        GameActivity cashier = open(new Intent().putExtra("url", page).putExtra("price", "6.00")
                .putExtra("subject", "Tom's 60钻石").putExtra("account", "u1"));
        WebView cashierView = Harness.find(cashier.getWindow().getDecorView(), WebView.class);
        web(cashier).getWebViewClient().onPageFinished(cashierView, page);
        assertEquals("Tom's 60钻石", argument(web(cashier).getLastLoadedUrl(), "javascript:payWay(").getString("subject"));
        // A link on the page's own address loads in the WebView.
        web(cashier).getWebViewClient().shouldOverrideUrlLoading(cashierView, page + "/next");
        assertEquals(page + "/next", web(cashier).getLastLoadedUrl());
        // An outside link leaves the WebView's URL alone and is handed to an activity with the
        // link as its data.
        web(cashier).getWebViewClient().shouldOverrideUrlLoading(cashierView, "https://outside.example/ad");
        assertEquals(page + "/next", web(cashier).getLastLoadedUrl());
        assertEquals("https://outside.example/ad", shadowOf(cashier).getNextStartedActivity().getDataString());

        N7277OrderInfo order = new N7277OrderInfo().setOrderID("N7277-9").setPrice("6.00").setProductName("Tom's 60钻石");
        GameActivity pay = open(new Intent().putExtra("url", page).putExtra("price", "6.00")
                .putExtra("subject", "Tom's 60钻石").putExtra("account", "u1").putExtra("payParams", order));
        WebView webView = Harness.find(pay.getWindow().getDecorView(), WebView.class);
        web(pay).getWebViewClient().onPageFinished(webView, page);
        // With payParams, the last call the page gets is initOrderInfor. It carries the order
        // fields and a commonds string that is itself JSON with a timestamp.
        JSONObject sent = argument(web(pay).getLastLoadedUrl(), "javascript:initOrderInfor(");
        assertEquals("N7277-9", sent.getString("order_id"));
        assertEquals("Tom's 60钻石", sent.getString("product_name"));
        assertTrue(new JSONObject(sent.getString("commonds")).has("timestamp"));

        pay.pay("{}");
        // Creating the order is network work, so the test waits for the check-order asset page to
        // load.
        await(() -> "file:///android_asset/n7277sdk/html/checkOrder.html".equals(web(pay).getLastLoadedUrl()));
        Map<String, String> received = platform.received("/sdk/order/create").get(0);
        assertEquals("6.00", received.get("price"));
        assertEquals("N7277-9", received.get("order_id"));
        web(pay).getWebViewClient().onPageFinished(webView, "file:///android_asset/n7277sdk/html/checkOrder.html");
        pay.onBackPressed();
        // On the check-order page, back is handled without finishing the activity.
        assertFalse(pay.isFinishing());

        pay.errorToast("余额不足");
        pay.openUrl("https://help.example/pay");
        // The main looper is idled so that any work these calls posted has run before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        // The toast puts 错误提示: in front of the message.
        assertEquals("错误提示:余额不足", ShadowToast.getTextOfLatestToast());
        assertEquals("https://help.example/pay", shadowOf(pay).getNextStartedActivity().getDataString());
        platform.stop();
    }
}
