/*
 * Seeds collect records into the server's collects list, opens the collect screen and checks that
 * its goods page lists only the logged-in member's goods. It then checks that uncollecting the
 * newest goods removes it both from the stored list and from the screen, and that the pager's
 * second page shows the shop. collect() and collected() write and read the same list, so the test
 * sees the app's changes through it. The second test logs in an account with no collects and
 * expects the empty hint instead of any goods.
 */
package com.solveza.cxy.mine;

import com.solveza.cxy.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.MyCollectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the member's collected goods and shops, and uncollecting one. */
@RunWith(RobolectricTestRunner.class)
public class FavouritesTest extends AppTestBase {

    // a collect as the catalogue's app/collect/collect stores it
    private void collect(int member, String type, int id, long time) {
        JsonObject c = new JsonObject();
        c.addProperty("member_id", member);
        c.addProperty("type", type);
        c.addProperty("id", id);
        c.addProperty("add_time", time);
        server.list("collects").add(c);
    }

    /**
     * True when any stored collect matches all three of member, type and id; it is used to see the
     * app's uncollect reach the stored list.
     */
    private boolean collected(int member, String type, int id) {
        for (JsonElement e : server.list("collects")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("member_id").getAsInt() == member && type.equals(c.get("type").getAsString()) && c.get("id").getAsInt() == id) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void listsCollectsAndUncollects() throws Exception {
        login("guoke", "abc123");
        // Member 1 gets two goods and a shop, with add times 100 seconds apart, so goods 102 is
        // the newest; the goods collect of member 2 must not be listed.
        collect(1, "goods", 101, 1765000000);
        collect(1, "goods", 102, 1765000100);
        collect(1, "store", 1, 1765000200);
        collect(2, "goods", 201, 1765000300);
        Activity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        ViewPager vp = a.findViewById(R.id.vp_collect);
        // Child 0 of the pager is taken as the goods page.
        View goods = vp.getChildAt(0);
        waitUntil(() -> Texts.shows(goods, "红富士苹果"));
        assertTrue(Texts.shows(goods, "阿克苏冰糖心苹果"));
        // Goods from another member's collect must stay off the page, so this name is expected to
        // be absent.
        assertFalse(Texts.shows(goods, "有机小白菜"));

        View row = goods.findViewById(R.id.rv);
        // the newest collect comes first: its swipe menu's uncollect item (the text's box takes the click)
        TextView uncollect = Texts.find(row, "取消\n收藏");
        assertNotNull(uncollect);
        ((View) uncollect.getParent()).performClick();
        // Only goods 102 leaves the store while the older 101 stays, which shows the click acted
        // on the first row alone.
        waitUntil(() -> !collected(1, "goods", 102));
        assertTrue(collected(1, "goods", 101));
        waitUntil(() -> !Texts.shows(goods, "阿克苏冰糖心苹果"));

        // Page 1 of the pager holds the collected shops.
        vp.setCurrentItem(1);
        waitUntil(() -> Texts.shows(vp, "果然鲜果行"));
    }

    @Test
    public void noCollectsShowsHint() throws Exception {
        login("xiaoli", "pass456");
        Activity a = Robolectric.buildActivity(MyCollectActivity.class).setup().get();
        View goods = ((ViewPager) a.findViewById(R.id.vp_collect)).getChildAt(0);
        waitUntil(() -> goods.findViewById(R.id.ll_none).getVisibility() == View.VISIBLE);
        assertEquals("亲，您还没有收藏任何商品哦~", ((TextView) goods.findViewById(R.id.tv_none)).getText().toString());
        assertFalse(Texts.shows(goods, "红富士苹果"));
    }
}
