package com.tordania.xtsdk;

import static com.tordania.xtsdk.Harness.await;
import static com.tordania.xtsdk.Harness.click;
import static com.tordania.xtsdk.Harness.latestDialog;
import static com.tordania.xtsdk.Harness.view;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.widget.TextView;

import com.tordania.xtsdk.core.XTSdkApi;
import com.tordania.xtsdk.ui.ConfirmDialog;
import com.tordania.xtsdk.ui.LoadingDialog;
import com.tordania.xtsdk.ui.QuickRegDialog;
import com.tordania.xtsdk.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
public class QuickRegisterTest {

    @Test
    public void registersARandomAccountSavesItsPictureOnceStorageIsGrantedAndCloseStartsTheFlow() throws Exception {
        PlatformServer platform = PlatformServer.start();
        Activity game = Harness.startGame(new Harness.Events());

        click(Harness.loginDialog(), "brRegQuick");
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof LoadingDialog));
        await(() -> platform.accounts.size() == 1);
        PlatformServer.Account account = platform.accounts.values().iterator().next();
        assertEquals(8, account.name.length());
        assertEquals(8, account.password.length());
        Dialog quick = ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof QuickRegDialog).findFirst().get();
        await(() -> ((TextView) view(quick, "brPassword")).getText().toString().equals("账号 " + account.name));
        assertEquals("密码 " + account.password, ((TextView) view(quick, "brPassword2")).getText().toString());
        assertTrue(Utils.getIsLogin());

        shadowOf(game.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        XTSdkApi.getInstance().onRequestPermissionsResult(1522,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_GRANTED});
        Harness.idleFor(500);
        assertEquals("图片保存成功", ShadowToast.getTextOfLatestToast());

        click(quick, "brClose");
        Dialog bindPrompt = latestDialog();
        assertTrue(bindPrompt instanceof ConfirmDialog);
        assertEquals("绑定手机", ((TextView) view(bindPrompt, "xt_confirm_title")).getText().toString());
        platform.stop();
    }
}
