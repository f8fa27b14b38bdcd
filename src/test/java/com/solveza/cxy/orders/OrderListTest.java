/*
 * Exercises the all-orders tab of the order list. Each action on a row is confirmed through its
 * dialog and then checked against the orders the test server stores. The steps run in sequence on
 * one list, so each later step depends on the rows left by the earlier ones. cartNum reads member
 * 1's cart lines to measure what buy-again adds.
 */
package com.solveza.cxy.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.AllOrderActivity;
import com.solveza.cxy.activity.CartAndClassActivity;
import com.flyco.tablayout.SlidingTabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** my orders, all tab: cancel, receive, delete and buy again change the stored orders. */
@RunWith(RobolectricTestRunner.class)
public class OrderListTest extends OrdersTestBase {

    @Test
    public void actionsChangeTheStoredOrders() throws Exception {
        login("guoke", "abc123");
        AllOrderActivity activity = Robolectric.buildActivity(AllOrderActivity.class,
                new Intent(app, AllOrderActivity.class).putExtra("currentTab", 0)).setup().get();
        RecyclerView rv = current(activity).getView().findViewById(R.id.rv_order);
        waitUntil(() -> rv.getAdapter().getItemCount() == 6);
        // an unselected tab title is grey on the light page, not white
        assertEquals(0xFF666666, ((SlidingTabLayout) activity.findViewById(R.id.tab_order)).getTitleView(1).getCurrentTextColor());
        assertNotNull(row(rv, "待自提"));
        assertNotNull(row(rv, "共5件"));

        // cancel the unpaid order
        find(row(rv, "待付款"), "取消订单").performClick();
        clickDialog("确定");
        // Waiting for both the stored state and the missing row ensures the list has reloaded
        // before the next step looks up rows.
        waitUntil(() -> state("P2026121500001") == 0 && row(rv, "待付款") == null);

        // receive the sent one
        find(row(rv, "待收货"), "确认收货").performClick();
        clickDialog("确定");
        waitUntil(() -> state("P2026121200003") == 40 && row(rv, "待收货") == null);

        // delete a closed one: its row goes
        find(row(rv, "已关闭"), "删除订单").performClick();
        clickDialog("确定");
        // Deleting sets delete_state to 1 while the record stays in the store, so orders can still
        // read it after its row has gone.
        waitUntil(() -> rv.getAdapter().getItemCount() == 5);
        assertEquals(1, orders("P2026121500001").get(0).get("delete_state").getAsInt());

        // buy again: the sold-out orange is shown, the rest goes into the cart
        int apples = cartNum(102);
        int greens = cartNum(201);
        int oranges = cartNum(103);
        find(row(rv, "待发货"), "再次购买").performClick();
        waitUntil(() -> activity.findViewById(R.id.tv_confirm) != null);
        activity.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> cartNum(201) == greens + 3);
        assertEquals(apples + 1, cartNum(102));
        assertEquals(oranges, cartNum(103));
        // After filling the cart the app opens the cart screen, which is recorded as the next
        // started activity with type cart.
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent cart = shadowOf(activity).getNextStartedActivity();
        assertEquals(CartAndClassActivity.class.getName(), cart.getComponent().getClassName());
        assertEquals("cart", cart.getStringExtra("type"));
    }

    /**
     * Returns goods_num of member 1's cart line for this goods id, or 0 when no such line exists.
     */
    int cartNum(int goodsId) {
        for (JsonElement e : server.list("carts")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("member_id").getAsInt() == 1 && c.get("goods_id").getAsInt() == goodsId) {
                return c.get("goods_num").getAsInt();
            }
        }
        return 0;
    }
}
