/*
 * Checks what the customer-service SDK receives when the member asks for help. Opening 在线客服 from
 * the Mine tab while logged out leads through the login screens, and after a password login the
 * same path hands the SDK the member's phone as user id and data holding the member name. A goods
 * detail page's service button then passes the goods title and a link ending in its id. The SDK
 * state is read back through Unicorn's static getters after each step.
 */
package com.solveza.cxy.mine;

import com.solveza.cxy.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.AliPhoneNumActivity;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** customer service hands the member and the goods to the Qiyu stand-in, configured at the app's start. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends AppTestBase {

    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Builds whichever screen the given activity started last, without checking its type.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** Mine tab: 客服, then 在线客服. */
    void onlineService(MainActivity main, View mine) throws Exception {
        mine.findViewById(R.id.iv_service).performClick();
        settle();
        // The service menu appears after the tap, so the whole window is searched for its option.
        TextView online = Texts.find(main.getWindow().getDecorView(), "在线客服");
        assertNotNull(online);
        online.performClick();
        settle();
    }

    @Test
    public void memberAndGoodsReachTheService() throws Exception {
        pauseFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // After switching to tab 4 the MineFragment's view is looked up among the attached
        // fragments.
        main.setCurrentTab(4);
        settle();
        View mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
        assertNotNull(mine);
        // logged out, the service asks for a login; the member logs in by password
        onlineService(main, mine);
        // Logged out, the tap leads to the login screen, then to AliPhoneNumActivity, then to a
        // second LoginActivity, where the password login happens.
        LoginActivity login = next(next(next(main, LoginActivity.class), AliPhoneNumActivity.class), LoginActivity.class);
        login.findViewById(R.id.tv_pass_login).performClick();
        ((TextView) login.findViewById(R.id.username_et)).setText("13800000001");
        ((TextView) login.findViewById(R.id.password_et)).setText("abc123");
        login.findViewById(R.id.login_btn).performClick();
        // The login screen finishes once the server accepts the login.
        waitUntil(login::isFinishing);

        onlineService(main, mine);
        // Once logged in, the member's phone is the SDK user id and the member name is in its
        // data.
        assertEquals("13800000001", Unicorn.getUserInfo().userId);
        assertTrue(Unicorn.getUserInfo().data.contains("\"value\":\"guoke\""));
        assertEquals("在线客服", Unicorn.getConsultTitle());

        // a goods page sends its goods with the consultation
        GoodsDetailActivity detail = Robolectric.buildActivity(GoodsDetailActivity.class,
                new Intent().putExtra("goods_id", 101).putExtra("page", "HomeAppbarFragment")).setup().get();
        TextView goods_name_tv = detail.findViewById(R.id.goods_name_tv);
        // The title loads later and may carry a prefix, hence the suffix check.
        waitUntil(() -> goods_name_tv.getText().toString().endsWith("红富士苹果"));
        detail.findViewById(R.id.customerservice_ll).performClick();
        ConsultSource source = Unicorn.getConsultSource();
        assertEquals("红富士苹果", source.productDetail.title);
        // The goods link ends with the goods id passed in the intent.
        assertTrue(source.productDetail.url.endsWith("details/101"));
        assertEquals("13800000001", Unicorn.getUserInfo().userId);
    }
}
