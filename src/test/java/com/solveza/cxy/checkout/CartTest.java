/*
 * Opens the cart through CartAndClassActivity with type cart and checks that the shown total and
 * the stored cart rows change together as counts, selection and delete are used. The test logs in
 * before opening, since the cart belongs to member 1.
 */
package com.solveza.cxy.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.ConfirmOrderNewActivity;
import com.solveza.cxy.activity.CartAndClassActivity;
import com.solveza.cxy.fragment.CartFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the cart lists what the member added; count, selection and delete change the stored cart. */
@RunWith(RobolectricTestRunner.class)
public class CartTest extends CheckoutTestBase {

    private CartAndClassActivity main;

    private View openCart() throws Exception {
        // the cart page the order list's "buy again" opens
        main = Robolectric.buildActivity(CartAndClassActivity.class,
                new Intent(app, CartAndClassActivity.class).putExtra("type", "cart")).setup().get();
        // The view stays null if no CartFragment was added.
        View view = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof CartFragment) {
                view = f.getView();
            }
        }
        return view;
    }

    private String price(View cart) {
        return ((TextView) cart.findViewById(R.id.price_tv)).getText().toString();
    }

    @Test
    public void listCountSelectDelete() throws Exception {
        login("guoke", "abc123");
        View cart = openCart();
        // apples 2 x 39.90 + greens 3 x 6.50; the sold-out orange is shown but not summed
        waitUntil(() -> "¥99.30".equals(price(cart)));
        assertNotNull(find(cart, "赣南脐橙"));

        row(cart, "红富士苹果", R.id.add_view).performClick();
        // One more apple adds 39.90: 99.30 + 39.90 = 139.20, and the stored count becomes 3.
        waitUntil(() -> "¥139.20".equals(price(cart)));
        assertEquals(3, stored("carts", "cart_id", 1).get("goods_num").getAsInt());

        row(cart, "有机小白菜", R.id.cartcheck_iv).performClick();
        // Unchecking the greens takes away their 19.50: 139.20 − 19.50 = 119.70, and the stored
        // select flag becomes 0.
        waitUntil(() -> "¥119.70".equals(price(cart)));
        assertEquals(0, stored("carts", "cart_id", 2).get("select").getAsInt());

        cart.findViewById(R.id.edit_tv).performClick();
        // In edit mode the confirm button deletes, and checking the greens chooses them for the
        // delete.
        row(cart, "有机小白菜", R.id.cartcheck_iv).performClick();
        cart.findViewById(R.id.firmorder_tv).performClick();
        clickDialog("确认");
        waitUntil(() -> find(cart, "有机小白菜") == null);
        assertNull(stored("carts", "cart_id", 2));
        // Member 1 keeps two cart rows, the apples and the orange.
        assertEquals(2, count("carts", 1));
    }

    @Test
    public void stockLimitsAndSelection() throws Exception {
        // With 200 greens the total is 79.80 + 200 × 6.50 = 1379.80.
        stored("carts", "cart_id", 2).addProperty("goods_num", 200);
        login("guoke", "abc123");
        View cart = openCart();
        waitUntil(() -> "¥1379.80".equals(price(cart)));
        // all 200 greens in stock are in the cart: one more is refused
        row(cart, "有机小白菜", R.id.add_view).performClick();
        settle();
        // The 201st is refused with the stock limit toast and the stored count stays 200.
        assertEquals("该商品最多购买200件", toast());
        assertEquals(200, stored("carts", "cart_id", 2).get("goods_num").getAsInt());
        // nothing chosen: nothing to confirm
        cart.findViewById(R.id.check_all_ll).performClick();
        // Checking all while everything is chosen unchecks everything, so the total drops to 0.00.
        waitUntil(() -> "¥0.00".equals(price(cart)));
        assertEquals(0, stored("carts", "cart_id", 1).get("select").getAsInt());
        cart.findViewById(R.id.firmorder_tv).performClick();
        assertEquals("请至少选择一件商品", toast());

        cart.findViewById(R.id.check_all_ll).performClick();
        // Checking all again chooses both rows once more.
        waitUntil(() -> "¥1379.80".equals(price(cart)));
        cart.findViewById(R.id.firmorder_tv).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(ConfirmOrderNewActivity.class.getName(), next.getComponent().getClassName());
        // Only cart rows 1 and 2 are passed on, joined by a comma; the sold-out orange is not
        // included.
        assertEquals("1,2", next.getStringExtra("cart_id"));
    }
}
