/*
 * Opens the red packet list for a logged-in member and checks which packets it holds, then moves
 * to the used-and-expired page through the intent the list fires. openExpired builds that page
 * from whichever intent the source screen started last. The second test stores 25 packets for
 * member 2. It expects the usable page to be empty, and the expired page to load 20 packets and
 * then, after a load-more, all 25.
 */
package com.solveza.cxy.mine;

import com.solveza.cxy.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.ExpireRedPackageActivity;
import com.solveza.cxy.activity.MyRedPackageActivity;
import com.solveza.cxy.adapter.RedPackageAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** usable red packets, and the used and expired ones on their own page. */
@RunWith(RobolectricTestRunner.class)
public class RedPacketsTest extends AppTestBase {

    /**
     * Fails the test if the source screen started anything other than the expired page.
     */
    private Activity openExpired(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(ExpireRedPackageActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(ExpireRedPackageActivity.class, next).setup().get();
    }

    @Test
    public void usableThenExpired() throws Exception {
        login("guoke", "abc123");
        Activity a = Robolectric.buildActivity(MyRedPackageActivity.class).setup().get();
        View rv = a.findViewById(R.id.rv);
        waitUntil(() -> Texts.of(rv).contains("全场通用红包"));
        List<String> usable = Texts.of(rv);
        assertTrue(usable.contains("水果专享红包"));
        // Packets the test expects only on the expired page must be absent here.
        assertFalse(usable.contains("周末红包"));
        assertFalse(usable.contains("新人红包"));

        // The entry to the expired page is a text inside the list itself.
        Texts.find(rv, "查看失效红包").performClick();
        Activity expired = openExpired(a);
        View list = expired.findViewById(R.id.rv);
        waitUntil(() -> Texts.of(list).contains("周末红包"));
        List<String> texts = Texts.of(list);
        assertTrue(texts.contains("新人红包"));
        // Both state labels appear, so the page holds used as well as expired packets.
        assertTrue(texts.contains("已失效"));
        assertTrue(texts.contains("已使用"));
        assertFalse(texts.contains("全场通用红包"));
    }

    @Test
    public void noPacketsShowsEmptyAndExpiredPagesOn() throws Exception {
        login("xiaoli", "pass456");
        for (int i = 0; i < 25; i++) {
            JsonObject p = new JsonObject();
            p.addProperty("rpacket_id", 100 + i);
            p.addProperty("member_id", 2);
            p.addProperty("rpacket_title", "过期红包" + i);
            p.addProperty("rpacket_price", "3.00");
            p.addProperty("rpacket_limit", "19.00");
            // Each packet has its own start time and one shared end time; the test expects all 25
            // on the expired page and none on the usable one.
            p.addProperty("rpacket_start_date", 1700000000L + i);
            p.addProperty("rpacket_end_date", 1700100000L);
            p.addProperty("rpacket_state", 1);
            p.addProperty("activity_coupon_type", "1");
            server.list("red_packets").add(p);
        }
        Activity a = Robolectric.buildActivity(MyRedPackageActivity.class).setup().get();
        waitUntil(() -> a.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        // With no usable packets, the empty view's button leads to the expired page.
        a.findViewById(R.id.receive_tv).performClick();
        Activity expired = openExpired(a);
        RedPackageAdapter adapter = (RedPackageAdapter) ((RecyclerView) expired.findViewById(R.id.rv)).getAdapter();
        // The first page holds 20 packets, and the load-more brings the other 5.
        waitUntil(() -> adapter.getAdapterItemCount() == 20);
        ((SmartRefreshLayout) expired.findViewById(R.id.refreshLayout)).autoLoadMore();
        waitUntil(() -> adapter.getAdapterItemCount() == 25);
    }
}
