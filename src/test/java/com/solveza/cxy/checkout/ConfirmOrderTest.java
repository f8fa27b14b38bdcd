package com.solveza.cxy.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.ConfirmOrderNewActivity;
import com.solveza.cxy.activity.SelectPacketActivity;
import com.solveza.cxy.activity.SelectShipCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** J19: confirm the cart's goods (pre_buy) and submit (buy): an unpaid order per store. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderTest extends CheckoutTestBase {

    /** Opened as CartFragment opens it. */
    ConfirmOrderNewActivity open(String cartIds) {
        Intent intent = new Intent(app, ConfirmOrderNewActivity.class).putExtra("fromCart", true)
                .putExtra("cart_id", cartIds).putExtra("isFromFragment", true).putExtra("logistics_method", "");
        return Robolectric.buildActivity(ConfirmOrderNewActivity.class, intent).setup().get();
    }

    static String total(Activity a) {
        return ((TextView) a.findViewById(R.id.total_tv)).getText().toString();
    }

    @Test
    public void submitCreatesUnpaidOrders() throws Exception {
        login("guoke", "abc123");
        int before = orders(1).size();
        ConfirmOrderNewActivity a = open("1,2");
        // 99.30 goods + 2 x 8.00 shipping - the best red packet 10.00
        waitUntil(() -> "¥105.30".equals(total(a)));
        assertEquals("浙江省 杭州市 滨江区 江南大道100号 3幢501", ((TextView) a.findViewById(R.id.tv_delivery_address)).getText().toString());

        a.findViewById(R.id.confirm_order_tv).performClick();
        clickDialog("继续提交");
        waitUntil(() -> orders(1).size() == before + 2);
        List<JsonObject> all = orders(1);
        JsonObject apples = all.get(before), greens = all.get(before + 1);
        assertEquals(10, apples.get("order_state").getAsInt());
        assertEquals("77.80", apples.get("order_amount").getAsString());
        assertEquals("27.50", greens.get("order_amount").getAsString());
        assertEquals(apples.get("pay_sn").getAsString(), greens.get("pay_sn").getAsString());
        assertNull(stored("carts", "cart_id", 1));
        assertNull(stored("carts", "cart_id", 2));
        assertEquals(2, stored("red_packets", "rpacket_id", 1).get("rpacket_state").getAsInt());
    }

    @Test
    public void redPacketAndShipCouponChangeTheAmounts() throws Exception {
        login("guoke", "abc123");
        ConfirmOrderNewActivity a = open("1,2");
        waitUntil(() -> "¥105.30".equals(total(a)));

        // the 5.00 packet instead of the recommended one
        a.findViewById(R.id.constraintRedPacket).performClick();
        Intent toPackets = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectPacketActivity.class.getName(), toPackets.getComponent().getClassName());
        SelectPacketActivity packets = Robolectric.buildActivity(SelectPacketActivity.class, toPackets).setup().get();
        item(packets.getWindow().getDecorView(), "水果专享红包").performClick();
        shadowOf(a).receiveResult(toPackets, Activity.RESULT_OK, shadowOf(packets).getResultIntent());
        waitUntil(() -> "¥110.30".equals(total(a)));

        // the 8.00 shipping coupon on the apples' store
        row(a.findViewById(R.id.rv_goods), "红富士苹果", R.id.constraint_coupon).performClick();
        Intent toCoupons = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectShipCouponActivity.class.getName(), toCoupons.getComponent().getClassName());
        SelectShipCouponActivity coupons = Robolectric.buildActivity(SelectShipCouponActivity.class, toCoupons).setup().get();
        item(coupons.getWindow().getDecorView(), "8元运费券").performClick();
        coupons.findViewById(R.id.tv_confirm).performClick();
        shadowOf(a).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        waitUntil(() -> "¥102.30".equals(total(a)));

        int before = orders(1).size();
        a.findViewById(R.id.confirm_order_tv).performClick();
        waitUntil(() -> orders(1).size() == before + 2);
        assertEquals("74.80", orders(1).get(before).get("order_amount").getAsString());
        assertEquals(2, stored("ship_coupons", "shipping_coupon_id", 1).get("use_state").getAsInt());
        assertEquals(2, stored("red_packets", "rpacket_id", 2).get("rpacket_state").getAsInt());
        assertEquals(1, stored("red_packets", "rpacket_id", 1).get("rpacket_state").getAsInt());
    }

    @Test
    public void submitWithoutAddressIsRefused() throws Exception {
        login("xiaoli", "pass456");
        int before = orders(2).size();
        ConfirmOrderNewActivity a = open("4");
        waitUntil(() -> "¥59.00".equals(total(a)));
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.ll_delivery_blank).getVisibility());
        a.findViewById(R.id.confirm_order_tv).performClick();
        assertEquals("请选择收货地址", toast());
        settle();
        assertEquals(before, orders(2).size());
    }
}
