package com.solveza.cxy.mine;

import com.solveza.cxy.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.qiyukf.unicorn.api.ProductDetail;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.fragment.MineFragment;
import com.solveza.cxy.util.QiYuKeFuUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

/** J37: customer service reaches the Qiyu stand-in, which has no service here. */
@RunWith(RobolectricTestRunner.class)
public class CustomerServiceTest extends AppTestBase {

    private static final String NO_SERVICE = "未成功绑定 AppKey 无法联系客服";

    @Test
    public void onlineServiceFromMineTab() throws Exception {
        login("guoke", "abc123");
        pauseFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurrentTab(4);
        settle();
        View mine = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                mine = f.getView();
            }
        }
        assertNotNull(mine);
        mine.findViewById(R.id.iv_service).performClick();
        settle();
        TextView online = Texts.find(main.getWindow().getDecorView(), "在线客服");
        assertNotNull(online);
        online.performClick();
        settle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(NO_SERVICE, shadowOf(dialog).getMessage().toString());
    }

    @Test
    public void productConsultationAnswersTheSame() throws Exception {
        login("guoke", "abc123");
        pauseFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ProductDetail product = new ProductDetail.Builder().setTitle("红富士苹果").setAlwaysSend(true).setShow(0).create();
        QiYuKeFuUtil.consultService(main, "", "", product, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(NO_SERVICE, shadowOf(dialog).getMessage().toString());
    }
}
