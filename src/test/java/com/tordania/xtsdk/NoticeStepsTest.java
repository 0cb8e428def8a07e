/*
 * Runs two login steps on their own. Each step gets the activity and a completion callback that
 * counts in an AtomicInteger, so each value shows whether a step finished once its dialogs closed.
 * The notice step shows a text notice and then, in its first three rounds, an image dialog; the
 * fourth round shows the text only. The benefits step finishes at once until a service image URL
 * is set, and then waits for its image dialog.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.latestDialog;
import static com.tordania.xtsdk.Harness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.tordania.xtsdk.login.BenefitsStep;
import com.tordania.xtsdk.login.NoticeStep;
import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.ImageDialog;
import com.tordania.xtsdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class NoticeStepsTest {

    @Test
    public void noticesShowUntilConfirmedThreeTimesAndTheServiceImageOnlyWhenThereIsOne() throws Exception {
        PlatformServer platform = PlatformServer.start();
        platform.notice = "今晚维护";
        platform.noticeImage = platform.address() + "/img/notice.png";
        platform.noticeImageCode = "福利";
        Activity game = Harness.startGame(new Harness.Events());
        AtomicInteger finished = new AtomicInteger();

        // No service image URL has been set yet, so the step calls back at once and the counter
        // goes from 0 to 1.
        new BenefitsStep().start(game, null, finished::incrementAndGet);
        assertEquals(1, finished.get());

        for (int round = 1; round <= 3; round++) {
            new NoticeStep().start(game, null, finished::incrementAndGet);
            Dialog text = latestDialog();
            assertTrue(text instanceof ConfirmDialog);
            assertEquals("今晚维护", ((TextView) view(text, "xt_confirm_message")).getText().toString());
            click(text, "xt_confirm_positive");
            Dialog image = latestDialog();
            assertTrue(image instanceof ImageDialog);
            assertEquals("福利", ((TextView) view(image, "xt_image_dialog_title")).getText().toString());
            click(image, "xt_image_dialog_positive");
            assertFalse(image.isShowing());
            // Rounds 1 to 3 leave the counter at 2, 3 and 4. Each round completes once, after its
            // image dialog is closed.
            assertEquals(1 + round, finished.get());
        }
        new NoticeStep().start(game, null, finished::incrementAndGet);
        click(latestDialog(), "xt_confirm_positive");
        // The fourth notice brings no image dialog, so confirming the text alone takes the counter
        // to 5.
        assertEquals(5, finished.get());

        Utils.getInitializerBean().setKfcode(platform.address() + "/img/service.png");
        new BenefitsStep().start(game, null, finished::incrementAndGet);
        Dialog service = latestDialog();
        assertEquals("关注客服，领取福利", ((TextView) view(service, "xt_image_dialog_title")).getText().toString());
        click(service, "xt_image_dialog_positive");
        // With a kfcode set, the benefits step completes only when the service image dialog is
        // confirmed.
        assertEquals(6, finished.get());
        platform.stop();
    }
}
