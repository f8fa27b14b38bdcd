/*
 * Checks catalogue rules through the real screens against the fake server. The list test adds
 * twenty apples so the fruit list needs two pages of 15, then re-sorts by sales and by price and
 * checks the order. The search test checks a saved history word is shown, an empty word is refused
 * and clearing empties the stored history. The last test checks a sold-out item hides its buy bar
 * and a guest tapping collect is sent to login with nothing stored.
 */
package com.solveza.cxy.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.activity.SearchActivity;
import com.solveza.cxy.bean.SearchHistoryBean;
import com.solveza.cxy.bean.ShopGoodsBean;
import com.solveza.cxy.fragment.ClassifyItemListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The rules the catalogue rests on: list order and pages, search history, stock and login. */
@RunWith(RobolectricTestRunner.class)
public class CatalogueRulesTest extends CatalogueTestBase {

    /**
     * Reads the goods ids in the order the adapter holds them.
     */
    private static List<Integer> ids(RecyclerView rv) {
        List<Integer> out = new ArrayList<>();
        for (Object o : ((BaseQuickAdapter<?, ?>) rv.getAdapter()).getData()) {
            out.add(((ShopGoodsBean) o).goods_id);
        }
        return out;
    }

    @Test
    public void goodsListPagesAndSorts() throws Exception {
        // 20 more apples: 22 in the class, pages of 15
        for (int i = 1; i <= 20; i++) {
            // A deep copy of goods 101, so the edits below leave 101 unchanged.
            JsonObject g = server.find("goods", "goods_id", "101").deepCopy();
            // New ids run 301 to 320.
            g.addProperty("goods_id", 300 + i);
            g.addProperty("goods_name", "苹果" + i);
            // Price is 10 + (i × 7) % 20; for example i = 1 gives 17.00, and only i = 20 gives 0
            // and so 10.00, the cheapest new apple.
            g.addProperty("goods_price", String.format("%d.00", 10 + (i * 7) % 20));
            // Sales equal i, so 320 sold 20, the most of the new apples.
            g.addProperty("goods_salenum", i);
            server.list("goods").add(g);
        }
        pauseFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurrentTab(2);
        settle();
        ClassifyItemListFragment fruit = fragment(main.getSupportFragmentManager(), ClassifyItemListFragment.class);
        RecyclerView rv_goods = fruit.getView().findViewById(R.id.rv_goods);
        // 全部 of 水果: 22 apples and the orange, 15 a page; pulling up loads the next page
        waitFor(() -> rv_goods.getAdapter() != null && rv_goods.getAdapter().getItemCount() == 15);
        SmartRefreshLayout refreshLayout = fruit.getView().findViewById(R.id.refreshLayout);
        waitFor(refreshLayout::autoLoadMore);
        waitFor(() -> rv_goods.getAdapter().getItemCount() == 23);
        // All 23 ids differ, so the second page adds goods rather than repeating the first.
        assertEquals(23, new java.util.HashSet<>(ids(rv_goods)).size());

        // sales: most sold first (101 sold 320, 103 260, 102 180, then the new ones)
        fruit.getView().findViewById(R.id.tv_sale_amount).performClick();
        // 101 leads in both orders, so waiting for 103 in second place marks the re-sorted first
        // page.
        waitFor(() -> ids(rv_goods).size() == 15 && ids(rv_goods).get(1) == 103);
        // 320 follows the three older apples, having sold 20.
        assertEquals(Arrays.asList(101, 103, 102, 320), ids(rv_goods).subList(0, 4));

        // price: the first tap sorts up, the second down
        fruit.getView().findViewById(R.id.ll_bundle_price).performClick();
        // Sorting up puts 320 first at 10.00; sorting down puts 102 first.
        waitFor(() -> ids(rv_goods).get(0) == 320);
        fruit.getView().findViewById(R.id.ll_bundle_price).performClick();
        waitFor(() -> ids(rv_goods).get(0) == 102);
    }

    @Test
    public void searchHistoryIsClearedAndAnEmptyWordIsRefused() throws Exception {
        SearchHistoryBean old = new SearchHistoryBean();
        old.keyWord = "橙子";
        old.date = new java.util.Date();
        // Saves the word, or updates the row if that word is already stored.
        old.saveOrUpdate("keyWord=?", "橙子");
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, SearchTest.searchIntent()).setup().get();
        settle();
        assertTrue(texts(activity.findViewById(R.id.flex_search)).contains("橙子"));

        // An empty word only toasts and starts no results screen.
        SearchTest.search(activity, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());

        activity.findViewById(R.id.iv_clear).performClick();
        // Confirming the dialog must empty the stored history and hide the history title.
        find(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView(), "确认").performClick();
        assertTrue(LitePal.select().find(SearchHistoryBean.class).isEmpty());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_history_title).getVisibility());
    }

    @Test
    public void soldOutGoodsCannotBeBoughtAndGuestsCannotCollect() throws Exception {
        login("guoke", "abc123");
        GoodsDetailActivity orange = GoodsDetailTest.open(103);
        TextView state = orange.findViewById(R.id.limit_count_state_bottom_tv);
        // The orange, 103, shows as sold out and its buy bar is hidden.
        waitFor(() -> "已售罄".equals(state.getText().toString()));
        assertEquals(View.GONE, orange.findViewById(R.id.add_buy_ll).getVisibility());

        // An empty session makes the next screen a guest's.
        com.solveza.cxy.util.CartUtil.saveSessionId(app, "");
        GoodsDetailActivity apple = GoodsDetailTest.open(101);
        TextView goods_name_tv = apple.findViewById(R.id.goods_name_tv);
        waitFor(() -> goods_name_tv.getText().toString().endsWith("红富士苹果"));
        // Drains the started-screen queue, so the check below sees only what the collect tap
        // started.
        shadowOf(apple).getNextStartedActivity();
        apple.findViewById(R.id.love_rl).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(apple).getNextStartedActivity().getComponent().getClassName());
        settle();
        // Nothing is stored in the server's collect list for the guest.
        assertTrue(server.list("collects").size() == 0);
    }
}
