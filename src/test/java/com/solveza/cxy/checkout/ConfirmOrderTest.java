/*
 * Drives ConfirmOrderNewActivity under Robolectric the way the cart opens it, then checks both the
 * on-screen total and the orders the test server stores. Most tests open carts 1 and 2 of member
 * 1; each submit of them yields two orders, read back by orders() oldest first, so the count taken
 * before the click is the index of the apples' order and the next index holds the greens' order.
 * Each child screen is built from the intent the confirm screen recorded, driven, and its result
 * is handed back with receiveResult. After that the total is polled with waitUntil, since the
 * screen only shows the new amount later.
 */
package com.solveza.cxy.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.AddOrderCommentActivity;
import com.solveza.cxy.activity.CommunityPointsActivity;
import com.solveza.cxy.activity.ConfirmOrderNewActivity;
import com.solveza.cxy.activity.MapShowLocationActivity;
import com.solveza.cxy.activity.SelectPacketActivity;
import com.solveza.cxy.activity.SelectPickStationActivity;
import com.solveza.cxy.activity.SelectPromotionActivity;
import com.solveza.cxy.activity.SelectShipCouponActivity;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** confirm the cart's goods (pre_buy) and submit (buy): an unpaid order per store. */
@RunWith(RobolectricTestRunner.class)
public class ConfirmOrderTest extends CheckoutTestBase {

    /** Opened as CartFragment opens it. */
    ConfirmOrderNewActivity open(String cartIds) {
        // The extras copy the cart screen's: the cart ids as one comma-separated string such as
        // "1,2", and an empty logistics method.
        Intent intent = new Intent(app, ConfirmOrderNewActivity.class).putExtra("fromCart", true)
                .putExtra("cart_id", cartIds).putExtra("isFromFragment", true).putExtra("logistics_method", "");
        // setup() runs create, start and resume before returning, so the screen's loading has
        // begun by the time a test reads it, which is why every test then waits for the total.
        return Robolectric.buildActivity(ConfirmOrderNewActivity.class, intent).setup().get();
    }

    /**
     * Reads the bottom total with its currency sign, for example "¥105.30", which is the exact
     * form the tests compare against.
     */
    static String total(Activity a) {
        return ((TextView) a.findViewById(R.id.total_tv)).getText().toString();
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Starts the screen the app asked for and checks which it is. */
    static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Takes one recorded started intent off the shadow's list, so each call consumes a
        // different launch.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Comparing class names first makes a test fail at the launch that went to the wrong
        // screen, not later inside an unexpected activity.
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Writes a store's remark on AddOrderCommentActivity, opened from the store's remark row. */
    void remark(ConfirmOrderNewActivity a, String goods, String text) throws Exception {
        // row() walks up from the goods name until an ancestor holds tv_mark, so the click hits
        // that store's own remark row and not the first remark row on the screen.
        row(a.findViewById(R.id.rv_goods), goods, R.id.tv_mark).performClick();
        Intent toRemark = shadowOf(a).getNextStartedActivity();
        AddOrderCommentActivity c = Robolectric.buildActivity(AddOrderCommentActivity.class, toRemark).setup().get();
        ((EditText) c.findViewById(R.id.et_remark)).setText(text);
        c.findViewById(R.id.tv_right).performClick();
        // The remark screen's save sets its result intent; feeding it back as an OK result is how
        // the confirm screen learns the text, and settle lets it apply before the next remark or
        // the submit.
        shadowOf(a).receiveResult(toRemark, Activity.RESULT_OK, shadowOf(c).getResultIntent());
        settle();
    }

    @Test
    public void submitCreatesUnpaidOrders() throws Exception {
        login("guoke", "abc123");
        // Counting first lets the test locate its own new orders even when member 1 already has
        // orders stored.
        int before = orders(1).size();
        ConfirmOrderNewActivity a = open("1,2");
        // 99.30 goods + 2 x 8.00 shipping - the best red packet 10.00
        waitUntil(() -> "¥105.30".equals(total(a)));
        assertEquals("浙江省 杭州市 滨江区 江南大道100号 3幢501", ((TextView) a.findViewById(R.id.tv_delivery_address)).getText().toString());
        remark(a, "红富士苹果", "放门口");
        remark(a, "有机小白菜", "要嫩的");

        // The submit is confirmed through the newest alert dialog, and the order count is then
        // polled because the orders appear only after the server round trip.
        a.findViewById(R.id.confirm_order_tv).performClick();
        clickDialog("继续提交");
        waitUntil(() -> orders(1).size() == before + 2);
        List<JsonObject> all = orders(1);
        JsonObject apples = all.get(before), greens = all.get(before + 1);
        // State 10 is the unpaid state: nothing on this path pays.
        assertEquals(10, apples.get("order_state").getAsInt());
        // Apples' store: 79.80 goods + 8.00 shipping − 10.00 packet = 77.80; greens' store: 19.50
        // + 8.00 = 27.50; together 105.30, so the packet is charged to one store only.
        assertEquals("77.80", apples.get("order_amount").getAsString());
        assertEquals("27.50", greens.get("order_amount").getAsString());
        // One pay_sn spans both orders of the submit.
        assertEquals(apples.get("pay_sn").getAsString(), greens.get("pay_sn").getAsString());
        assertEquals("放门口", apples.get("order_remark").getAsString());
        assertEquals("要嫩的", greens.get("order_remark").getAsString());
        // Bought carts are gone from the store afterwards, and the used packet's state has moved
        // to 2.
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
        // item() climbs to the RecyclerView row, so the click reaches the row's listener rather
        // than the inner text view.
        item(packets.getWindow().getDecorView(), "水果专享红包").performClick();
        shadowOf(a).receiveResult(toPackets, Activity.RESULT_OK, shadowOf(packets).getResultIntent());
        // Same goods and shipping with the 5.00 packet: 99.30 + 16.00 − 5.00 = 110.30.
        waitUntil(() -> "¥110.30".equals(total(a)));

        // the 8.00 shipping coupon on the apples' store
        row(a.findViewById(R.id.rv_goods), "红富士苹果", R.id.constraint_coupon).performClick();
        Intent toCoupons = shadowOf(a).getNextStartedActivity();
        assertEquals(SelectShipCouponActivity.class.getName(), toCoupons.getComponent().getClassName());
        SelectShipCouponActivity coupons = Robolectric.buildActivity(SelectShipCouponActivity.class, toCoupons).setup().get();
        // The coupon screen needs both a row tap and its confirm button before it sets a result.
        item(coupons.getWindow().getDecorView(), "8元运费券").performClick();
        coupons.findViewById(R.id.tv_confirm).performClick();
        shadowOf(a).receiveResult(toCoupons, Activity.RESULT_OK, shadowOf(coupons).getResultIntent());
        // The coupon cancels the apples' store shipping: 110.30 − 8.00 = 102.30.
        waitUntil(() -> "¥102.30".equals(total(a)));

        int before = orders(1).size();
        a.findViewById(R.id.confirm_order_tv).performClick();
        waitUntil(() -> orders(1).size() == before + 2);
        // Apples' store: 79.80 + 8.00 − 8.00 coupon − 5.00 packet = 74.80.
        assertEquals("74.80", orders(1).get(before).get("order_amount").getAsString());
        // Only what was chosen is spent: the coupon and packet 2 move to state 2, while packet 1,
        // the one first recommended, stays at 1.
        assertEquals(2, stored("ship_coupons", "shipping_coupon_id", 1).get("use_state").getAsInt());
        assertEquals(2, stored("red_packets", "rpacket_id", 2).get("rpacket_state").getAsInt());
        assertEquals(1, stored("red_packets", "rpacket_id", 1).get("rpacket_state").getAsInt());
    }

    @Test
    public void fullReductionFromThePromotionScreen() throws Exception {
        // stored() returns the server's own JSON object, so editing it before login makes the
        // pre-buy see six of the first goods: 6 × 39.90 = 239.40.
        stored("carts", "cart_id", 1).addProperty("goods_num", 6);
        login("guoke", "abc123");
        ConfirmOrderNewActivity a = open("1,2");
        // 239.40 + 19.50 goods + 8.00 shipping on the greens - the best red packet 10.00
        waitUntil(() -> "¥256.90".equals(total(a)));
        a.findViewById(R.id.constraintReductionRight).performClick();
        SelectPromotionActivity promotions = next(a, SelectPromotionActivity.class);
        View list = promotions.findViewById(R.id.recycler_packet);
        // The first rule only shows that the list has loaded; the 200.00 rule is the one picked.
        waitUntil(() -> find(list, "全场满100.00减10.00") != null);
        item(list, "全场满200.00减25.00").performClick();
        // The promotion screen was started for a result, so its own intent is passed back together
        // with its result intent.
        shadowOf(a).receiveResult(promotions.getIntent(), Activity.RESULT_OK, shadowOf(promotions).getResultIntent());
        // The order below, 214.40, is 239.40 − 25.00 with no shipping or packet, so the total is
        // 214.40 + 27.50 = 241.90, 15.00 less than before.
        waitUntil(() -> "¥241.90".equals(total(a)));

        int before = orders(1).size();
        a.findViewById(R.id.confirm_order_tv).performClick();
        clickDialog("继续提交");
        waitUntil(() -> orders(1).size() == before + 2);
        assertEquals("214.40", orders(1).get(before).get("order_amount").getAsString());
    }

    @Test
    public void pickUpAtAStation() throws Exception {
        login("guoke", "abc123");
        ConfirmOrderNewActivity a = open("1,2");
        waitUntil(() -> "¥105.30".equals(total(a)));
        View tabs = a.findViewById(R.id.primaryTab);
        assertEquals("物流配送", text(tabs, R.id.tv_left_title));
        assertEquals("中心仓自提", text(tabs, R.id.tv_center_title));
        assertEquals("站点自提", text(tabs, R.id.tv_right_title));
        // The right tab is shown for this cart, so all three ways of receiving are offered.
        assertEquals(View.VISIBLE, tabs.findViewById(R.id.rl_right).getVisibility());

        // picked up: no shipping, the best red packet still
        tabs.findViewById(R.id.rl_center).performClick();
        // Neither store charges shipping when picked up: 105.30 − 2 × 8.00 = 89.30.
        waitUntil(() -> "¥89.30".equals(total(a)));
        assertEquals("滨江自提点", text(a.getWindow().getDecorView(), R.id.tv_pick_point));
        assertEquals("郭可", text(a.getWindow().getDecorView(), R.id.tv_pick_name));
        a.findViewById(R.id.iv_pick_next).performClick();
        SelectPickStationActivity stations = next(a, SelectPickStationActivity.class);
        // The station list loads later, so the row is awaited before it is clicked.
        waitUntil(() -> item(stations.findViewById(R.id.rv), "西湖自提点") != null);
        item(stations.findViewById(R.id.rv), "西湖自提点").performClick();
        shadowOf(a).receiveResult(stations.getIntent(), Activity.RESULT_OK, shadowOf(stations).getResultIntent());
        waitUntil(() -> "西湖自提点".equals(text(a.getWindow().getDecorView(), R.id.tv_pick_point)));
        a.findViewById(R.id.ll_view_nav_pick_map).performClick();
        MapShowLocationActivity map = next(a, MapShowLocationActivity.class);
        // The map screen opened from the pick row shows the chosen station's address, not the
        // first one.
        assertEquals("西湖区学院路8号", text(map.getWindow().getDecorView(), R.id.tv_address));

        int before = orders(1).size();
        a.findViewById(R.id.confirm_order_tv).performClick();
        waitUntil(() -> orders(1).size() == before + 2);
        JsonObject apples = orders(1).get(before);
        // Pick-up is stored as logistics_type 2, and 69.80 = 79.80 − 10.00 with no shipping; the
        // address object carries station id 2, its street and the receiver's name.
        assertEquals(2, apples.get("logistics_type").getAsInt());
        assertEquals("69.80", apples.get("order_amount").getAsString());
        assertEquals(2, apples.getAsJsonObject("address").get("dlyp_id").getAsInt());
        assertEquals("西湖区学院路8号", apples.getAsJsonObject("address").get("address").getAsString());
        assertEquals("郭可", apples.getAsJsonObject("address").get("true_name").getAsString());
    }

    @Test
    public void pickUpAtACommunityPoint() throws Exception {
        // The community tab needs a location, so the permission and a fix are set before the
        // screen opens; the base class's @After clears the fix again.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TencentLocationManager.setLocation(new TencentLocation(30.21, 120.21, "杭州市", "星光小区"));
        login("guoke", "abc123");
        ConfirmOrderNewActivity a = open("1,2");
        waitUntil(() -> "¥105.30".equals(total(a)));
        a.findViewById(R.id.primaryTab).findViewById(R.id.rl_right).performClick();
        View decor = a.getWindow().getDecorView();
        // The community block only shows once the nearby point has loaded.
        waitUntil(() -> a.findViewById(R.id.ll_community_address_container).isShown());
        assertEquals("星光社区店", text(decor, R.id.tv_community_point));
        assertEquals("距离300m", text(decor, R.id.tv_community_distance));
        a.findViewById(R.id.ll_view_map).performClick();
        MapShowLocationActivity map = next(a, MapShowLocationActivity.class);
        // The map of a community point shows the shop keeper's name and number.
        assertEquals("张店长  13900000011", text(map.getWindow().getDecorView(), R.id.tv_reciver));

        a.findViewById(R.id.tv_community_switch).performClick();
        CommunityPointsActivity points = next(a, CommunityPointsActivity.class);
        waitUntil(() -> item(points.findViewById(R.id.rv_points), "文创社区店") != null);
        // The current point stays in the list next to the others.
        assertNotNull(find(points.getWindow().getDecorView(), "星光社区店"));
        item(points.findViewById(R.id.rv_points), "文创社区店").performClick();
        shadowOf(a).receiveResult(points.getIntent(), Activity.RESULT_OK, shadowOf(points).getResultIntent());
        waitUntil(() -> "文创社区店".equals(text(decor, R.id.tv_community_point)));

        int before = orders(1).size();
        a.findViewById(R.id.confirm_order_tv).performClick();
        waitUntil(() -> orders(1).size() == before + 2);
        // The greens' order is the second of the pair.
        JsonObject greens = orders(1).get(before + 1);
        assertEquals(2, greens.get("logistics_type").getAsInt());
        assertEquals("文创社区店", greens.getAsJsonObject("address").get("address_name").getAsString());
        // The stored receiver phone is 13800000001, not the keeper's number shown on the map.
        assertEquals("13800000001", greens.getAsJsonObject("address").get("mob_phone").getAsString());
    }

    @Test
    public void submitWithoutAddressIsRefused() throws Exception {
        // Member 2 with cart 4 alone: one store, total 59.00, and the blank delivery panel shows
        // that no address is set.
        login("xiaoli", "pass456");
        int before = orders(2).size();
        ConfirmOrderNewActivity a = open("4");
        waitUntil(() -> "¥59.00".equals(total(a)));
        assertEquals(android.view.View.VISIBLE, a.findViewById(R.id.ll_delivery_blank).getVisibility());
        a.findViewById(R.id.confirm_order_tv).performClick();
        // The refusal is a toast, read right after the click and without any dialog.
        assertEquals("请选择收货地址", toast());
        // settle drains pending work, so an order sent anyway would already appear in the count.
        settle();
        assertEquals(before, orders(2).size());
    }
}
