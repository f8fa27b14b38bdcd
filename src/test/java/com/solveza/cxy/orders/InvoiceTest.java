/*
 * Drives the delivery invoice screen in four steps. The list loads two invoices, and the first
 * row's owed-shipping button starts a payment. The date picker then narrows the query, and tapping
 * the row opens the invoice detail. The payment step counts on WeChat being absent: the app shows
 * its install toast, and the amount owed stays unchanged in the server record.
 */
package com.solveza.cxy.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.InvoiceActivity;
import com.solveza.cxy.activity.InvoiceDetailActivity;
import com.solveza.cxy.util.CartUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** delivery invoices newest first, by date, one's detail with its goods and paying the shipping still owed. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceTest extends OrdersTestBase {

    @Test
    public void invoiceListOpensItsDetail() throws Exception {
        login("guoke", "abc123");
        InvoiceActivity activity = Robolectric.buildActivity(InvoiceActivity.class, new Intent(app, InvoiceActivity.class)).setup().get();
        RecyclerView rv = activity.findViewById(R.id.invoice_order_rv);
        waitUntil(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        View first = rows(rv).get(0);
        assertTrue(texts(first), texts(first).contains("发货日期：2026-12-15") && texts(first).contains("¥3.00")
                && texts(first).contains("¥138.80"));
        assertEquals(View.GONE, rows(rv).get(1).findViewById(R.id.ll_wait_pay).getVisibility());

        // paying the shipping owed goes out under the invoice's pay_sn; WeChat is not there, so it stays owed
        first.findViewById(R.id.ll_wait_pay).performClick();
        waitUntil(() -> find(activity.getWindow().getDecorView(), "微信支付") != null);
        View wx = find(activity.getWindow().getDecorView(), "微信支付");
        // Climbs from the matching label to the view that is a direct child of the payment list,
        // so the click lands on the whole payment-method row and not on its text.
        while (!(wx.getParent() instanceof RecyclerView)) {
            wx = (View) wx.getParent();
        }
        wx.performClick();
        activity.findViewById(R.id.tv_confirm).performClick();
        waitUntil(() -> ShadowToast.showedToast("您还没有安装微信，请先下载微信客户端"));
        // The pay_sn saved for the payment is the invoice's own number. The server record for
        // logistics order 2 still owes 3.00 because no payment went through.
        assertEquals("L2026121500002", CartUtil.getPay_sn(app));
        assertEquals("3.00", server.find("logistics", "logistics_order_id", "2").get("un_pay_amount").getAsString());

        // the date fields start empty (their texts are hints): the first tap takes the wheels' date
        activity.findViewById(R.id.date_choose_iv).performClick();
        TextView start = activity.findViewById(R.id.start_time_tv);
        // An empty text shows the field starts with only its hint. The tap on the row below fills
        // it with a date in yyyy-MM-dd form.
        assertEquals("", start.getText().toString());
        activity.findViewById(R.id.start_time_rl).performClick();
        assertTrue(start.getText().toString(), start.getText().toString().matches("\\d{4}-\\d{2}-\\d{2}"));
        // Clearing the request log lets the wait below match only the query sent by this confirm.
        server.requests.clear();
        activity.findViewById(R.id.confirm_tv).performClick();
        // With only a start date picked, the request carries that same date as both begin_date and
        // end_date.
        waitUntil(() -> server.requests.stream().anyMatch(q -> start.getText().toString().equals(q.params.get("begin_date"))
                && start.getText().toString().equals(q.params.get("end_date"))));
        assertEquals(start.getText().toString(), ((TextView) activity.findViewById(R.id.date_tv)).getText().toString());

        first.performClick();
        // The row click only records the intent under Robolectric, so the detail screen is built
        // by hand from that intent.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvoiceDetailActivity.class.getName(), intent.getComponent().getClassName());
        InvoiceDetailActivity detail = Robolectric.buildActivity(InvoiceDetailActivity.class, intent).setup().get();
        TextView buyer = detail.findViewById(R.id.buyer_name_tv);
        // The buyer name arrives with the loaded detail, so its appearance marks when the other
        // fields can be read.
        waitUntil(() -> "郭可".equals(buyer.getText().toString()));
        assertEquals("备注：下午送", ((TextView) detail.findViewById(R.id.tv_prompt)).getText().toString());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.goods_container_ll)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_wait_pay).getVisibility());
        assertTrue(texts(detail.findViewById(R.id.goods_container_ll)).contains("红富士苹果"));
    }
}
