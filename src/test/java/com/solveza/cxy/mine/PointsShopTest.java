/*
 * Covers the points shop and the exchange record screens against the test server's member points,
 * exchanges and red_packets lists. openDetailFromShop opens the shop, clicks a gift by name and
 * builds the detail screen from the intent the shop fired; exchangeOne then confirms the bottom
 * sheet. addExchanges stores twenty records, so the record screens show a first page of 15 and a
 * second of 5. Both listsEachOnceAfterReturning and the retry test count server requests per path
 * to tell which page load has happened.
 */
package com.solveza.cxy.mine;

import com.solveza.cxy.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.ExchangeRecordActivity;
import com.solveza.cxy.activity.ExchangeRecordByRedBagActivity;
import com.solveza.cxy.activity.ExchangeSuccessActivity;
import com.solveza.cxy.activity.PointsShopActivity;
import com.solveza.cxy.activity.RedBagDetailActivity;
import com.solveza.cxy.adapter.ExchangeRecordAdapter;
import com.solveza.cxy.adapter.ExchangeRecordByRedBagAdapter;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Function;

/** the points shop exchanges a red packet for stored points. */
@RunWith(RobolectricTestRunner.class)
public class PointsShopTest extends AppTestBase {

    private Activity openDetailFromShop(String name, String points) throws Exception {
        Activity shop = Robolectric.buildActivity(PointsShopActivity.class).setup().get();
        View gifts = shop.findViewById(R.id.ll_gift);
        waitUntil(() -> Texts.find(gifts, name) != null);
        assertEquals(points, ((TextView) shop.findViewById(R.id.tv_point)).getText().toString());
        ((View) Texts.find(gifts, name).getParent().getParent()).performClick();
        // Robolectric does not start the next activity itself, so the intent is taken and the
        // detail screen is built from it, which carries its extras over.
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(RedBagDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(RedBagDetailActivity.class, next).setup().get();
        TextView title = detail.findViewById(R.id.tv_goods_title);
        waitUntil(() -> name.equals(title.getText().toString()));
        return detail;
    }

    private void exchangeOne(Activity detail) throws Exception {
        detail.findViewById(R.id.tv_go_exchange).performClick();
        // The latest dialog is taken to be the confirm sheet opened by the click.
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertNotNull(sheet);
        sheet.findViewById(R.id.tv_bottom_btn).performClick();
    }

    /**
     * Counts the exchange records of one member; a member with none gives 0.
     */
    private int exchanges(int memberId) {
        int n = 0;
        for (JsonElement e : server.list("exchanges")) {
            n += e.getAsJsonObject().get("member_id").getAsInt() == memberId ? 1 : 0;
        }
        return n;
    }

    /** 20 exchanges of the 5 yuan red packet: a full first page of 15 and a second of 5. */
    private void addExchanges() {
        // Ids 10 to 29 and add times one hour apart give each record a distinct point_addtime, the
        // field the duplicate check keys on.
        for (int i = 0; i < 20; i++) {
            JsonObject o = new JsonObject();
            o.addProperty("point_orderid", 10 + i);
            o.addProperty("point_ordersn", "E202612010" + (10 + i));
            o.addProperty("member_id", 1);
            o.addProperty("member_name", "guoke");
            o.addProperty("point_goodsid", 1);
            o.addProperty("point_goodsnum", 1);
            o.addProperty("point_goodspoints", 500);
            o.addProperty("point_addtime", 1764600000 + i * 3600);
            server.list("exchanges").add(o);
        }
    }

    /** Drags the view down from its top and lets go, as a pull to refresh does. */
    private static void pullDown(View view) {
        // All events share one timestamp: a down at y 10, moves in 100-pixel steps from 50 to 650,
        // then an up at 650, a 640-pixel drag in all.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        for (int y = 50; y <= 650; y += 100) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 50, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 50, 650, 0));
    }

    /**
     * Counts every recorded request to one path, failed ones included.
     */
    private long recordRequests(String path) {
        return server.requests.stream().filter(r -> r.path.equals(path)).count();
    }

    /** Both pages listed, the screen left and come back to: each record is listed once. */
    private void listsEachOnceAfterReturning(ActivityController<?> c, String path, Function<RecyclerView, List<JSONObject>> data) throws Exception {
        RecyclerView rv = c.get().findViewById(R.id.rv_main);
        // The first page holds 15 items.
        waitUntil(() -> rv.getAdapter().getItemCount() == 15);
        // Scrolling far past the end triggers the second page load, which brings the count to 20.
        rv.scrollBy(0, 100000);
        waitUntil(() -> rv.getAdapter().getItemCount() == 20);
        c.pause().resume();
        // The three requests are the first page, the second page and one reload after the pause
        // and resume.
        waitUntil(() -> recordRequests(path) == 3);
        settle();
        // Each record's add time must be new to the set, so a record listed twice fails with its
        // JSON as the message.
        Set<String> times = new HashSet<>();
        for (JSONObject o : data.apply(rv)) {
            assertTrue(o.toString(), times.add(o.optString("point_addtime")));
        }
    }

    @Test
    public void exchangeRecordsListEachOnceAfterReturning() throws Exception {
        login("guoke", "abc123");
        addExchanges();
        // Runs once per record screen: first the red packet screen filtered by pgoods_id 1, then
        // the member's own exchange list.
        listsEachOnceAfterReturning(Robolectric.buildActivity(ExchangeRecordByRedBagActivity.class,
                new Intent(app, ExchangeRecordByRedBagActivity.class).putExtra("pgoods_id", "1")).setup(),
                "app/pointmall/exchange_list_by_pgoodsid", rv -> ((ExchangeRecordByRedBagAdapter) rv.getAdapter()).data);
        listsEachOnceAfterReturning(Robolectric.buildActivity(ExchangeRecordActivity.class).setup(),
                "app/pointmall/my_point_prod_list", rv -> ((ExchangeRecordAdapter) rv.getAdapter()).data);
    }

    @Test
    public void failedRefreshAndLoadMoreCanBeRetried() throws Exception {
        login("guoke", "abc123");
        addExchanges();
        ExchangeRecordActivity records = Robolectric.buildActivity(ExchangeRecordActivity.class).setup().get();
        RecyclerView rv = records.findViewById(R.id.rv_main);
        waitUntil(() -> rv.getAdapter().getItemCount() == 15);
        String path = "app/pointmall/my_point_prod_list";
        // Request 2, the first pull-down refresh, fails; request 3, the second pull, must still be
        // sent, so a failed refresh does not block the next one.
        failOnce(path);
        pullDown(records.findViewById(R.id.xRefresh));
        waitUntil(() -> recordRequests(path) == 2);
        settle();
        pullDown(records.findViewById(R.id.xRefresh));
        waitUntil(() -> recordRequests(path) == 3);
        settle();

        // Request 4, the load-more for page two, fails; scrolling up a little and back down must
        // request again and bring the list to 20.
        failOnce(path);
        rv.scrollBy(0, 100000);
        waitUntil(() -> recordRequests(path) == 4);
        settle();
        rv.scrollBy(0, -100);
        rv.scrollBy(0, 100000);
        waitUntil(() -> rv.getAdapter().getItemCount() == 20);
    }

    @Test
    public void exchangeSpendsPointsAndGivesRedPacket() throws Exception {
        login("guoke", "abc123");
        Activity detail = openDetailFromShop("5元无门槛红包", "1200");
        int packets = server.list("red_packets").size();
        exchangeOne(detail);
        waitUntil(() -> exchanges(1) == 1);
        // The red packet costs 500 points: 1200 − 500 = 700.
        assertEquals(700, server.member(1).get("member_points").getAsInt());
        assertEquals(packets + 1, server.list("red_packets").size());
        // Uses peek rather than get, so the intent stays queued while the condition is checked
        // again.
        waitUntil(() -> {
            Intent i = shadowOf(detail).peekNextStartedActivity();
            return i != null && ExchangeSuccessActivity.class.getName().equals(i.getComponent().getClassName());
        });
    }

    @Test
    public void exchangeRefusedWhenPointsAreShort() throws Exception {
        login("xiaoli", "pass456");
        Activity detail = openDetailFromShop("5元无门槛红包", "0");
        exchangeOne(detail);
        waitUntil(() -> "积分不足".equals(ShadowToast.getTextOfLatestToast()));
        // Points stay at 0 after the refusal.
        assertEquals(0, server.member(2).get("member_points").getAsInt());
        assertEquals(1, exchanges(2));
    }
}
