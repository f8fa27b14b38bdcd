/*
 * Changes the pay password and then the login password for member 1, each proven by an SMS code
 * sent to the phone the screen shows. The pay change must land on the server as typed. The login
 * change must log the member out everywhere: the local session is emptied, the old token stops
 * resolving, the old password no longer logs in and the login screen is started.
 */
package com.solveza.cxy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.ChangeLoginPasswordActivity;
import com.solveza.cxy.activity.ChangePayPasswordActivity;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.util.CartUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** change the login password (then logged out) and the pay password, each by a code sent to the member's phone. */
@RunWith(RobolectricTestRunner.class)
public class ChangePasswordTest extends AccountTestBase {

    @Test
    public void changesLoginAndPayPassword() throws Exception {
        // The token is kept so the end of the test can show it no longer resolves.
        String token = login("guoke", "abc123");
        ChangePayPasswordActivity pay = Robolectric.buildActivity(ChangePayPasswordActivity.class,
                new Intent(app, ChangePayPasswordActivity.class)).setup().get();
        // The tip must read exactly as shown, with the number masked as 138****0001, before a code
        // is sent.
        waitUntil(() -> text(pay, R.id.phonenumber_tv).equals("您当前的手机号是 138****0001"));
        click(pay, R.id.sendverificationcode_tv);
        type(pay, R.id.verificationcode_et, code("13800000001"));
        type(pay, R.id.password_et, "246810");
        type(pay, R.id.confim_password_et, "246810");
        click(pay, R.id.confirm_btn);
        waitUntil(pay::isFinishing);
        assertEquals("修改支付密码成功", toast());
        assertEquals("246810", server.member(1).get("member_paypwd").getAsString());

        ChangeLoginPasswordActivity change = Robolectric.buildActivity(ChangeLoginPasswordActivity.class,
                new Intent(app, ChangeLoginPasswordActivity.class)).setup().get();
        waitUntil(() -> text(change, R.id.phonenumber_tv).endsWith("138****0001"));
        click(change, R.id.sendverificationcode_tv);
        // Both changes use a code sent to the same phone; code() waits for a new send toast each
        // time.
        type(change, R.id.verificationcode_et, code("13800000001"));
        type(change, R.id.password_et, "newpw123");
        type(change, R.id.confim_password_et, "newpw123");
        click(change, R.id.confirm_btn);
        waitUntil(change::isFinishing);
        assertEquals("修改登录密码成功", toast());
        // Logging out after a login password change: the local session is emptied, the old token
        // is gone on the server, only the new password logs in, and the login screen is the next
        // one started.
        assertEquals("", CartUtil.getSessionId(app));
        assertNull(server.memberByToken(token));
        assertNull(server.login("guoke", "abc123"));
        assertNotNull(server.login("guoke", "newpw123"));
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
    }
}
