/*
 * Checks two XTSdkApi pass-throughs and its exit. Activity and permission results reach each
 * listener in MyLifecycleListener's list with their arguments. onExit reports exit:success,
 * finishes every open Activity and asks the process to end. Harness.endsTheProcess catches that
 * request, so the test process survives to make the final checks.
 */
package com.tordania.xtsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.tordania.xtsdk.core.MyLifecycleListener;
import com.tordania.xtsdk.core.XTSdkApi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ExitTest {

    @Test
    public void exitReportsSuccessFinishesEveryActivityThenEndsTheProcessAndResultsReachListeners() {
        Harness.Events events = new Harness.Events();
        XTSdkApi.getInstance().setEventListener(events);
        // Two activities, so the finishing check covers more than one.
        Activity first = Robolectric.buildActivity(Activity.class).setup().get();
        Activity second = Robolectric.buildActivity(Activity.class).setup().get();

        List<String> heard = new ArrayList<>();
        MyLifecycleListener.getInstance().XTLifecycleListenerList.add(new MyLifecycleListener.XTListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                heard.add("result:" + requestCode + ":" + resultCode);
            }

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                heard.add("permission:" + requestCode + ":" + permissions[0] + ":" + grantResults[0]);
            }
        });
        XTSdkApi.getInstance().onActivityResult(7, Activity.RESULT_OK, new Intent());
        XTSdkApi.getInstance().onRequestPermissionsResult(8, new String[]{"p"}, new int[]{0});
        // RESULT_OK is -1, hence "result:7:-1"; no looper idle ran, so both calls reached the
        // listener before returning.
        assertEquals(List.of("result:7:-1", "permission:8:p:0"), heard);

        // The exit request is intercepted; true means onExit asked the process to end.
        assertTrue(Harness.endsTheProcess(XTSdkApi.getInstance()::onExit));
        // Exit is the only result recorded; nothing else reached the event listener.
        assertEquals(List.of("exit:success"), events.list);
        assertTrue(first.isFinishing() && second.isFinishing());
    }
}
