/*
 * Opens the detail of goods 101 through GoodsDetailTest.open, waits for its comment summary, taps
 * it, and builds the comment screen from the intent Robolectric recorded. The comment pages are
 * then read through the ViewPager's adapter, page 0 for all kinds and page 3 for bad comments.
 */
package com.solveza.cxy.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsCommentActivity;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.fragment.GoodsCommentFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * the detail's comment summary opens the comment screen; it shows the counts per kind and
 * each tab the comments of its kind.
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsCommentTest extends CatalogueTestBase {

    @Test
    public void tabsShowCommentsByKind() throws Exception {
        // the goods detail's comment summary opens the comment screen
        GoodsDetailActivity detail = GoodsDetailTest.open(101);
        View ll_comment_title = detail.findViewById(R.id.ll_comment_title);
        // texts() joins each shown text with a trailing '|'; 3 comments with one good one gives
        // the 33% rate.
        waitFor(() -> texts(ll_comment_title).equals("商品评价(3)|好评率33%|"));
        ll_comment_title.performClick();
        Intent intent = shadowOf(detail).getNextStartedActivity();
        assertEquals(GoodsCommentActivity.class.getName(), intent.getComponent().getClassName());
        // Robolectric only records the started intent, so the comment screen is built from it to
        // receive the same extras.
        GoodsCommentActivity activity = Robolectric.buildActivity(GoodsCommentActivity.class, intent).setup().get();
        assertEquals("商品评论", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        assertTrue(texts(activity.findViewById(R.id.tab_search)).contains("差评(1)"));

        ViewPager vp = activity.findViewById(R.id.vp);
        // Page 0 lists every kind, so the bad comment and the others must all appear there.
        View all = ((GoodsCommentFragment) ((androidx.fragment.app.FragmentPagerAdapter) vp.getAdapter()).getItem(0)).getView();
        waitFor(() -> texts(all).contains("有两个坏了"));
        assertTrue(texts(all).contains("苹果很甜，包装很好") && texts(all).contains("个头偏小"));

        // settle() lets the pager attach page 3 before its fragment's view is read; it must hold
        // the one bad comment and none of the others.
        vp.setCurrentItem(3);
        settle();
        View bad = ((GoodsCommentFragment) ((androidx.fragment.app.FragmentPagerAdapter) vp.getAdapter()).getItem(3)).getView();
        waitFor(() -> texts(bad).contains("有两个坏了"));
        assertFalse(texts(bad).contains("个头偏小"));
    }
}
