/*
 * Opens the order detail screen for three stored pay groups and checks both what it shows and what
 * its actions write to the test server. An unpaid order is cancelled as a whole. In a paid
 * two-store order only one store's order is cancelled, and a refund record is added. A boxed order
 * shows its fruit box line with a coloured price span.
 */
package com.solveza.cxy.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.OrderDetailNewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the order detail shows the stored order, its volume and fruit box, and its actions change it. */
@RunWith(RobolectricTestRunner.class)
public class OrderDetailTest extends OrdersTestBase {

    /**
     * Builds and starts the detail screen for one pay group. The extra is named order_id but
     * carries the pay_sn.
     */
    OrderDetailNewActivity open(String payId) {
        return Robolectric.buildActivity(OrderDetailNewActivity.class,
                new Intent(app, OrderDetailNewActivity.class).putExtra("order_id", payId)).setup().get();
    }

    @Test
    public void detailCancelsTheWholeUnpaidOrderOrOneStoreOfAPaidOne() throws Exception {
        login("guoke", "abc123");
        OrderDetailNewActivity unpaid = open("P2026121500001");
        TextView tv_title = unpaid.findViewById(R.id.tv_title);
        // The title switching to 待付款 shows the loaded order has been bound to the screen.
        waitUntil(() -> "待付款".equals(tv_title.getText().toString()));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.countDownView).getVisibility());
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_go_pay).getVisibility());
        assertEquals(View.GONE, unpaid.findViewById(R.id.tv_del_order).getVisibility());
        assertEquals("(体积0.06m³)", ((TextView) unpaid.findViewById(R.id.ll_shipping_module).findViewById(R.id.tv_volume)).getText().toString());
        unpaid.findViewById(R.id.tv_cancel_order).performClick();
        clickDialog("确定");
        waitUntil(() -> "已关闭".equals(tv_title.getText().toString()));
        // state reads the first store order of the pay group, so 0 here means the cancel reached
        // the server record.
        assertEquals(0, state("P2026121500001"));
        assertEquals(View.VISIBLE, unpaid.findViewById(R.id.tv_del_order).getVisibility());

        // a paid order of two stores: one store's order is cancelled and refunded
        OrderDetailNewActivity paid = open("P2026121400002");
        RecyclerView rv = paid.findViewById(R.id.rv_shop_goods);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        String shown = texts(rv);
        assertTrue(shown, shown.contains("阿克苏冰糖心苹果") && shown.contains("有机小白菜") && shown.contains("(订单号：O2026121400022)"));
        // Counting refunds beforehand lets the wait detect the single record the cancel adds,
        // whatever the seed data holds.
        int refunds = server.list("refunds").size();
        find(row(rv, "绿野菜园"), "取消订单").performClick();
        clickDialog("确定");
        waitUntil(() -> server.list("refunds").size() == refunds + 1);
        // Only the second store order of the group drops to 0; the first keeps its state of 20.
        assertEquals(0, orders("P2026121400002").get(1).get("order_state").getAsInt());
        assertEquals(20, orders("P2026121400002").get(0).get("order_state").getAsInt());
        JsonObject refund = server.list("refunds").get(refunds).getAsJsonObject();
        assertEquals("19.50", refund.get("refund_amount").getAsString());
        assertEquals("O2026121400022", refund.get("order_sn").getAsString());

        // an order holding a fruit box: the box line with its price coloured
        OrderDetailNewActivity boxed = open("P2026121000004");
        RecyclerView boxRv = boxed.findViewById(R.id.rv_shop_goods);
        waitUntil(() -> boxRv.getAdapter() != null && boxRv.getAdapter().getItemCount() == 1);
        TextView box = rows(boxRv).get(0).findViewById(R.id.tv_box_info);
        assertEquals("果箱：中号果箱(¥2.00)", box.getText().toString());
        Spanned text = (Spanned) box.getText();
        // The colour span starts right after the box name. "果箱：中号果箱" is 7 characters, so the span
        // begins at index 7 and only the bracketed price is coloured.
        assertEquals("果箱：中号果箱".length(), text.getSpanStart(text.getSpans(0, text.length(), ForegroundColorSpan.class)[0]));
    }
}
