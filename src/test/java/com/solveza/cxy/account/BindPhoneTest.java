/*
 * Walks the three ways of changing the member's bound phone from the settings screen: proving the
 * old phone by its SMS code, proving the pay password, and binding a phone in the popup when none
 * is bound. Each flow taps through the screens, reads the code the fake server stored for the
 * target number, and ends by checking the number on the server's member record. The first two also
 * carry the session through the change, and the popup flow checks that the local bound flag and
 * the settings row follow the server.
 */
package com.solveza.cxy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.BindPhoneFirstActivity;
import com.solveza.cxy.activity.BindPhonePayPasswordActivity;
import com.solveza.cxy.activity.BindPhoneSecondActivity;
import com.solveza.cxy.activity.PhoneInvidateActivity;
import com.solveza.cxy.activity.UserSettingActivity;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.view.popwindow.BindPhonePopup;
import com.solveza.cxy.view.xpopup.XPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** change the bound phone, checked by the old phone's code or by the pay password. */
@RunWith(RobolectricTestRunner.class)
public class BindPhoneTest extends AccountTestBase {

    /**
     * Builds the settings screen with the phone already marked bound in the "login" preferences;
     * the flag is written before setup so the screen sees it when it is built, and the popup test,
     * which wants the unbound state, builds the screen without this helper.
     */
    private UserSettingActivity settings() {
        app.getSharedPreferences("login", 0).edit().putString("member_mobile_bind", "1").commit();
        return Robolectric.buildActivity(UserSettingActivity.class, new Intent(app, UserSettingActivity.class)).setup().get();
    }

    @Test
    public void changesPhoneByOldPhoneCode() throws Exception {
        login("xiaoli", "pass456");
        UserSettingActivity settings = settings();
        click(settings, R.id.phone_invidate_rl);
        PhoneInvidateActivity choose = next(settings, PhoneInvidateActivity.class);
        click(choose, R.id.phone_validate_ll);
        BindPhoneFirstActivity first = next(choose, BindPhoneFirstActivity.class);
        // Waits for the masked old number, 13800000002 shown as 138****0002, so the member's data
        // has loaded before the code is asked for.
        waitUntil(() -> text(first, R.id.phonenumber_tv).endsWith("138****0002"));
        click(first, R.id.sendverificationcode_tv);
        type(first, R.id.verificationcode_et, code("13800000002"));
        click(first, R.id.confirm_btn);
        // The first screen finishes only once the old phone's code is accepted; next() then picks
        // up the second screen it started.
        waitUntil(first::isFinishing);
        BindPhoneSecondActivity second = next(first, BindPhoneSecondActivity.class);
        type(second, R.id.phonenumber_et, "13900000077");
        click(second, R.id.sendverificationcode_tv);
        type(second, R.id.verificationcode_et, code("13900000077"));
        click(second, R.id.confirm_btn);
        waitUntil(second::isFinishing);
        assertEquals("绑定新手机号成功", toast());
        assertEquals("13900000077", server.member(2).get("member_mobile").getAsString());
        // The session token still maps to member 2, so changing the phone keeps the member logged
        // in.
        assertEquals(2, server.memberByToken(CartUtil.getSessionId(app)).get("member_id").getAsInt());
    }

    @Test
    public void changesPhoneByPayPassword() throws Exception {
        login("guoke", "abc123");
        // The pay password is set on the server's record before the screen opens, so the screen
        // has something to check against.
        server.member(1).addProperty("member_paypwd", "135790");
        UserSettingActivity settings = settings();
        click(settings, R.id.phone_invidate_rl);
        PhoneInvidateActivity choose = next(settings, PhoneInvidateActivity.class);
        click(choose, R.id.pay_password_validate_ll);
        BindPhonePayPasswordActivity bind = next(choose, BindPhonePayPasswordActivity.class);
        type(bind, R.id.phonenumber_et, "13900000088");
        click(bind, R.id.sendverificationcode_tv);
        type(bind, R.id.verificationcode_et, code("13900000088"));
        type(bind, R.id.password_et, "000000");
        click(bind, R.id.confirm_btn);
        // A wrong pay password only toasts and leaves the screen open; the SMS code typed earlier
        // stays in its field and is reused on the retry.
        waitToast("支付密码错误");
        type(bind, R.id.password_et, "135790");
        click(bind, R.id.confirm_btn);
        waitUntil(bind::isFinishing);
        assertEquals("13900000088", server.member(1).get("member_mobile").getAsString());
    }

    @Test
    public void bindsAPhoneInThePopup() throws Exception {
        login("guoke", "abc123");
        // Clears the phone on the server and marks it unbound, so the popup is binding a first
        // number.
        server.member(1).addProperty("member_mobile", "");
        server.member(1).addProperty("member_mobile_bind", "0");
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, new Intent(app, UserSettingActivity.class)).setup().get();
        BindPhonePopup popup = new BindPhonePopup(settings);
        XPopup.get(settings).asCustom(popup).show();
        // Lets the popup finish showing before its fields are looked up.
        settle();
        // a number already registered is refused; the send button stays on for another number
        ((android.widget.EditText) popup.findViewById(R.id.phonenumber_et)).setText("13800000002");
        popup.findViewById(R.id.sendverificationcode_tv).performClick();
        waitToast("该手机号已注册");
        // The refusal must leave the send button enabled, or the second number below could not ask
        // for a code.
        assertTrue(popup.findViewById(R.id.sendverificationcode_tv).isEnabled());
        ((android.widget.EditText) popup.findViewById(R.id.phonenumber_et)).setText("13900000066");
        popup.findViewById(R.id.sendverificationcode_tv).performClick();
        ((android.widget.EditText) popup.findViewById(R.id.verificationcode_et)).setText(code("13900000066"));
        popup.findViewById(R.id.tv_bind).performClick();
        waitToast("绑定新手机号成功");
        assertEquals("13900000066", server.member(1).get("member_mobile").getAsString());
        // Binding also flips the local bound flag to "1"; after settling, the settings row shows
        // the new number masked as 139****0066.
        assertEquals("1", CartUtil.getMemberMobileIsBind(app));
        settle();
        assertEquals("139****0066", text(settings, R.id.phone_number_tv));
    }
}
