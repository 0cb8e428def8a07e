/*
 * Checks the agreement prompt shown by showProtocol. Declining finishes the current activity and
 * reports protocol:error. Agreeing is stored in Utils and reports protocol:success. Once the user
 * has agreed, the next call reports success without any dialog, and a call right after it adds no
 * event at all.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.idleFor;
import static com.tordania.xtsdk.Harness.latestDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.widget.TextView;

import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.WebViewDialog;
import com.tordania.xtsdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    @Test
    public void denyFinishesTheActivityAgreeIsRememberedAndRepeatsWithinASecondAreDropped() throws Exception {
        Harness.Events events = new Harness.Events();
        XTSdkApi.getInstance().setEventListener(events);
        // No server is started: the prompt needs only an activity and the event listener.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        idleFor(2100);

        XTSdkApi.getInstance().showProtocol();
        idleFor(500);
        Dialog notice = latestDialog();
        assertTrue(notice instanceof ConfirmDialog && notice.isShowing());
        click(notice, "xt_confirm_negative");
        assertTrue(game.isFinishing());
        assertEquals(List.of("protocol:error"), events.list);

        // A new activity is started because declining finished the first one.
        Robolectric.buildActivity(Activity.class).setup();
        // A real one-second pause comes before each later showProtocol call, because a call made
        // right after another is dropped, as the last two calls show.
        Thread.sleep(1000);
        XTSdkApi.getInstance().showProtocol();
        idleFor(500);
        notice = latestDialog();
        CharSequence text = ((TextView) Harness.view(notice, "xt_confirm_message")).getText();
        ClickableSpan[] links = ((Spanned) text).getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        // The message holds two links. The second opens a WebViewDialog, and cancelling that
        // dialog leaves the prompt showing.
        links[1].onClick(Harness.view(notice, "xt_confirm_message"));
        assertTrue(latestDialog() instanceof WebViewDialog);
        latestDialog().cancel();
        idleFor(10);
        assertTrue(notice.isShowing());
        click(notice, "xt_confirm_positive");
        assertTrue(Utils.isAgreeProtocol());
        assertEquals("protocol:success", events.list.get(1));

        Thread.sleep(1000);
        XTSdkApi.getInstance().showProtocol();
        assertEquals("protocol:success", events.list.get(2));
        XTSdkApi.getInstance().showProtocol();
        assertEquals(3, events.list.size());
        assertFalse(notice.isShowing());
    }
}
