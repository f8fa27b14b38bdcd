/*
 * Robolectric tests that drive the login, registration, password-change and settings screens
 * against BackendServer. They check that refused actions leave no session, no new member and the
 * old password still valid, and that an accepted login lasts until logout. Each test checks both
 * what the screen shows and the server's own state: members, sessions and requests received.
 */
package com.solveza.cxy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.ChangeLoginPasswordActivity;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.activity.RegisterActivity;
import com.solveza.cxy.activity.UserSettingActivity;
import com.solveza.cxy.util.CartUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The rules the account jobs rest on, through the screens: refusals leave the member as they were. */
@RunWith(RobolectricTestRunner.class)
public class AccountRulesTest extends AccountTestBase {

    @Test
    public void wrongPasswordEmptyPhoneAndWrongCodeAreRefused() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.tv_pass_login);
        type(login, R.id.password_et, "abc123");
        click(login, R.id.login_btn);
        // The missing phone number is refused before any request is made, so the toast can be read
        // at once without waiting.
        assertEquals("请输入手机号", toast());
        type(login, R.id.username_et, "guoke");
        type(login, R.id.password_et, "abc124");
        click(login, R.id.login_btn);
        waitToast("账号或密码错误");
        assertFalse(login.isFinishing());
        // An empty session id is how the logged-out state reads.
        assertEquals("", CartUtil.getSessionId(app));

        click(login, R.id.tv_yanzheng_login);
        type(login, R.id.username_et, "13800000001");
        click(login, R.id.tv_get_yanzheng);
        String good = code("13800000001");
        // The wrong code is whichever of the two values differs from the issued one, so it can
        // never match by chance.
        type(login, R.id.password_et, good.equals("0000") ? "1111" : "0000");
        click(login, R.id.login_btn);
        waitToast("验证码错误");
        assertEquals("", CartUtil.getSessionId(app));
        // the right code still works after a wrong try
        type(login, R.id.password_et, good);
        click(login, R.id.login_btn);
        waitUntil(login::isFinishing);
        // The session the app saved belongs to member 1 on the server.
        assertEquals(1, server.memberByToken(CartUtil.getSessionId(app)).get("member_id").getAsInt());
    }

    @Test
    public void badPhoneExpiredCodeAndKnownPhoneAreRefused() throws Exception {
        LoginActivity login = openLogin();
        // Ten digits starting with 2 fail the format check, so no code is sent.
        type(login, R.id.username_et, "2380000000");
        click(login, R.id.tv_get_yanzheng);
        waitToast("手机号格式不正确");

        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, new Intent(app, RegisterActivity.class)).setup().get();
        // This number already belongs to a member, the one the later tests log in as member 2.
        typeKeys(register, R.id.phone_et, "13800000002");
        click(register, R.id.next_ll);
        waitToast("该手机号已注册");
        register.findViewById(R.id.del_iv).performClick();
        typeKeys(register, R.id.phone_et, "13700000005");
        click(register, R.id.next_ll);
        String code = code("13700000005");
        // Moves the server clock 301 seconds ahead, so the code just issued is past its validity
        // when it is checked.
        server.clockSkew = 301;
        typeCode(register, code);
        waitToast("验证码已过期，请重新获取");
        click(register, R.id.confirm_tv);
        // Waits until the register request has reached the server and the button is enabled again.
        // settle then lets the reply finish before the member table is checked.
        waitUntil(() -> server.requests.stream().anyMatch(r -> r.path.equals("app/member/open_register"))
                && register.findViewById(R.id.confirm_tv).isEnabled());
        settle();
        assertNull(server.find("members", "member_mobile", "13700000005"));
        assertFalse(register.isFinishing());
    }

    @Test
    public void passwordConfirmationMustMatch() throws Exception {
        login("xiaoli", "pass456");
        ChangeLoginPasswordActivity change = Robolectric.buildActivity(ChangeLoginPasswordActivity.class,
                new Intent(app, ChangeLoginPasswordActivity.class)).setup().get();
        // Waits for the masked phone number loaded for the logged-in member.
        waitUntil(() -> text(change, R.id.phonenumber_tv).endsWith("138****0002"));
        click(change, R.id.sendverificationcode_tv);
        type(change, R.id.verificationcode_et, code("13800000002"));
        type(change, R.id.password_et, "abcdef1");
        type(change, R.id.confim_password_et, "abcdef2");
        click(change, R.id.confirm_btn);
        // The mismatch is refused on the screen with a toast read at once.
        assertEquals("您两次输入的密码不一致", toast());
        settle();
        assertFalse(change.isFinishing());
        // A token for the old credentials shows the password was not changed.
        assertNotNull(server.login("xiaoli", "pass456"));
    }

    @Test
    public void loginStateIsKeptUntilLogOut() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.tv_pass_login);
        type(login, R.id.username_et, "xiaoli");
        type(login, R.id.password_et, "pass456");
        click(login, R.id.login_btn);
        waitUntil(login::isFinishing);
        // Kept to check afterwards that logout removed this session on the server.
        String sid = CartUtil.getSessionId(app);

        // a later screen finds the member still logged in, and the server knows the session
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, new Intent(app, UserSettingActivity.class)).setup().get();
        // A logged-in member sees the logout button and their masked number.
        assertEquals(View.VISIBLE, settings.findViewById(R.id.login_out_btn).getVisibility());
        assertEquals("138****0002", text(settings, R.id.phone_number_tv));
        assertEquals(2, server.memberByToken(sid).get("member_id").getAsInt());

        click(settings, R.id.login_out_btn);
        // Confirms the logout dialog.
        clickDialog("确认");
        waitUntil(settings::isFinishing);
        assertEquals("", CartUtil.getSessionId(app));
        // Logout ends the session on the server as well as in the app.
        assertNull(server.memberByToken(sid));
        settings = Robolectric.buildActivity(UserSettingActivity.class, new Intent(app, UserSettingActivity.class)).setup().get();
        // A new settings screen after logout hides the button, so no login remains stored.
        assertEquals(View.GONE, settings.findViewById(R.id.login_out_btn).getVisibility());
    }
}
