/*
 * Tests the floating ball and the user center it opens. A drag to the right docks the ball against
 * the right edge. A small move counts as a tap and opens a ControlDialog with three tabs, whose
 * WebView loads the center page; the third tab loads the service page. Through its bridge, the
 * page opens pay URLs in an outside activity. It can also move to the password dialog while the
 * ball stays attached, and switch accounts, which logs the user out.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.idleFor;
import static com.tordania.xtsdk.Harness.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.tordania.xtsdk.ui.ControlDialog;
import com.tordania.xtsdk.ui.ForgetDialog;
import com.tordania.xtsdk.utils.Utils;
import com.tordania.xtsdk.widget.XTUIFloating;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterTest {

    /**
     * Sends one touch event at the given coordinates relative to the ball, with the down time and
     * event time both set to now.
     */
    private static void touch(XTUIFloating ball, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    /**
     * Unlike PayTest's helper, this one looks through declared methods, including non-public ones,
     * and makes each match accessible before calling it.
     */
    private static void js(WebView web, String method, Object... args) throws Exception {
        Object page = shadowOf(web).getJavascriptInterface("appAndroidJS");
        for (Method m : page.getClass().getDeclaredMethods()) {
            if (m.getName().equals(method)) {
                m.setAccessible(true);
                m.invoke(page, args);
            }
        }
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    @Test
    public void theBallDocksOpensOneTabPerEntryAndItsPageCanChangeThePasswordOrLogOut() throws Exception {
        PlatformServer platform = PlatformServer.start();
        Harness.Events events = new Harness.Events();
        Activity game = Harness.startGame(events);
        Harness.enterGame(platform, events);
        XTUIFloating ball = XTUIFloating.getInstance();
        idleFor(1000);
        assertTrue(ball.isAttachedToWindow());

        int width = Utils.getScreenWidth();
        touch(ball, MotionEvent.ACTION_DOWN, 10, 300);
        touch(ball, MotionEvent.ACTION_MOVE, width - 100, 400);
        // Releases the ball 100 px from the right edge. After a second of idle it docks right,
        // with x equal to the screen width minus its smaller side: for example, width 480 and a 60
        // by 60 ball give x 420.
        touch(ball, MotionEvent.ACTION_UP, width - 100, 400);
        idleFor(1000);
        assertFalse(XTUIFloating.isDockedLeft);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertEquals(width - Math.min(ball.getWidth(), ball.getHeight()), params.x);

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        // A move of 4 by 3 pixels is small enough to count as a tap, which opens the user center.
        touch(ball, MotionEvent.ACTION_MOVE, 14, 13);
        touch(ball, MotionEvent.ACTION_UP, 14, 13);
        idleFor(100);
        Dialog center = latestDialog();
        assertTrue(center instanceof ControlDialog && center.isShowing());
        RadioGroup tabs = Harness.find(center.getWindow().getDecorView(), RadioGroup.class);
        assertEquals(3, tabs.getChildCount());
        assertTrue(((RadioButton) tabs.getChildAt(0)).isChecked());
        WebView web = Harness.find(center.getWindow().getDecorView(), WebView.class);
        assertEquals(platform.address() + "/page/center", shadowOf(web).getLastLoadedUrl());
        // The first tab is checked when the center opens, and clicking the third tab reloads the
        // same WebView with the service page.
        tabs.getChildAt(2).performClick();
        assertEquals(platform.address() + "/page/service", shadowOf(web).getLastLoadedUrl());

        js(web, "getPayredUrlJS", "https://pay.example/recharge");
        // A pay URL from the page is opened as a started activity, not inside the WebView.
        assertEquals("https://pay.example/recharge", shadowOf(game).getNextStartedActivity().getDataString());
        js(web, "onPwdChangeJS");
        assertFalse(center.isShowing());
        assertTrue(latestDialog() instanceof ForgetDialog);
        assertTrue(ball.isAttachedToWindow());
        // Moving to the password dialog closes the center and removes the bridge from its WebView,
        // but leaves the ball attached.
        assertNull(shadowOf(web).getJavascriptInterface("appAndroidJS"));

        touch(ball, MotionEvent.ACTION_DOWN, 10, 10);
        touch(ball, MotionEvent.ACTION_UP, 10, 10);
        idleFor(100);
        // A second tap opens a new center dialog, and its changeAccountJS logs the user out.
        js(Harness.find(latestDialog().getWindow().getDecorView(), WebView.class), "changeAccountJS");
        assertTrue(events.has("logout:success"));
        assertFalse(Utils.getIsLogin());
        platform.stop();
    }
}
