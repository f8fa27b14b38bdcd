package com.solveza.cxy.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.AdjustWeightRefundActivity;
import com.solveza.cxy.activity.RefundActivity;
import com.solveza.cxy.activity.RefundDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J26: goods and shipping refunds, a refund's detail, and the weight-adjust refunds. */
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
        assertTrue(texts(first).contains("退款成功") && texts(first).contains("¥88.80"));

        activity.findViewById(R.id.rl_fee).performClick();
        RecyclerView fee = (RecyclerView) (mvp.getChildAt(0).findViewById(R.id.rv_main) == goods
                ? mvp.getChildAt(1) : mvp.getChildAt(0)).findViewById(R.id.rv_main);
        waitUntil(() -> fee.getAdapter() != null && fee.getAdapter().getItemCount() == 2);
        assertTrue(texts(rows(fee).get(0)), texts(rows(fee).get(0)).contains("1.20"));

        first.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(RefundDetailActivity.class.getName(), intent.getComponent().getClassName());
        RefundDetailActivity detail = Robolectric.buildActivity(RefundDetailActivity.class, intent).setup().get();
        TextView tv_refund_numer = detail.findViewById(R.id.tv_refund_numer);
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
}
