/*
 * Exercises the bridge's helpers directly against a local PlatformServer. GetDataImpl posts login
 * and pay beans and parses the replies, DesUtil seals and opens text with a key, and FileUtil
 * reads a configured value by name.
 */
package com.dorsator.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.dorsator.sdk.bean.LoginBean;
import com.dorsator.sdk.bean.PayBean;
import com.dorsator.sdk.channel.XTJHApplication;
import com.dorsator.sdk.impl.GetDataImpl;
import com.dorsator.sdk.listener.LoginResultParam;
import com.dorsator.sdk.listener.PayResultParam;
import com.dorsator.sdk.utils.DesUtil;
import com.dorsator.sdk.utils.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import standin.PlatformServer;

@RunWith(RobolectricTestRunner.class)
@Config(application = XTJHApplication.class)
public class BridgeHelpersTest {

    @Test
    public void postsAndParsesLoginAndPayRepliesDesRoundTripsAndTheAssetKeyIsRead() throws Exception {
        PlatformServer platform = new PlatformServer(0);
        Context context = RuntimeEnvironment.getApplication();
        GetDataImpl data = GetDataImpl.getInstance();

        LoginBean loginBean = new LoginBean();
        loginBean.appid = "1001";
        loginBean.userid = "channel-user";
        loginBean.ext = "e1";
        // The reply is the server's raw body; the next assertion checks that the bean's fields
        // went out as request parameters.
        String loginReply = data.login(context, platform.address() + "/bridge/login", loginBean);
        assertEquals("channel-user", platform.received("/bridge/login").get(0).get("userid"));
        LoginResultParam login = data.parseLoginResult(loginReply);
        assertEquals("channel-user", login.getUsername());
        assertEquals("e1", login.getExtparam());
        assertTrue(login.getLogintime() > 0);
        // An unusable address yields null instead of throwing.
        assertNull(data.login(context, "not-an-address", loginBean));
        // Parsing rejects a reply whose code is 0 even when it carries data, and a code-1 reply
        // whose data holds only logintime.
        assertNull(data.parseLoginResult("{\"code\":0,\"message\":\"refused\",\"data\":{\"username\":\"u\"}}"));
        assertNull(data.parseLoginResult("{\"code\":1,\"data\":{\"logintime\":\"1\"}}"));

        PayBean payBean = new PayBean();
        payBean.uid = "channel-user";
        payBean.amount = "600";
        // The pay reply is parsed the same way; the platform's order ids begin with B.
        PayResultParam pay = data.parsePayResult(data.pay(context, platform.address() + "/bridge/pay", payBean));
        assertEquals("channel-user", pay.getUsername());
        assertTrue(pay.getOrderId().startsWith("B"));
        assertNull(data.parsePayResult("{\"code\":1}"));

        String sealed = DesUtil.encode("secret-key", "玩家数据 123");
        assertNotEquals("玩家数据 123", sealed);
        // Two encodings of the same text differ, so encode is not deterministic, yet each encoding
        // still decodes with its key.
        assertNotEquals(sealed, DesUtil.encode("secret-key", "玩家数据 123"));
        assertEquals("玩家数据 123", DesUtil.decode("secret-key", sealed));
        // A different key must not recover the text.
        assertNotEquals("玩家数据 123", DesUtil.decode("other-key", sealed));

        assertEquals("1001", FileUtil.assetFileName(context, "XINGTU_APPID"));
        // An unknown name reads as an empty string, not null.
        assertEquals("", FileUtil.assetFileName(context, "ABSENT"));
        platform.stop();
    }
}
