/*
 * Drives the settings screens as member 1 and ends with log out, then checks profile editing as
 * member 2. The first test seeds the local phone flags and a 300 KB cache file, checks the masked
 * phone, the cache size before and after clearing, the version tip and the account-removal
 * request. It then logs out and checks both the local session and the server token are gone. The
 * second test checks a blank nickname is refused, saves a nickname and name, and reopens the
 * screen to see them loaded back.
 */
package com.solveza.cxy.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.AboutUsActivity;
import com.solveza.cxy.activity.ApplyDelAccountActivity;
import com.solveza.cxy.activity.CommonSettingActivity;
import com.solveza.cxy.activity.EditInfoActivity;
import com.solveza.cxy.activity.UserFeedbackActivity;
import com.solveza.cxy.activity.UserSettingActivity;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.util.ShareUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** settings (cache size and clear, about, account removal request) and log out. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest extends AccountTestBase {

    @Test
    public void settingsAndLogOut() throws Exception {
        String token = login("guoke", "abc123");
        // The masked phone and the phone verification label come from these local flags.
        app.getSharedPreferences("login", 0).edit().putString("member_mobile", "13800000001").putString("member_mobile_bind", "1").commit();
        // Writes 300 × 1024 = 307200 bytes, which the cache row shows as 300.00KB.
        try (FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "img.cache"))) {
            out.write(new byte[300 * 1024]);
        }
        UserSettingActivity settings = Robolectric.buildActivity(UserSettingActivity.class, new Intent(app, UserSettingActivity.class)).setup().get();
        assertEquals("138****0001", text(settings, R.id.phone_number_tv));
        assertEquals("手机验证", text(settings, R.id.phone_invidate_dis_tv));

        click(settings, R.id.commen_setting_rl);
        CommonSettingActivity common = next(settings, CommonSettingActivity.class);
        assertEquals("300.00KB", text(common, R.id.cachesize_tv));
        click(common, R.id.clear_cache_rl);
        // After clearing, the size reads 0.00M and a second clear only toasts that there is
        // nothing to clear.
        settle();
        assertEquals("0.00M", text(common, R.id.cachesize_tv));
        click(common, R.id.clear_cache_rl);
        assertEquals("暂无缓存，请稍后清理", toast());
        assertEquals(0, app.getCacheDir().listFiles().length);

        click(settings, R.id.about_us_rl);
        AboutUsActivity about = next(settings, AboutUsActivity.class);
        assertTrue(text(about, R.id.tv_version_name).startsWith("当前版本V"));

        click(settings, R.id.user_feedback_rl);
        UserFeedbackActivity feedback = next(settings, UserFeedbackActivity.class);
        // The removal request goes through a confirm dialog; afterwards the in-progress panel
        // shows and the local flag is "1".
        click(feedback, R.id.tv_log_off);
        ApplyDelAccountActivity remove = next(feedback, ApplyDelAccountActivity.class);
        click(remove, R.id.tv_apply);
        clickDialog("确认");
        assertEquals(View.VISIBLE, remove.findViewById(R.id.ll_apply_ing).getVisibility());
        assertEquals("1", ShareUtil.get(app, "is_login_off_applying"));

        // Log out needs the dialog's confirm too; it must empty the local session and drop the
        // token on the server.
        click(settings, R.id.login_out_btn);
        clickDialog("确认");
        waitUntil(settings::isFinishing);
        assertEquals("退出登录成功", toast());
        assertEquals("", CartUtil.getSessionId(app));
        assertNull(server.memberByToken(token));
    }

    @Test
    public void editsTheShownInfo() throws Exception {
        login("xiaoli", "pass456");
        EditInfoActivity edit = Robolectric.buildActivity(EditInfoActivity.class, new Intent(app, EditInfoActivity.class)).setup().get();
        // Waits for the masked phone so the member's info has loaded before fields are read.
        waitUntil(() -> text(edit, R.id.tv_mobile).equals("138****0002"));
        assertEquals("xiaoli", text(edit, R.id.et_nickname));
        // A nickname of one space counts as empty and is refused.
        type(edit, R.id.et_nickname, " ");
        click(edit, R.id.tv_save);
        assertEquals("请输入昵称", toast());
        type(edit, R.id.et_nickname, "小李");
        type(edit, R.id.et_name, "李明");
        click(edit, R.id.tv_save);
        waitUntil(edit::isFinishing);
        assertEquals("保存成功", toast());
        assertEquals("小李", server.member(2).get("nickname").getAsString());

        // A fresh screen loads both saved values back from the server.
        EditInfoActivity again = Robolectric.buildActivity(EditInfoActivity.class, new Intent(app, EditInfoActivity.class)).setup().get();
        waitUntil(() -> text(again, R.id.et_name).equals("李明"));
        assertEquals("小李", text(again, R.id.et_nickname));
    }
}
