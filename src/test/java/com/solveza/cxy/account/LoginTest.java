/*
 * Logs in by password as member 1 and by SMS code as member 2, checking each time that the session
 * token maps to the right member and the name is stored locally. The third-party test installs
 * WeChat, taps the WeChat and Alipay buttons, and checks both fail without logging in or calling
 * the third-party login endpoint.
 */
package com.solveza.cxy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.util.CartUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** log in by password and by SMS code; WeChat and Alipay sign-in come back not signed in. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AccountTestBase {

    @Test
    public void logsInByPasswordAndBySmsCode() throws Exception {
        LoginActivity login = openLogin();
        // The screen opens in code login; tapping tv_pass_login switches to password login.
        assertEquals("验证码", text(login, R.id.tv_pass_tip));
        click(login, R.id.tv_pass_login);
        type(login, R.id.username_et, "13800000001");
        // Even with setText, the field groups the eleven digits 3-4-4.
        assertEquals("138 0000 0001", text(login, R.id.username_et));
        type(login, R.id.password_et, "abc123");
        click(login, R.id.login_btn);
        waitUntil(login::isFinishing);
        assertEquals(1, server.memberByToken(CartUtil.getSessionId(app)).get("member_id").getAsInt());
        assertEquals("guoke", CartUtil.getMemberName(app));

        login = openLogin();
        type(login, R.id.username_et, "13800000002");
        click(login, R.id.tv_get_yanzheng);
        // In code login the code goes into the same field the password uses.
        type(login, R.id.password_et, code("13800000002"));
        click(login, R.id.login_btn);
        waitUntil(login::isFinishing);
        assertEquals(2, server.memberByToken(CartUtil.getSessionId(app)).get("member_id").getAsInt());
        assertEquals("xiaoli", CartUtil.getMemberName(app));
    }

    @Test
    public void thirdPartySignInComesBackNotSignedIn() throws Exception {
        // Registers a package named com.tencent.mm with the package manager, so the app sees
        // WeChat as installed.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(app.getPackageManager()).installPackage(wechat);
        LoginActivity login = openLogin();
        click(login, R.id.iv_weixin_login);
        waitToast("微信登陆失败");
        click(login, R.id.iv_zfb_login);
        waitToast("支付宝登陆失败");
        // The Alipay tap reaches the server at app/thirdparty/alipay as the last request.
        assertEquals("app/thirdparty/alipay", server.requests.get(server.requests.size() - 1).path);
        assertEquals("", CartUtil.getSessionId(app));
        assertFalse(login.isFinishing());
        // Neither failure goes on to the third-party login endpoint, so no session is made.
        assertTrue(server.requests.stream().noneMatch(r -> r.path.equals("app/thirdparty/thirdparty")));
    }
}
