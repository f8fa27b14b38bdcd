/*
 * Checks shop pages against the test server. For shop 1 it covers the header, goods grouped into
 * lists, the video tab, collecting the shop, the info page and the share image; it also covers
 * shop 2's smaller catalogue, an unknown shop id and a shop with no goods groups that pages its
 * goods. Each test opens ShopNewActivity directly with only a store_id extra. It then waits for
 * the server's data to reach the fragments' lists, text views, toasts and stored rows. The paging
 * test edits the server's tables before the page opens, so the page loads the changed data.
 */
package com.solveza.cxy.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.ShopInfoActivity;
import com.solveza.cxy.activity.ShopNewActivity;
import com.solveza.cxy.activity.ShopShareImgActivity;
import com.solveza.cxy.bean.ShopGoodsBean;
import com.solveza.cxy.bean.ShortVideoBean;
import com.solveza.cxy.bean.StoreDetailBean;
import com.solveza.cxy.fragment.StoreGoodsFragment;
import com.solveza.cxy.fragment.StoreVideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** a shop page with its goods and videos, its info page, collecting it and its share image. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShopTest extends VideoTestBase {

    /**
     * Puts only store_id in the intent and returns the activity after Robolectric has run it
     * through setup.
     */
    private ShopNewActivity open(String storeId) {
        // as ShopNewActivity.startActivity builds it (goods detail, cart, feed)
        Intent intent = new Intent(app, ShopNewActivity.class).putExtra("store_id", storeId);
        return Robolectric.buildActivity(ShopNewActivity.class, intent).setup().get();
    }

    /**
     * Flattens every group's goods_list in adapter order and keeps duplicates, so a product in two
     * groups is named twice. For shop 1 this gives 2 + 2 + 3 = 7 names. Each adapter item must be
     * a ListTypeBean, or the cast throws.
     */
    private static List<String> goodsNames(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Object o : data(rv)) {
            for (ShopGoodsBean g : ((StoreDetailBean.ListTypeBean) o).goods_list) {
                out.add(g.goods_name);
            }
        }
        return out;
    }

    @Test
    public void shopPageGoodsVideosInfoCollectAndShareImage() throws Exception {
        login("guoke", "abc123");
        ShopNewActivity shop = open("1");
        waitUntil(() -> "果然鲜果行".equals(text(shop, R.id.tv_shop_name)));
        // Only checks that the on-sale text contains the digit 3, whatever wording surrounds it.
        assertTrue(text(shop, R.id.tv_onsale).contains("3"));
        RecyclerView goods = fragment(shop.getSupportFragmentManager(), StoreGoodsFragment.class).getView().findViewById(R.id.rv);
        // Three adapter items means three groups, not three goods.
        waitUntil(() -> data(goods).size() == 3);
        // groups: two best sellers, two newest, then all three
        assertEquals(7, goodsNames(goods).size());
        // Indexes 4 to 6 are the third group, which holds all three goods.
        assertTrue(goodsNames(goods).subList(4, 7).containsAll(java.util.Arrays.asList("红富士苹果", "阿克苏冰糖心苹果", "赣南脐橙")));
        // the video tab loads when it is shown
        shop.setTab(1);
        RecyclerView videos = fragment(shop.getSupportFragmentManager(), StoreVideoFragment.class).getView().findViewById(R.id.rv_video);
        waitUntil(() -> data(videos).size() == 2);
        // The first video in the shop's tab is 1001.
        assertEquals("1001", ((ShortVideoBean) data(videos).get(0)).video_id);

        // collect, then the info page shows the shop and its favourite state
        shop.findViewById(R.id.iv_collect).performClick();
        // The collect is stored as type "store" with id 1 for member 1; the toast is checked only
        // after the row exists.
        waitUntil(() -> rows("collects", "member_id", 1, "type", "store", "id", 1).size() == 1);
        waitUntil(() -> "收藏成功".equals(toast()));
        shop.findViewById(R.id.ll_head_shop_info).performClick();
        // The click must start the info page; the info activity is built from that very intent.
        Intent next = shadowOf(shop).getNextStartedActivity();
        assertEquals(ShopInfoActivity.class.getName(), next.getComponent().getClassName());
        ShopInfoActivity info = Robolectric.buildActivity(ShopInfoActivity.class, next).setup().get();
        settle();
        assertEquals("滨江路12号", text(info, R.id.tv_shop_address));
        // "3种" matches the shop's three goods.
        assertEquals("3种", text(info, R.id.tv_sale_count));
        assertEquals("98%", text(info, R.id.tv_quality));

        // share image: from the share popup's save-to-phone entry
        shop.findViewById(R.id.iv_right).performClick();
        settle();
        // The save-to-phone entry is looked up from the activity here, whereas SocialShareTest
        // reaches the same entry through popup(shop).
        shop.findViewById(R.id.ll_bendi).performClick();
        next = shadowOf(shop).getNextStartedActivity();
        ShopShareImgActivity img = Robolectric.buildActivity(ShopShareImgActivity.class, next).setup().get();
        settle();
        assertEquals("果然鲜果行", text(img, R.id.tv_shop_name));
        img.findViewById(R.id.tv_save).performClick();
        waitUntil(() -> "图片保存成功".equals(toast()));
        // A successful save both toasts and closes the share-image page.
        assertTrue(img.isFinishing());

        // a second shop: one group of two goods, one video
        ShopNewActivity shop2 = open("2");
        waitUntil(() -> "绿野菜园".equals(text(shop2, R.id.tv_shop_name)));
        RecyclerView goods2 = fragment(shop2.getSupportFragmentManager(), StoreGoodsFragment.class).getView().findViewById(R.id.rv);
        // Waits on the flattened names rather than the adapter size, since it is the goods that
        // number two.
        waitUntil(() -> goodsNames(goods2).size() == 2);
        shop2.setTab(1);
        RecyclerView videos2 = fragment(shop2.getSupportFragmentManager(), StoreVideoFragment.class).getView().findViewById(R.id.rv_video);
        waitUntil(() -> data(videos2).size() == 1);
    }

    @Test
    public void unknownShopIsRefused() throws Exception {
        // Store 99 is not on the server, so a toast is expected and the name view must stay empty.
        ShopNewActivity shop = open("99");
        waitUntil(() -> "店铺不存在".equals(toast()));
        assertEquals("", text(shop, R.id.tv_shop_name));
    }

    @Test
    public void shopWithoutGoodsGroupsLoadsMore() throws Exception {
        // shop 2 shows no goods groups, and has 16 goods: the second page holds the last
        server.find("store_extra", "store_id", "2").add("store_list_types", new JsonArray());
        // Adds 14 copies of goods 201 with ids 301 to 314 and names 小白菜1 to 小白菜14, bringing shop 2
        // to 16 goods. deepCopy keeps the original row unchanged.
        for (int i = 1; i <= 14; i++) {
            JsonObject g = server.find("goods", "goods_id", "201").deepCopy();
            g.addProperty("goods_id", 300 + i);
            g.addProperty("goods_name", "小白菜" + i);
            server.list("goods").add(g);
        }
        ShopNewActivity shop = open("2");
        waitUntil(() -> "绿野菜园".equals(text(shop, R.id.tv_shop_name)));
        View page = fragment(shop.getSupportFragmentManager(), StoreGoodsFragment.class).getView();
        RecyclerView goods = page.findViewById(R.id.rv);
        // Load-more is only triggered once the list has an adapter from the first page.
        waitUntil(() -> goods.getAdapter() != null);
        SmartRefreshLayout refreshLayout = page.findViewById(R.id.refreshLayout);
        // autoLoadMore returns whether a load was started, so this waits until the layout accepts
        // one.
        waitUntil(refreshLayout::autoLoadMore);
        // After the load, the list must hold exactly the single good of the second page.
        waitUntil(() -> goodsNames(goods).equals(java.util.Collections.singletonList("小白菜14")));
    }
}
