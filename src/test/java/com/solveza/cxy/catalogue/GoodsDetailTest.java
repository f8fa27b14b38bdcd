/*
 * Opens the goods detail screen for a goods id and checks its effects on the server's browses,
 * collects and carts lists. open() is static so GoodsCommentTest can reuse it; the first test logs
 * in first so the records belong to member 1.
 */
package com.solveza.cxy.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** the goods detail records the visit, collects and uncollects, and adds to the cart. */
@RunWith(RobolectricTestRunner.class)
public class GoodsDetailTest extends CatalogueTestBase {

    /**
     * Passes the goods id and the page extra, and runs setup() so the activity is resumed and
     * starts its loads.
     */
    static GoodsDetailActivity open(int goodsId) {
        Intent intent = new Intent().putExtra("goods_id", goodsId).putExtra("page", "HomeAppbarFragment");
        return Robolectric.buildActivity(GoodsDetailActivity.class, intent).setup().get();
    }

    @Test
    public void browseCollectAndAddToCart() throws Exception {
        login("guoke", "abc123");
        GoodsDetailActivity detail = open(101);
        TextView goods_name_tv = detail.findViewById(R.id.goods_name_tv);
        waitFor(() -> goods_name_tv.getText().toString().endsWith("红富士苹果"));
        // Opening the detail must write exactly one visit record for goods 101, owned by the
        // logged-in member 1.
        waitFor(() -> rows("browses", "goods_id", 101).size() == 1);
        assertEquals(1, rows("browses", "goods_id", 101).get(0).get("member_id").getAsInt());

        View image_collection = detail.findViewById(R.id.image_collection);
        detail.findViewById(R.id.love_rl).performClick();
        // The wait needs both the stored collect, keyed by the goods id in its id field, and the
        // success toast.
        waitFor(() -> rows("collects", "id", 101).size() == 1 && "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(image_collection.isSelected());
        // A second tap on the same button uncollects: the heart is cleared and the stored row is
        // removed.
        detail.findViewById(R.id.love_rl).performClick();
        waitFor(() -> !image_collection.isSelected());
        assertTrue(rows("collects", "id", 101).isEmpty());

        detail.findViewById(R.id.add_cart_tv).performClick();
        // settle() lets the buy panel appear before the count is typed and confirmed.
        settle();
        ((EditText) detail.findViewById(R.id.buy_count_et)).setText("3");
        detail.findViewById(R.id.buy_confirm_btn).performClick();
        waitFor(() -> cartNum(1, 101) == 3);
    }

    @Test
    public void goodsWithAHalfStarAverageOpens() throws Exception {
        // 有机小白菜 has one 5-star comment; a 4-star one makes the average 4.50
        JsonObject comment = server.list("goods_comments").get(3).getAsJsonObject().deepCopy();
        comment.addProperty("geval_id", 5);
        comment.addProperty("geval_scores", 4);
        server.list("goods_comments").add(comment);
        GoodsDetailActivity detail = open(201);
        TextView goods_name_tv = detail.findViewById(R.id.goods_name_tv);
        waitFor(() -> goods_name_tv.getText().toString().endsWith("有机小白菜"));
    }
}
