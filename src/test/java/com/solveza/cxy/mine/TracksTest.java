/*
 * Stores browse records in the server's browses list and checks that the history screen lists only
 * the logged-in member's goods. It also checks that deleting a checked record and clearing all
 * both act on the stored list, that a recreated screen lists each record once, and that an empty
 * history hides the edit entry. browse() and browsed() write and read the same list. confirm()
 * settles, then clicks the confirm text of the latest alert dialog.
 */
package com.solveza.cxy.mine;

import com.solveza.cxy.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.MyTracksActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

/** the member's browse history, deleting one record and clearing it. */
@RunWith(RobolectricTestRunner.class)
public class TracksTest extends AppTestBase {

    // a browse record as the catalogue's app/goods-browse/add_goods_browse stores it
    private void browse(int member, int goodsId, long time) {
        JsonObject b = new JsonObject();
        b.addProperty("member_id", member);
        b.addProperty("goods_id", goodsId);
        b.addProperty("browsetime", time);
        server.list("browses").add(b);
    }

    /**
     * True when any stored record matches both member and goods.
     */
    private boolean browsed(int member, int goodsId) {
        for (JsonElement e : server.list("browses")) {
            JsonObject b = e.getAsJsonObject();
            if (b.get("member_id").getAsInt() == member && b.get("goods_id").getAsInt() == goodsId) {
                return true;
            }
        }
        return false;
    }

    private void confirm() throws Exception {
        // Settles first so that the alert dialog opened by the previous click exists before it is
        // looked up.
        settle();
        Dialog d = ShadowAlertDialog.getLatestAlertDialog();
        Texts.find(d.getWindow().getDecorView(), "确定").performClick();
    }

    @Test
    public void historyDeleteAndClear() throws Exception {
        login("guoke", "abc123");
        // Goods 102 has the latest browse time and is expected as the first row, the one whose
        // check box is clicked below; member 2's record must stay untouched.
        browse(1, 101, 1765000000);
        browse(1, 102, 1765090000);
        browse(1, 201, 1765080000);
        browse(2, 202, 1765080000);
        Activity a = Robolectric.buildActivity(MyTracksActivity.class).setup().get();
        View rv = a.findViewById(R.id.rv);
        waitUntil(() -> Texts.shows(rv, "阿克苏冰糖心苹果"));
        assertTrue(Texts.shows(rv, "红富士苹果"));
        assertTrue(Texts.shows(rv, "有机小白菜"));
        // A goods browsed only by member 2 must not be listed.
        assertFalse(Texts.shows(rv, "黄心土豆"));

        // tv_right switches the list into edit mode with check boxes.
        a.findViewById(R.id.tv_right).performClick();
        settle();
        // findViewById returns the first iv_check in depth-first order, which is the first row's.
        rv.findViewById(R.id.iv_check).performClick();
        a.findViewById(R.id.tv_del).performClick();
        confirm();
        // Only goods 102 leaves the store, while 101 stays.
        waitUntil(() -> !browsed(1, 102));
        assertTrue(browsed(1, 101));
        waitUntil(() -> !Texts.shows(rv, "阿克苏冰糖心苹果"));

        a.findViewById(R.id.tv_right).performClick();
        settle();
        // In edit mode, tv_right_one clears the whole history once confirmed.
        a.findViewById(R.id.tv_right_one).performClick();
        confirm();
        waitUntil(() -> a.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        assertFalse(browsed(1, 101));
        // Clearing removes only member 1's records, and member 2's record stays.
        assertTrue(browsed(2, 202));
    }

    @Test
    public void recreatedScreenListsHistoryOnce() throws Exception {
        login("guoke", "abc123");
        browse(1, 101, 1765000000);
        browse(1, 102, 1765090000);
        ActivityController<MyTracksActivity> c = Robolectric.buildActivity(MyTracksActivity.class).setup();
        waitUntil(() -> Texts.shows(c.get().findViewById(R.id.rv), "红富士苹果"));
        // recreate() builds a new activity, so the list view is looked up again from the new
        // instance.
        c.recreate();
        View rv = c.get().findViewById(R.id.rv);
        waitUntil(() -> Texts.shows(rv, "红富士苹果"));
        settle();
        // Each goods name must appear in exactly one text after recreation.
        assertEquals(1, Texts.of(rv).stream().filter(t -> t.contains("红富士苹果")).count());
        assertEquals(1, Texts.of(rv).stream().filter(t -> t.contains("阿克苏冰糖心苹果")).count());
    }

    @Test
    public void noHistoryShowsEmpty() throws Exception {
        login("xiaoli", "pass456");
        Activity a = Robolectric.buildActivity(MyTracksActivity.class).setup().get();
        waitUntil(() -> a.findViewById(R.id.ll_empty).getVisibility() == View.VISIBLE);
        // With no history, the edit entry is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.tv_right).getVisibility());
    }
}
