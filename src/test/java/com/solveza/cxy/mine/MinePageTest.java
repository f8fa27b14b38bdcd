/*
 * Drives the main screen to its fifth tab and reads the Mine fragment's view. It checks the center
 * figures for a logged-in member, the hot-goods rank list, a daily sign-in that adds a record and
 * points, a refused second sign-in, and the guest state. Tests that need a member log in before
 * openMineTab builds the screen. points() and signins() read the server's member data and signins
 * list to see what the app wrote.
 */
package com.solveza.cxy.mine;

import com.solveza.cxy.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.fragment.MineFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** the Mine tab shows the member's center data and signs in once a day. */
@RunWith(RobolectricTestRunner.class)
public class MinePageTest extends AppTestBase {

    private View openMineTab() throws Exception {
        pauseFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 4 is the fifth tab; the fragment is then found by type among the manager's
        // fragments rather than by position.
        main.setCurrentTab(4);
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof MineFragment) {
                return f.getView();
            }
        }
        // Reached only when no MineFragment is attached after settling.
        throw new AssertionError("no Mine tab");
    }

    private int points(int memberId) {
        return server.member(memberId).get("member_points").getAsInt();
    }

    /**
     * Counts the sign-in records of one member; a member with none gives 0.
     */
    private int signins(int memberId) {
        int n = 0;
        for (JsonElement e : server.list("signins")) {
            n += e.getAsJsonObject().get("member_id").getAsInt() == memberId ? 1 : 0;
        }
        return n;
    }

    @Test
    public void showsCenterDataAndSignsIn() throws Exception {
        login("guoke", "abc123");
        View mine = openMineTab();
        TextView tv_point = mine.findViewById(R.id.tv_point);
        // The tests treat guoke as member 1, whose stored points are 1200.
        waitUntil(() -> "1200".equals(tv_point.getText().toString()));
        assertEquals("guoke", ((TextView) mine.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2", ((TextView) mine.findViewById(R.id.tv_red_bag)).getText().toString());
        assertEquals("88.50", ((TextView) mine.findViewById(R.id.tv_gold)).getText().toString());
        TextView tv_un_pay_num = mine.findViewById(R.id.tv_un_pay_num);
        waitUntil(() -> tv_un_pay_num.getVisibility() == View.VISIBLE);
        assertEquals("1", tv_un_pay_num.getText().toString());

        mine.findViewById(R.id.iv_sign).performClick();
        waitUntil(() -> signins(1) == 1);
        // A sign-in adds 10 points: 1200 before, 1210 after.
        assertEquals(1210, points(1));
    }

    @Test
    public void hotRankListWithThreeGoodsIsShown() throws Exception {
        // a shop with three goods: the rank list gives three rows, all of them go to the compact item
        JsonArray goods = server.list("goods");
        // Walks backwards so that removing index i does not shift the entries still to be checked;
        // only goods with id 103 or lower remain.
        for (int i = goods.size() - 1; i >= 0; i--) {
            if (goods.get(i).getAsJsonObject().get("goods_id").getAsInt() > 103) {
                goods.remove(i);
            }
        }
        login("guoke", "abc123");
        View mine = openMineTab();
        RecyclerView rv = mine.findViewById(R.id.rv_hot_goods);
        // Waits for the adapter as well, since the rows exist only once it is set.
        waitUntil(() -> rv.getAdapter() != null && Texts.shows(rv, "日售260"));
        assertEquals(View.VISIBLE, rv.getVisibility());
        assertTrue(Texts.shows(rv, "日售320"));
        assertTrue(Texts.shows(rv, "日售180"));
    }

    @Test
    public void secondSignInTheSameDayIsRefused() throws Exception {
        login("xiaoli", "pass456");
        View mine = openMineTab();
        mine.findViewById(R.id.iv_sign).performClick();
        // Also waits for the sign button to be enabled again, so that the second click lands on a
        // live button.
        waitUntil(() -> signins(2) == 1 && mine.findViewById(R.id.iv_sign).isEnabled());
        mine.findViewById(R.id.iv_sign).performClick();
        waitUntil(() -> "今天已经签到过了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, signins(2));
        // There is still one record and 10 points, the first sign-in's amount added to a start of
        // 0.
        assertEquals(10, points(2));
    }

    @Test
    public void guestSeesTheLoginEntry() throws Exception {
        View mine = openMineTab();
        assertEquals(View.VISIBLE, mine.findViewById(R.id.tv_login_register).getVisibility());
        assertEquals("--", ((TextView) mine.findViewById(R.id.tv_point)).getText().toString());
        // A guest makes no center request at all.
        assertTrue(server.requests.stream().noneMatch(r -> r.path.equals("app/home/center")));
    }
}
