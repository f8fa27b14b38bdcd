/*
 * Resets member 2's password from the login screen: phone, then a four-box code, then a new
 * password. The old password must stop working, and the same login screen must then log in with
 * the new one.
 */
package com.solveza.cxy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.FindPasswordActivity;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.util.CartUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** find the password by an SMS code; the new password is the one that logs in next. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordTest extends AccountTestBase {

    @Test
    public void setsANewPasswordThatLogsIn() throws Exception {
        LoginActivity login = openLogin();
        // Switches to password login, where the forgot-password link is tapped.
        click(login, R.id.tv_pass_login);
        click(login, R.id.forgetpassword_tv);
        FindPasswordActivity find = next(login, FindPasswordActivity.class);
        // Typed key by key so the field formats the number as it is entered.
        typeKeys(find, R.id.phone_et, "13800000002");
        click(find, R.id.next_ll);
        typeCode(find, code("13800000002"));
        // The new password is typed only after the code check request has reached the server.
        waitUntil(() -> server.requests.stream().anyMatch(r -> r.path.equals("app/member/modify_code_check")));
        type(find, R.id.password_et, "newpass9");
        click(find, R.id.third_next_ll);
        waitUntil(find::isFinishing);
        assertEquals("找回密码成功", toast());
        assertNull(server.login("xiaoli", "pass456"));

        // The login screen opened at the start is still there behind the finished reset screen and
        // is reused.
        type(login, R.id.username_et, "13800000002");
        type(login, R.id.password_et, "newpass9");
        click(login, R.id.login_btn);
        waitUntil(login::isFinishing);
        assertNotNull(server.memberByToken(CartUtil.getSessionId(app)));
        assertEquals("xiaoli", CartUtil.getMemberName(app));
    }
}
