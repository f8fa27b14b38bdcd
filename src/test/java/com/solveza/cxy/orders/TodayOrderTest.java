/*
 * Opens today's order list and checks its single row. It then follows that row to the detail
 * screen and cancels one store's order there. The detail list shrinks from two stores to one, and
 * the server marks the first store order of the pay group as cancelled.
 */
package com.solveza.cxy.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.TodayOrderDetailNewActivity;
import com.solveza.cxy.activity.TodayOrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** today's orders (paid, waiting for delivery) by address, and cancelling one store's order. */
@RunWith(RobolectricTestRunner.class)
public class TodayOrderTest extends OrdersTestBase {

    @Test
    public void todayOrdersOpenTheirDetailAndCancelOneStore() throws Exception {
        login("guoke", "abc123");
        TodayOrderListActivity list = Robolectric.buildActivity(TodayOrderListActivity.class,
                new Intent(app, TodayOrderListActivity.class)).setup().get();
        RecyclerView rv_order = list.findViewById(R.id.rv_order);
        // The seeded orders give a single row, showing the buyer, the total and the date.
        waitUntil(() -> rv_order.getAdapter().getItemCount() == 1);
        String shown = texts(rows(rv_order).get(0));
        assertTrue(shown, shown.contains("郭可") && shown.contains("¥110.30") && shown.contains("2026-12-18"));

        // The row click records an intent to open the detail, and the test builds the detail
        // screen from that intent.
        rows(rv_order).get(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(TodayOrderDetailNewActivity.class.getName(), intent.getComponent().getClassName());
        TodayOrderDetailNewActivity detail = Robolectric.buildActivity(TodayOrderDetailNewActivity.class, intent).setup().get();
        RecyclerView rv = detail.findViewById(R.id.rv);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        assertEquals("(体积0.11m³)", ((TextView) detail.findViewById(R.id.tv_volume)).getText().toString());
        // Cancelling 果然鲜果行's order removes its row, while the other store, 绿野菜园, stays listed.
        find(row(rv, "果然鲜果行"), "取消订单").performClick();
        clickDialog("确定");
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        // Here the first store order of the group is the one that changes to state 0.
        assertEquals(0, orders("P2026121400002").get(0).get("order_state").getAsInt());
        assertTrue(texts(rv).contains("绿野菜园"));
    }
}
