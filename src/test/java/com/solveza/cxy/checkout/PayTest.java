/*
 * Pays one order, cart 2 alone at 27.50, in two ways through the confirm screen. Choosing the
 * outside pay method submits an order that stays at state 10 and leaves member 1's balance at
 * 88.50. Switching the balance on drops the total to zero, and the order is created only once the
 * entered pay password matches the one stored on the member. Orders and balances are read from the
 * test server directly, and the last check reads the bill list of the balance page.
 */
package com.solveza.cxy.checkout;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.AccountBanlanceActivity;
import com.solveza.cxy.activity.ConfirmOrderNewActivity;
import com.solveza.cxy.module.order.PayMethodView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** outside billing (ChinaUMS here) leaves the order unpaid; the balance pays when the pay password is right. */
@RunWith(RobolectricTestRunner.class)
public class PayTest extends CheckoutTestBase {

    /**
     * Same intent as the cart screen builds, here with a single cart id.
     */
    ConfirmOrderNewActivity open(String cartIds) {
        Intent intent = new Intent(app, ConfirmOrderNewActivity.class).putExtra("fromCart", true)
                .putExtra("cart_id", cartIds).putExtra("isFromFragment", true).putExtra("logistics_method", "");
        return Robolectric.buildActivity(ConfirmOrderNewActivity.class, intent).setup().get();
    }

    @Test
    public void outsideBillingLeavesTheOrderUnpaid() throws Exception {
        login("guoke", "abc123");
        ConfirmOrderNewActivity a = open("2");
        waitUntil(() -> "¥27.50".equals(ConfirmOrderTest.total(a)));
        View v = find(a.findViewById(R.id.choosePayMethodModuleView), "银联支付宝");
        // The label sits inside its pay method row; walking up to the PayMethodView makes the
        // click land on the view that selects the method.
        while (!(v instanceof PayMethodView)) {
            v = (View) v.getParent();
        }
        v.performClick();
        int before = orders(1).size();
        a.findViewById(R.id.confirm_order_tv).performClick();
        clickDialog("继续提交");
        waitUntil(() -> orders(1).size() == before + 1);
        // settle after the count changes so that any later write to the order would already be in
        // place when its fields are read.
        settle();
        JsonObject order = orders(1).get(before);
        assertEquals("un_alipay", order.get("payment_code").getAsString());
        assertEquals(10, order.get("order_state").getAsInt());
        // 88.50 is member 1's balance before any payment, so the outside method took nothing from
        // it.
        assertEquals("88.50", server.member(1).get("available_predeposit").getAsString());
    }

    @Test
    public void balancePaysWithTheRightPayPassword() throws Exception {
        // The pay password is put on the stored member before login and before the screen opens.
        server.member(1).addProperty("member_paypwd", "135790");
        login("guoke", "abc123");
        ConfirmOrderNewActivity a = open("2");
        waitUntil(() -> "¥27.50".equals(ConfirmOrderTest.total(a)));
        a.findViewById(R.id.balance_switch).performClick();
        // The balance covers all 27.50, so nothing is left to pay.
        waitUntil(() -> "¥0.00".equals(ConfirmOrderTest.total(a)));
        int before = orders(1).size();

        a.findViewById(R.id.confirm_order_tv).performClick();
        clickDialog("继续提交");
        ((EditText) a.findViewById(R.id.balance_password_et)).setText("000000");
        a.findViewById(R.id.tv_confirm).performClick();
        // A wrong password is refused with a toast, and no order is created.
        waitUntil(() -> "支付密码错误".equals(toast()));
        assertEquals(before, orders(1).size());

        // settle lets the refusal finish before the second attempt.
        settle();
        a.findViewById(R.id.confirm_order_tv).performClick();
        clickDialog("继续提交");
        ((EditText) a.findViewById(R.id.balance_password_et)).setText("135790");
        a.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> orders(1).size() == before + 1);
        JsonObject order = orders(1).get(before);
        assertEquals(20, order.get("order_state").getAsInt());
        assertEquals("27.50", order.get("pd_amount").getAsString());
        // State 20 with the whole amount in pd_amount, and the balance drops 88.50 − 27.50 =
        // 61.00.
        assertEquals("61.00", server.member(1).get("available_predeposit").getAsString());

        // the balance page lists the payment as a bill, down to what is left
        AccountBanlanceActivity balance = Robolectric.buildActivity(AccountBanlanceActivity.class).setup().get();
        View bills = balance.findViewById(R.id.account_detail_rv);
        // The bills load later; the remaining line is awaited before the payment's own line is
        // checked.
        waitUntil(() -> find(bills, "剩余61.00") != null);
        assertNotNull(find(bills, "-27.50"));
    }
}
