/*
 * Checks the order rules against the test server. These cover the action buttons per status, the
 * unpaid count-down measured against the app's server clock, evaluation checks, empty-list views,
 * paging by fifteen, boxes added on receipt, and an order placed through the buy endpoint.
 * orderTab opens the order list on a tab and waits for its first request. It stores the page view
 * in a shared field so tests can reach the empty view and the refresh layout. last finds the
 * newest request to a path and is used to read the paging parameters sent.
 */
package com.solveza.cxy.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.AllOrderActivity;
import com.solveza.cxy.activity.FruitBoxManageActivity;
import com.solveza.cxy.activity.GoodsEvaluationActivity;
import com.solveza.cxy.activity.RefundActivity;
import com.solveza.cxy.server.BackendServer;
import com.solveza.cxy.util.netutil.NetUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The order rules: actions by status, the cancel count-down, evaluation checks, empty lists, paging. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest extends OrdersTestBase {

    /**
     * Root view of the tab last opened by orderTab; each call replaces it.
     */
    View page;

    RecyclerView orderTab(int tab) throws Exception {
        // Recording the request count first lets the wait below catch this screen's own request
        // rather than one left from an earlier screen.
        int asked = server.requests.size();
        AllOrderActivity activity = Robolectric.buildActivity(AllOrderActivity.class,
                new Intent(app, AllOrderActivity.class).putExtra("currentTab", tab)).setup().get();
        page = current(activity).getView();
        waitUntil(() -> server.requests.size() > asked);
        settle();
        return page.findViewById(R.id.rv_order);
    }

    /**
     * Lists the visible action labels of a row in a fixed order, space separated, so each status
     * compares to one string. Hidden buttons are skipped because find ignores views that are not
     * visible.
     */
    static String buttons(View row) {
        StringBuilder b = new StringBuilder();
        for (String s : new String[]{"删除订单", "取消订单", "再次购买", "评价", "确认收货", "去支付"}) {
            if (find(row, s) != null) {
                b.append(s).append(' ');
            }
        }
        return b.toString().trim();
    }

    @Test
    public void eachStatusOffersItsActions() throws Exception {
        login("guoke", "abc123");
        RecyclerView rv = orderTab(0);
        assertEquals("取消订单 去支付", buttons(row(rv, "待付款")));
        assertEquals("再次购买", buttons(row(rv, "待发货")));
        assertEquals("再次购买 确认收货", buttons(row(rv, "待收货")));
        assertEquals("再次购买 确认收货", buttons(row(rv, "待自提")));
        assertEquals("删除订单 再次购买 评价", buttons(row(rv, "已完成")));
        assertEquals("删除订单 再次购买", buttons(row(rv, "已关闭")));

        // the order was paid elsewhere meanwhile: the server refuses the cancel and says why
        orders("P2026121500001").get(0).addProperty("order_state", 20);
        find(row(rv, "待付款"), "取消订单").performClick();
        clickDialog("确定");
        waitUntil(() -> ShadowToast.showedToast("当前订单状态不能取消"));
        assertEquals(20, state("P2026121500001"));
    }

    @Test
    public void cancelCountDownRunsFromCancelTimeAndServerClock() throws Exception {
        login("guoke", "abc123");
        // order_cancel_time is in seconds. 600 seconds ahead is ten minutes, shown as 10分00 or
        // 09分5x depending on how long the screen takes to open.
        long now = System.currentTimeMillis() / 1000;
        orders("P2026121500001").get(0).addProperty("order_cancel_time", now + 600);
        try {
            NetUtil.TIME_STAMP = 0;
            View unpaid = row(orderTab(1), "待付款");
            View count = unpaid.findViewById(R.id.tv_count_time_view);
            assertEquals(View.VISIBLE, count.getVisibility());
            assertTrue(texts(count), texts(count).matches("(10分00|09分5\\d)秒后自动关闭\\|"));

            // the app's server clock is 20 minutes ahead: the time is over, no count-down
            NetUtil.TIME_STAMP = 1200;
            unpaid = row(orderTab(1), "待付款");
            assertEquals(View.GONE, unpaid.findViewById(R.id.tv_count_time_view).getVisibility());
        } finally {
            // The static clock value is put back even when an assertion fails; otherwise it would
            // carry into later tests.
            NetUtil.TIME_STAMP = 0;
        }
        // past its cancel time on the server the order closes and leaves the unpaid tab
        orders("P2026121500001").get(0).addProperty("order_cancel_time", now - 5);
        RecyclerView rv = orderTab(1);
        // Once past its cancel time, the order is closed on the server when the list is requested.
        // The unpaid tab comes back empty and the stored state is 0.
        assertEquals(0, rv.getAdapter().getItemCount());
        assertEquals(0, state("P2026121500001"));
    }

    @Test
    public void evaluationNeedsStarsAndAFinishedOrder() throws Exception {
        login("guoke", "abc123");
        GoodsEvaluationActivity activity = Robolectric.buildActivity(GoodsEvaluationActivity.class,
                new Intent(app, GoodsEvaluationActivity.class).putExtra("order_id", "6")).setup().get();
        LinearLayout goods = activity.findViewById(R.id.goods_evaluation_ll);
        waitUntil(() -> goods.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            ((EditText) goods.getChildAt(i).findViewById(R.id.goods_evaluation_et)).setText("很好吃，很新鲜，包装完好，物流也快，推荐购买");
        }
        // No stars are set, so submit must be stopped on the device: the request count stays the
        // same and evaluation_state stays 0.
        int asked = server.requests.size();
        activity.findViewById(R.id.submit_btn).performClick();
        settle();
        assertTrue(ShadowToast.showedToast("请给所有的商品评分"));
        assertEquals(asked, server.requests.size());
        assertEquals(0, orders("P2026120500005").get(0).get("evaluation_state").getAsInt());

        // an order not yet received can't be evaluated
        Robolectric.buildActivity(GoodsEvaluationActivity.class,
                new Intent(app, GoodsEvaluationActivity.class).putExtra("order_id", "4")).setup();
        // The check runs when the screen opens: order 4 has not been received, so the screen says
        // it cannot be evaluated.
        waitUntil(() -> ShadowToast.showedToast("订单未完成，不能评价"));
    }

    @Test
    public void emptyListsShowTheirEmptyViews() throws Exception {
        login("xiaoli", "pass456");
        // The second member has no unpaid orders, so the page shows the empty view and hides the
        // refresh layout.
        RecyclerView unpaid = orderTab(1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.ll_none).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.refreshLayout).getVisibility());

        RefundActivity refunds = Robolectric.buildActivity(RefundActivity.class, new Intent(app, RefundActivity.class)).setup().get();
        waitUntil(() -> find(refunds.getWindow().getDecorView(), "亲，您还没有退款商品信息哦~") != null);

        FruitBoxManageActivity boxes = Robolectric.buildActivity(FruitBoxManageActivity.class,
                new Intent(app, FruitBoxManageActivity.class)).setup().get();
        waitUntil(() -> find(current(boxes).getView(), "暂无可退果筐～") != null);
    }

    @Test
    public void ordersComeInPagesOfFifteen() throws Exception {
        login("guoke", "abc123");
        JsonObject done = orders("P2026120500005").get(0);
        // Twelve copies of a finished order, each with its own id, pay_sn and add_time, bring the
        // total to 18 orders, more than one page of 15.
        for (int i = 0; i < 12; i++) {
            JsonObject copy = done.deepCopy();
            copy.addProperty("order_id", 100 + i);
            copy.addProperty("pay_sn", "P90000" + i);
            copy.addProperty("add_time", 1764000000 - i);
            server.list("orders").add(copy);
        }
        RecyclerView rv = orderTab(0);
        // The first page holds 15 rows, and its request carries page 1 and pagesize 15.
        waitUntil(() -> rv.getAdapter().getItemCount() == 15);
        BackendServer.Req first = last("app/order/order-list");
        assertEquals("1", first.params.get("page"));
        assertEquals("15", first.params.get("pagesize"));

        SmartRefreshLayout refreshLayout = page.findViewById(R.id.refreshLayout);
        refreshLayout.autoLoadMore();
        // Loading more fetches page 2 with the last 3 rows, including the unpaid order, which was
        // not among the first 15.
        waitUntil(() -> rv.getAdapter().getItemCount() == 18);
        assertEquals("2", last("app/order/order-list").params.get("page"));
        assertNotNull(row(rv, "待付款"));
        settle();
        // Once the short second page has come in, a further load-more does not start.
        assertFalse(refreshLayout.autoLoadMore());
    }

    @Test
    public void receivingBoxedGoodsAddsReturnableBoxes() throws Exception {
        login("guoke", "abc123");
        RecyclerView rv = orderTab(4);
        find(row(rv, "待自提"), "确认收货").performClick();
        clickDialog("确定");
        // State 40 is the received state. Receiving this boxed order raises the medium box's
        // returnable count to 3.
        waitUntil(() -> state("P2026121000004") == 40);
        FruitBoxManageActivity boxes = Robolectric.buildActivity(FruitBoxManageActivity.class,
                new Intent(app, FruitBoxManageActivity.class)).setup().get();
        RecyclerView list = current(boxes).getView().findViewById(R.id.rv);
        waitUntil(() -> list.getAdapter().getItemCount() == 2);
        assertTrue(texts(rows(list).get(0)), texts(rows(list).get(0)).contains("剩余可退：3"));
    }

    @Test
    public void anOrderPlacedAtCheckoutIsListedAndCancelled() throws Exception {
        String sid = login("guoke", "abc123");
        // Places an order straight through the buy endpoint using the session id from login, then
        // reads the new pay_sn from the data object.
        okhttp3.Response placed = new okhttp3.OkHttpClient().newCall(new okhttp3.Request.Builder()
                .url(server.baseUrl() + "app/buy/buy?sid=" + sid + "&cart_id=1&if_cart=1&address_id=1&payment_code=alipay").build()).execute();
        String paySn = com.google.gson.JsonParser.parseString(placed.body().string()).getAsJsonObject()
                .getAsJsonObject("data").get("pay_sn").getAsString();
        RecyclerView rv = orderTab(1);
        // The unpaid tab holds the new order plus the seeded unpaid one, and the new order is the
        // first row.
        assertEquals(2, rv.getAdapter().getItemCount());
        find(rows(rv).get(0), "取消订单").performClick();
        clickDialog("确定");
        waitUntil(() -> rv.getAdapter().getItemCount() == 1);
        assertEquals(0, state(paySn));
        assertEquals(10, state("P2026121500001"));
    }

    /**
     * Returns the most recent request to this path, or null if none was made, by scanning the
     * whole log and keeping the last match.
     */
    BackendServer.Req last(String path) {
        BackendServer.Req found = null;
        for (BackendServer.Req q : server.requests) {
            if (q.path.equals(path)) {
                found = q;
            }
        }
        return found;
    }
}
