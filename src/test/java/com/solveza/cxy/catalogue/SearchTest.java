/*
 * Covers the search screen and the result screen. search() types a word and presses enter; the
 * result screen is built from the recorded intent, or from searchIntent() plus a word, and shows
 * goods and shop tabs in a ViewPager. The first test also reads the word back from the LitePal
 * history; the second pages through a shop list with one failed load in between.
 */
package com.solveza.cxy.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.SearchActivity;
import com.solveza.cxy.activity.SearchResultActivity;
import com.solveza.cxy.adapter.ShopListAdapter;
import com.solveza.cxy.bean.SearchHistoryBean;
import com.solveza.cxy.bean.StoreInfoBean;
import com.solveza.cxy.fragment.SearchGoodsFragment;
import com.solveza.cxy.fragment.SearchShopFragment;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/** a search word opens the goods and shops that match it and is kept in the history. */
@RunWith(RobolectricTestRunner.class)
public class SearchTest extends CatalogueTestBase {

    /** Types the word into the search box and presses enter, as the keyboard would. */
    static void search(android.app.Activity activity, String word) {
        EditText et_input = activity.findViewById(R.id.et_input);
        // The box gets the window's focus first, as a tap on it would, and only the enter key's
        // ACTION_DOWN is sent.
        focus(activity, et_input);
        et_input.setText(word);
        et_input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
    }

    static Intent searchIntent() {
        return new Intent().putExtra("page", "HomeAppbarFragment");
    }

    @Test
    public void searchShowsGoodsAndShopsAndKeepsTheWord() throws Exception {
        SearchActivity activity = Robolectric.buildActivity(SearchActivity.class, searchIntent()).setup().get();
        // Waiting for the hot ranking shows the screen has loaded before the search is made.
        waitFor(() -> texts(activity.findViewById(R.id.rv_hot_rank_list)).contains("有机小白菜"));
        search(activity, "苹果");
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SearchResultActivity.class.getName(), next.getComponent().getClassName());
        // The word is stored in the LitePal history at once, as the first row.
        assertEquals("苹果", LitePal.select().find(SearchHistoryBean.class).get(0).keyWord);

        // Built from the recorded intent so the search word extra reaches the result screen.
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class, next).setup().get();
        SearchGoodsFragment goods = fragment(result.getSupportFragmentManager(), SearchGoodsFragment.class);
        RecyclerView rv_goods = goods.getView().findViewById(R.id.rv_goods);
        // Two apples match the word, counted from the adapter's data.
        waitFor(() -> names(rv_goods).size() == 2);
        assertTrue(names(rv_goods).containsAll(Arrays.asList("红富士苹果", "阿克苏冰糖心苹果")));

        ((ViewPager) result.findViewById(R.id.vp)).setCurrentItem(1);
        // Page 1 is the shop tab; only the shop whose name matches the word may appear.
        SearchShopFragment shops = fragment(result.getSupportFragmentManager(), SearchShopFragment.class);
        waitFor(() -> texts(shops.getView()).contains("果然鲜果行"));
        assertFalse(texts(shops.getView()).contains("绿野菜园"));

        // the next visit shows the word under the history
        SearchActivity again = Robolectric.buildActivity(SearchActivity.class, searchIntent()).setup().get();
        // settle() lets the new search screen fill its history list before it is read.
        settle();
        assertTrue(texts(again.findViewById(R.id.flex_search)).contains("苹果"));
    }

    @Test
    public void shopsOfAFailedLoadMoreComeWithTheNext() throws Exception {
        // 果然鲜果行 and 20 more 鲜果 shops: 15 a page
        for (int i = 0; i < 20; i++) {
            // Each copy of the first store gets its own store_id (100 to 119) and name; with the
            // original that is 21 matching shops, so a first page of 15 and a second of 6.
            JsonObject store = server.list("stores").get(0).getAsJsonObject().deepCopy();
            store.addProperty("store_id", 100 + i);
            store.addProperty("store_name", "鲜果铺" + i);
            server.list("stores").add(store);
        }
        SearchResultActivity result = Robolectric.buildActivity(SearchResultActivity.class,
                searchIntent().putExtra(SearchResultActivity.SEARCH_WORD, "鲜果")).setup().get();
        ((ViewPager) result.findViewById(R.id.vp)).setCurrentItem(1);
        SearchShopFragment shops = fragment(result.getSupportFragmentManager(), SearchShopFragment.class);
        RecyclerView rv_shop = shops.getView().findViewById(R.id.rv_shop);
        // The first page is full at 15 shops.
        waitFor(() -> rv_shop.getAdapter().getItemCount() == 15);
        SmartRefreshLayout refreshLayout = shops.getView().findViewById(R.id.refreshLayout);
        // the first pull-up fails; the next one, once it has ended, asks for page 2 again
        failOnce("app/goods/search_store");
        // autoLoadMore() returns whether it started a load, so waitFor retries until it does; the
        // first load fails and the second asks for page 2 again.
        waitFor(refreshLayout::autoLoadMore);
        waitFor(refreshLayout::autoLoadMore);
        // 15 from page 1 plus 6 from page 2 gives 21.
        waitFor(() -> rv_shop.getAdapter().getItemCount() == 21);
        Set<String> names = new HashSet<>();
        for (StoreInfoBean store : ((ShopListAdapter) rv_shop.getAdapter()).getData()) {
            names.add(store.store_name);
        }
        // 21 distinct names shows no shop was repeated or lost across the failed load.
        assertEquals(21, names.size());
    }
}
