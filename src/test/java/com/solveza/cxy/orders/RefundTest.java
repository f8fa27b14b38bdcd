/*
 * Checks the refund screens: the goods and shipping refund tabs of one pager, a goods refund's
 * detail opened from its row, and the weight-adjust refund list. A second test opens the shipping
 * tab first with a full page of fifteen records and checks that none is listed twice. feeList
 * finds the shipping list by its adapter type rather than by its position in the pager.
 */
package com.solveza.cxy.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.AdjustWeightRefundActivity;
import com.solveza.cxy.activity.RefundActivity;
import com.solveza.cxy.activity.RefundDetailActivity;
import com.solveza.cxy.adapter.RefundFeeAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** goods and shipping refunds, a refund's detail, and the weight-adjust refunds. */
@RunWith(RobolectricTestRunner.class)
public class RefundTest extends OrdersTestBase {

    @Test
    public void refundListsOpenTheRefundDetail() throws Exception {
        login("guoke", "abc123");
        RefundActivity activity = Robolectric.buildActivity(RefundActivity.class, new Intent(app, RefundActivity.class)).setup().get();
        ViewPager mvp = activity.findViewById(R.id.mvp);
        RecyclerView goods = mvp.getChildAt(0).findViewById(R.id.rv_main);
        waitUntil(() -> goods.getAdapter() != null && goods.getAdapter().getItemCount() == 2);
        View first = rows(goods).get(0);
        // The first row is the successful goods refund of 88.80, which is the one opened later.
        assertTrue(texts(first).contains("退款成功") && texts(first).contains("¥88.80"));

        activity.findViewById(R.id.rl_fee).performClick();
        // Once both pages exist, the shipping list is the one whose list is not the goods list,
        // whichever pager position it takes.
        RecyclerView fee = (RecyclerView) (mvp.getChildAt(0).findViewById(R.id.rv_main) == goods
                ? mvp.getChildAt(1) : mvp.getChildAt(0)).findViewById(R.id.rv_main);
        waitUntil(() -> fee.getAdapter() != null && fee.getAdapter().getItemCount() == 2);
        assertTrue(texts(rows(fee).get(0)), texts(rows(fee).get(0)).contains("1.20"));

        first.performClick();
        // The started intent is only recorded, so the detail screen is built from it by hand.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefundDetailActivity.class.getName(), intent.getComponent().getClassName());
        RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class, intent).setup().get();
        TextView tv_refund_numer = detail.findViewById(R.id.tv_refund_numer);
        // The refund number appearing marks the detail as loaded.
        waitUntil(() -> "R2026121100002".equals(tv_refund_numer.getText().toString()));
        assertEquals("¥88.80", ((TextView) detail.findViewById(R.id.tv_refund_amount)).getText().toString());
        assertEquals("我的退款申请", ((TextView) detail.findViewById(R.id.tv_refund_application)).getText().toString());
        assertEquals("88.80个", ((TextView) detail.findViewById(R.id.tv_pre_return_amount)).getText().toString());
        assertEquals(View.GONE, detail.findViewById(R.id.rl_refund_number).getVisibility());

        AdjustWeightRefundActivity weight = Robolectric.buildActivity(AdjustWeightRefundActivity.class,
                new Intent(app, AdjustWeightRefundActivity.class)).setup().get();
        RecyclerView rv = weight.findViewById(R.id.rv_refund_list);
        waitUntil(() -> rv.getAdapter().getItemCount() == 2);
        assertTrue(texts(rv), texts(rv).contains("(调减0.5斤)") && texts(rv).contains("退款金额：¥2.40"));
    }

    @Test
    public void feeTabOpenedFirstListsEachRefundOnce() throws Exception {
        login("guoke", "abc123");
        // a full first page of shipping refunds: 15 in all
        for (int i = 0; i < 13; i++) {
            JsonObject fee = server.find("refunds", "refund_id", "4").deepCopy();
            fee.addProperty("refund_id", 100 + i);
            fee.addProperty("refund_sn", "R20261213001" + (10 + i));
            server.list("refunds").add(fee);
        }
        RefundActivity activity = Robolectric.buildActivity(RefundActivity.class,
                new Intent(app, RefundActivity.class).putExtra("tab", 1)).setup().get();
        ViewPager mvp = activity.findViewById(R.id.mvp);
        // Waiting for at least 15 and then settling lets any second load finish, so a duplicate
        // fill would show up as more than 15.
        waitUntil(() -> feeList(mvp) != null && feeList(mvp).getAdapter().getItemCount() >= 15);
        settle();
        assertEquals(15, feeList(mvp).getAdapter().getItemCount());
    }

    /**
     * Returns the pager page whose list uses the shipping refund adapter, or null before that page
     * exists, so the test can wait for it.
     */
    private static RecyclerView feeList(ViewPager mvp) {
        for (int i = 0; i < mvp.getChildCount(); i++) {
            RecyclerView rv = mvp.getChildAt(i).findViewById(R.id.rv_main);
            if (rv != null && rv.getAdapter() instanceof RefundFeeAdapter) {
                return rv;
            }
        }
        return null;
    }
}
