/*
 * exercises CartUtil's cart and session helpers against the Robolectric application, whose saved
 * values start empty for each test. A bare TextView serves as the cart badge, so
 * updateCurrentCartNum is checked through its visibility and text.
 */
package com.solveza.cxy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CartUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void sameGoodsCountsOnceAndBadgeFollowsCount() {
        TextView badge = new TextView(context);
        // with nothing saved the count is zero and the badge is hidden with GONE.
        CartUtil.updateCurrentCartNum(context, badge);
        assertEquals(View.GONE, badge.getVisibility());

        // adding goods "11" twice and "12" once gives 2, so the count is of distinct goods ids,
        // not of additions.
        CartUtil.addCartGoodsNum(context, "11");
        CartUtil.addCartGoodsNum(context, "11");
        CartUtil.addCartGoodsNum(context, "12");
        assertEquals(2, CartUtil.getCurrentCartNum(context));
        CartUtil.updateCurrentCartNum(context, badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals("2", badge.getText().toString());

        // a saved count of 150 is shown as "..." instead of the number; the exact limit is not
        // pinned here.
        CartUtil.saveCartNum(context, 150);
        CartUtil.updateCurrentCartNum(context, badge);
        assertEquals("...", badge.getText().toString());
    }

    @Test
    public void cartListStoresNumbersPerGoods() throws Exception {
        // cart_list is an array of arrays of groups, each holding a goods list, and the saved
        // numbers are keyed by goods_id.
        JSONObject json = new JSONObject("{\"cart_list\":[[{\"goods\":[{\"goods_id\":\"5\",\"goods_num\":3},"
                + "{\"goods_id\":\"6\",\"goods_num\":1}]}]]}");
        CartUtil.saveCartGoodsList(context, json);
        JSONObject nums = new JSONObject(CartUtil.getCartGoodsNumber(context));
        assertEquals(3, nums.getInt("5"));
        assertEquals(1, nums.getInt("6"));
        // an empty cart_list leaves an empty string rather than an empty JSON object, so a caller
        // must check for "" before parsing.
        CartUtil.saveCartGoodsList(context, new JSONObject("{\"cart_list\":[]}"));
        assertEquals("", CartUtil.getCartGoodsNumber(context));
    }

    @Test
    public void loginStateFollowsSession() {
        assertFalse(CartUtil.isLoginIn(context));
        CartUtil.saveSessionId(context, "token-1");
        assertTrue(CartUtil.isLoginIn(context));
        CartUtil.clearSessionId(context);
        assertFalse(CartUtil.isLoginIn(context));
    }
}
