/*
 * Follows a player with an existing sub-account through rename, automatic entry and the notices
 * after login. A rename with a space is refused, while a name of Chinese characters updates both
 * the server and the row. Without any click, the list enters the game once 16 seconds of idle
 * pass, and then the text notice and the image dialog appear. The image dialog's buttons open the
 * service link and save the picture. In entries 2 to 4 the image dialog shows only up to entry 3,
 * and no text notice is left showing.
 */
package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.idleFor;
import static com.tordania.xtsdk.Harness.latestDialog;
import static com.tordania.xtsdk.Harness.trumpetRows;
import static com.tordania.xtsdk.Harness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.ImageDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class TrumpetTest {

    @Test
    public void renameChecksTheNameCountdownEntersAndNoticesFollowTheirLimits() throws Exception {
        PlatformServer platform = PlatformServer.start();
        // The account returned here owns the sub-account token0000first, which the rename targets.
        PlatformServer.Account account = Harness.player(platform);
        platform.notice = "今晚维护";
        platform.noticeImage = platform.address() + "/img/notice.png";
        platform.noticeImageCode = "福利";
        // The image dialog's receive button opens this service URL in a browser activity.
        platform.kfcode = "https://service.example/kf";
        Harness.Events events = new Harness.Events();
        Activity game = Harness.startGame(events);

        Dialog trumpets = Harness.login("player1", "pw123456");
        ListView rows = trumpetRows(trumpets);
        idleFor(500);
        rows.getChildAt(0).findViewById(R.id.brTptName).performClick();
        ((EditText) rows.getChildAt(0).findViewById(R.id.brTptInput)).setText("bad name");
        rows.getChildAt(0).findViewById(R.id.brTptSubmit).performClick();
        assertEquals("小号名称只能包含数字、字母和汉字", ShadowToast.getTextOfLatestToast());
        idleFor(500);
        ((EditText) rows.getChildAt(0).findViewById(R.id.brTptInput)).setText("新名字");
        rows.getChildAt(0).findViewById(R.id.brTptSubmit).performClick();
        await(() -> "新名字".equals(account.trumpets.get("token0000first")));

        await(() -> ((TextView) trumpetRows(trumpets).getChildAt(0).findViewById(R.id.brTptName)).getText().toString().equals("新名字"));
        // No enter click is made: 16 seconds of idle let the list's countdown enter the game by
        // itself.
        idleFor(16000);
        await(() -> events.has("login:success"));
        assertFalse(trumpets.isShowing());

        Dialog notice = latestDialog();
        assertTrue(notice instanceof ConfirmDialog);
        assertEquals("今晚维护", ((TextView) view(notice, "xt_confirm_message")).getText().toString());
        click(notice, "xt_confirm_positive");
        Dialog image = latestDialog();
        assertTrue(image instanceof ImageDialog);
        // Registers a browser activity for the service link, so that the VIEW intent started by
        // the receive button resolves.
        Intent service = new Intent(Intent.ACTION_VIEW, Uri.parse(platform.kfcode));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(game.getPackageManager()).addResolveInfoForIntent(service, browser);
        click(image, "tt_click_receive");
        assertEquals(platform.kfcode, shadowOf(game).getNextStartedActivity().getDataString());
        click(image, "tt_click_save");
        await(() -> "图片保存成功".equals(ShadowToast.getTextOfLatestToast()));

        for (int entry = 2; entry <= 4; entry++) {
            // A real one-second pause separates each login from the one before it.
            Thread.sleep(1000);
            Dialog again = Harness.login("player1", "pw123456");
            idleFor(500);
            trumpetRows(again).getChildAt(0).findViewById(R.id.brTptEnter).performClick();
            await(() -> !again.isShowing());
            Dialog after = latestDialog();
            // Entries 2 and 3 still show the image dialog; entry 4 does not.
            assertEquals(entry <= 3, after instanceof ImageDialog);
            assertFalse(after instanceof ConfirmDialog && after.isShowing());
        }
        platform.stop();
    }
}
