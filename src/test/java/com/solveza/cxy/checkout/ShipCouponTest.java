/*
 * Buys shipping coupons from the market opened in "select" mode as member 1, once both offers are
 * listed. A tap on the sold-out 5-yuan coupon must store no coupon order. Buying the 8-yuan coupon
 * through the pay-method chooser stores exactly one order, paid by wxpay and not paid yet. Last,
 * the expired-coupon screen is opened and must list two entries under its own title.
 */
package com.solveza.cxy.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.BuyShipCouponsActivity;
import com.solveza.cxy.activity.ExpireShipCouponActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the coupon market orders a coupon (outside billing leaves it unpaid); the expired ones are listed. */
@RunWith(RobolectricTestRunner.class)
public class ShipCouponTest extends CheckoutTestBase {

    @Test
    public void buyStaysUnpaidAndExpiredAreListed() throws Exception {
        login("guoke", "abc123");
        BuyShipCouponsActivity market = Robolectric.buildActivity(BuyShipCouponsActivity.class,
                new Intent(app, BuyShipCouponsActivity.class).putExtra("flag", "select")).setup().get();
        RecyclerView rv = market.findViewById(R.id.rv);
        waitUntil(() -> find(rv, "8元运费券") != null && find(rv, "5元运费券") != null);

        // the sold-out one is not offered
        row(rv, "5元运费券", R.id.tv_buy).performClick();
        // settle drains pending work, so a wrongly sent order would already be stored.
        settle();
        assertEquals(0, server.list("ship_coupon_orders").size());

        row(rv, "8元运费券", R.id.tv_buy).performClick();
        // Buying opens a pay-method chooser inside the market, awaited until its text shows.
        waitUntil(() -> find(market.getWindow().getDecorView(), "微信支付") != null);
        item(market.getWindow().getDecorView(), "微信支付").performClick();
        market.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> server.list("ship_coupon_orders").size() == 1);
        // settle after the order appears so later writes land before the fields are read.
        settle();
        JsonObject order = server.list("ship_coupon_orders").get(0).getAsJsonObject();
        assertEquals("wxpay", order.get("payment_code").getAsString());
        assertFalse(order.get("paid").getAsBoolean());
        // Member 1 holds three stored shipping coupons after the unpaid purchase.
        assertEquals(3, count("ship_coupons", 1));

        ExpireShipCouponActivity expired = Robolectric.buildActivity(ExpireShipCouponActivity.class,
                new Intent(app, ExpireShipCouponActivity.class)).setup().get();
        RecyclerView list = expired.findViewById(R.id.rv);
        // The expired list loads later, so the adapter's item count is polled.
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertEquals("失效运费券", ((android.widget.TextView) expired.findViewById(R.id.tv_title)).getText().toString());
    }
}
