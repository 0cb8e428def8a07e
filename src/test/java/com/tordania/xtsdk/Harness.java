package com.tordania.xtsdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.tordania.xtsdk.bean.XTSdkPay;
import com.tordania.xtsdk.bean.XTSdkRole;
import com.tordania.xtsdk.bean.XTSdkState;
import com.tordania.xtsdk.bean.XTSdkUser;
import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.ui.LoginDialog;
import com.tordania.xtsdk.ui.TrumpetDialog;
import com.tordania.xtsdk.event.XTEventListener;
import com.tordania.xtsdk.utils.MResource;
import com.tordania.xtsdk.utils.Utils;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import standin.PlatformServer;

/** What the tests share: waiting on the main looper, finding views and recording SDK results. */
public class Harness {

    /** Runs the main looper until the condition holds; network replies arrive on it. */
    public static void await(BooleanSupplier condition) {
        long end = System.nanoTime() + Duration.ofSeconds(60).toNanos();
        while (!condition.getAsBoolean()) {
            if (System.nanoTime() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Lets the SDK's timers run: advances the main looper's clock. */
    public static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * The game's start: its Activity resumes, the splash closes, the protocol is agreed and init
     * succeeds against the platform stand-in. Results go to events.
     */
    public static Activity startGame(Events events) {
        XTSdkApi.getInstance().setEventListener(events);
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        idleFor(2100);
        Utils.agreeProtocol();
        XTSdkApi.getInstance().onInit("1001", "key1001");
        await(() -> events.has("init:success"));
        return game;
    }

    /** The game's onLogin: LoginDialog, its protocol box ticked by the player. */
    public static Dialog loginDialog() {
        XTSdkApi.getInstance().onLogin();
        await(() -> latestDialog() instanceof LoginDialog);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = latestDialog();
        ((CheckBox) view(login, "brProtocol")).setChecked(true);
        return login;
    }

    /** Logs in through LoginDialog as a player would and returns the sub-account dialog. */
    public static Dialog login(String account, String password) {
        Dialog login = loginDialog();
        type(login, "brAccount", account);
        type(login, "brPassword", password);
        click(login, "brSubmit");
        await(() -> latestDialog() instanceof TrumpetDialog);
        return latestDialog();
    }

    /**
     * A player on the stand-in, "player1" with password "pw123456", who has bound a phone, passed
     * the real-name check and has one sub-account.
     */
    public static PlatformServer.Account player(PlatformServer platform) {
        PlatformServer.Account account = platform.register("player1", "pw123456");
        account.phone = "13800000000";
        account.identified = true;
        account.trumpets.put("token0000first", "一号");
        return account;
    }

    /** The player() logs in and enters the game with the sub-account. */
    public static PlatformServer.Account enterGame(PlatformServer platform, Events events) {
        PlatformServer.Account account = player(platform);
        Dialog trumpets = login("player1", "pw123456");
        idleFor(500);
        trumpetRows(trumpets).getChildAt(0).findViewById(R.id.brTptEnter).performClick();
        await(() -> events.has("login:success"));
        return account;
    }

    /** The rows of the sub-account dialog, laid out. */
    public static ListView trumpetRows(Dialog trumpets) {
        ListView list = view(trumpets, "brTrumpets");
        await(() -> list.getChildCount() > 0);
        return list;
    }

    /** The first view of the class under root, depth first. */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /**
     * Runs what should end the process; the process stays alive for the test, and whether the end
     * was asked for is the answer.
     */
    @SuppressWarnings("removal")
    public static boolean endsTheProcess(Runnable call) {
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new ProcessEnd();
            }

            @Override
            public void checkPermission(java.security.Permission perm) {
            }
        });
        try {
            call.run();
            shadowOf(Looper.getMainLooper()).idle();
            return false;
        } catch (ProcessEnd expected) {
            return true;
        } finally {
            System.setSecurityManager(null);
        }
    }

    private static class ProcessEnd extends SecurityException {
    }

    /** Types into an EditText of the dialog. */
    public static void type(Dialog dialog, String id, String text) {
        ((EditText) view(dialog, id)).setText(text);
    }

    public static Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    public static <T extends View> T view(Dialog dialog, String id) {
        return dialog.findViewById(MResource.getIdByName(dialog.getContext(), "id", id));
    }

    public static <T extends View> T view(Activity activity, String id) {
        return activity.findViewById(MResource.getIdByName(activity, "id", id));
    }

    /** A tap, then what the tap posted for now (a dialog's cancel and dismiss callbacks). */
    public static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Records each result as "kind:code[:detail]". */
    public static class Events implements XTEventListener {
        public final List<String> list = new CopyOnWriteArrayList<>();
        public XTSdkUser user;

        public boolean has(String event) {
            return list.contains(event);
        }

        @Override
        public void onInitFinished(XTSdkState state) {
            list.add("init:" + state.code + (state.isError() ? ":" + state.msg : ""));
        }

        @Override
        public void onLoginFinished(XTSdkState state, XTSdkUser user) {
            this.user = user;
            list.add("login:" + state.code);
        }

        @Override
        public void onProtocolEnd(XTSdkState state) {
            list.add("protocol:" + state.code);
        }

        @Override
        public void onLogoutFinished(XTSdkState state) {
            list.add("logout:" + state.code);
        }

        @Override
        public void onUpRoleFinished(XTSdkState state, XTSdkRole role) {
            list.add("role:" + state.code);
        }

        @Override
        public void onExitFinished(XTSdkState state) {
            list.add("exit:" + state.code);
        }

        @Override
        public void onPayFinished(XTSdkState state, XTSdkPay pay) {
            list.add("pay:" + state.code);
        }
    }
}
