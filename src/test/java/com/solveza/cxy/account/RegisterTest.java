/*
 * Registers a new phone from the login screen: phone, then four-box code, then confirm. It checks
 * a member row exists for that phone, the session belongs to it, and the home page is started.
 */
package com.solveza.cxy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.activity.RegisterActivity;
import com.solveza.cxy.util.CartUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** register a new phone from the login screen, then logged in on the home page. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends AccountTestBase {

    @Test
    public void registersAndLogsIn() throws Exception {
        LoginActivity login = openLogin();
        click(login, R.id.register_tv);
        RegisterActivity register = next(login, RegisterActivity.class);
        // Typed key by key so the phone field formats the number as entered.
        typeKeys(register, R.id.phone_et, "13900000009");
        click(register, R.id.next_ll);
        typeCode(register, code("13900000009"));
        // Confirm is tapped only after the code check request has reached the server.
        waitUntil(() -> server.requests.stream().anyMatch(r -> r.path.equals("app/member/sms_check")));
        // The tip repeats the number grouped 3-4-4.
        assertEquals("验证码已发送至手机:139 0000 0009", text(register, R.id.second_tip_tv));
        click(register, R.id.confirm_tv);
        waitUntil(register::isFinishing);
        assertEquals("注册成功", toast());
        JsonObject m = server.find("members", "member_mobile", "13900000009");
        assertNotNull(m);
        // The session token belongs to the newly made member, so registering also logs in.
        assertEquals(m.get("member_id"), server.memberByToken(CartUtil.getSessionId(app)).get("member_id"));
        assertEquals(MainActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
    }
}
