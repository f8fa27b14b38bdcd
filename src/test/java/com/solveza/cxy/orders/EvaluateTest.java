package com.solveza.cxy.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.AllOrderActivity;
import com.solveza.cxy.activity.GoodsEvaluationActivity;
import com.solveza.cxy.view.StarBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** J27: stars and text for each goods are stored and the order leaves the to-evaluate tab. */
@RunWith(RobolectricTestRunner.class)
public class EvaluateTest extends OrdersTestBase {

    RecyclerView toEvaluate() throws Exception {
        AllOrderActivity orders = Robolectric.buildActivity(AllOrderActivity.class,
                new Intent(app, AllOrderActivity.class).putExtra("currentTab", 5)).setup().get();
        RecyclerView rv = current(orders).getView().findViewById(R.id.rv_order);
        waitUntil(() -> server.requests.stream().anyMatch(q -> "state_noeval".equals(q.params.get("order_state"))));
        settle();
        return rv;
    }

    @Test
    public void evaluationIsStored() throws Exception {
        login("guoke", "abc123");
        RecyclerView before = toEvaluate();
        assertEquals(1, before.getAdapter().getItemCount());

        GoodsEvaluationActivity activity = Robolectric.buildActivity(GoodsEvaluationActivity.class,
                new Intent(app, GoodsEvaluationActivity.class).putExtra("order_id", "6")).setup().get();
        LinearLayout goods = activity.findViewById(R.id.goods_evaluation_ll);
        waitUntil(() -> goods.getChildCount() == 2);
        String[] words = {"冰糖心很甜，个头均匀，包装也很结实，下次还买", "苹果脆甜多汁，送货很快，果子新鲜没有磕碰"};
        for (int i = 0; i < 2; i++) {
            View item = goods.getChildAt(i);
            ((StarBar) item.findViewById(R.id.goods_evaluation_sb)).setStarMark(5 - i);
            ((EditText) item.findViewById(R.id.goods_evaluation_et)).setText(words[i]);
        }
        ((StarBar) activity.findViewById(R.id.logistics_sb)).setStarMark(3);
        int comments = server.list("goods_comments").size();
        activity.findViewById(R.id.submit_btn).performClick();
        waitUntil(activity::isFinishing);
        assertTrue(ShadowToast.showedToast("评价成功"));

        JsonObject order = orders("P2026120500005").get(0);
        assertEquals(1, order.get("evaluation_state").getAsInt());
        JsonObject ev = order.getAsJsonObject("evaluation");
        assertEquals(3, ev.get("deliverycredit").getAsInt());
        assertEquals(5, ev.getAsJsonObject("goods").getAsJsonObject("7").get("score").getAsInt());
        assertEquals(words[1], ev.getAsJsonObject("goods").getAsJsonObject("8").get("comment").getAsString());
        assertEquals(comments + 2, server.list("goods_comments").size());
        JsonObject shown = server.list("goods_comments").get(comments + 1).getAsJsonObject();
        assertEquals(101, shown.get("geval_goodsid").getAsInt());
        assertEquals(4, shown.get("geval_scores").getAsInt());

        server.requests.clear();
        RecyclerView after = toEvaluate();
        assertTrue(after.getAdapter().getItemCount() == 0);
    }
}
