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

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J28: delivery invoices newest first, one's detail with its goods and the shipping still to pay. */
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

        first.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(InvoiceDetailActivity.class.getName(), intent.getComponent().getClassName());
        InvoiceDetailActivity detail = Robolectric.buildActivity(InvoiceDetailActivity.class, intent).setup().get();
        TextView buyer = detail.findViewById(R.id.buyer_name_tv);
        waitUntil(() -> "郭可".equals(buyer.getText().toString()));
        assertEquals("备注：下午送", ((TextView) detail.findViewById(R.id.tv_prompt)).getText().toString());
        assertEquals(2, ((LinearLayout) detail.findViewById(R.id.goods_container_ll)).getChildCount());
        assertEquals(View.VISIBLE, detail.findViewById(R.id.ll_wait_pay).getVisibility());
        assertTrue(texts(detail.findViewById(R.id.goods_container_ll)).contains("红富士苹果"));
    }
}
