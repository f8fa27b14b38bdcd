package com.solveza.cxy.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solveza.cxy.AppTestBase;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.AliPhoneNumActivity;
import com.solveza.cxy.activity.LoginActivity;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** What the account tests share: the code the server sent, the screens' toasts and dialogs, the login screen. */
abstract class AccountTestBase extends AppTestBase {

    /** The code the server last sent to the phone. */
    String code(String phone) throws Exception {
        waitUntil(() -> server.store.getAsJsonObject("sms_codes").has(phone) && "发送验证码成功".equals(toast()));
        return server.store.getAsJsonObject("sms_codes").getAsJsonObject(phone).get("code").getAsString();
    }

    String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    void waitToast(String text) throws Exception {
        waitUntil(() -> text.equals(toast()));
    }

    /** Taps the button with this text on the dialog showing now. */
    void clickDialog(String text) {
        Dialog d = ShadowDialog.getLatestDialog();
        find(d.getWindow().getDecorView(), text).performClick();
    }

    private static View find(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) {
                return f;
            }
        }
        return null;
    }

    /** The screen the activity started last, built and shown. */
    <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The login screen as the app opens it: one-tap login first, which falls back to the normal login. */
    LoginActivity openLogin() {
        LoginActivity first = Robolectric.buildActivity(LoginActivity.class, new Intent(app, LoginActivity.class)).setup().get();
        AliPhoneNumActivity oneTap = next(first, AliPhoneNumActivity.class);
        return next(oneTap, LoginActivity.class);
    }

    void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Types key by key, as the phone fields format what is typed. */
    void typeKeys(Activity a, int id, String text) {
        for (char c : text.toCharArray()) {
            ((TextView) a.findViewById(id)).append(String.valueOf(c));
        }
    }

    void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static final int[] CODE_BOXES = {R.id.first_code_et, R.id.second_code_et, R.id.third_code_et, R.id.fourth_code_et};

    void typeCode(Activity a, String code) {
        for (int i = 0; i < 4; i++) {
            type(a, CODE_BOXES[i], code.substring(i, i + 1));
        }
    }
}
