package com.solveza.cxy.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.module.home.fragment.HomeAppbarFragment;
import com.solveza.cxy.module.home.view.GridGoodsView;
import com.solveza.cxy.module.home.widget.HomeCartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** the home tab shows the index modules and adds goods to the cart from a goods card. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest extends CatalogueTestBase {

    /** The home tab of a fresh main screen, once its modules are shown. */
    private HomeAppbarFragment openHome() throws Exception {
        pauseFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        HomeAppbarFragment home = fragment(main.getSupportFragmentManager(), HomeAppbarFragment.class);
        waitFor(() -> home.hasInitData && texts(home.getView()).contains("有机小白菜"));
        return home;
    }

    @Test
    public void showsModulesAndAddsToCart() throws Exception {
        login("guoke", "abc123");
        HomeAppbarFragment home = openHome();
        String shown = texts(home.getView());
        // channel names, the goods cards and the tab pages of the last module
        assertTrue(shown, shown.contains("新鲜水果") && shown.contains("时令蔬菜"));
        assertTrue(shown, shown.contains("红富士苹果") && shown.contains("赣南脐橙"));
        assertTrue(shown, shown.contains("水果") && shown.contains("蔬菜"));

        // the general list is a two-column grid: 101, 201, 103 each with its cart button
        List<GridGoodsView> cards = views(home.getView(), GridGoodsView.class);
        assertEquals(3, cards.size());
        int apples = cartNum(1, 101);
        views(cards.get(0), HomeCartView.class).get(0).performClick();
        waitFor(() -> cartNum(1, 101) == apples + 1);
        views(cards.get(0), HomeCartView.class).get(0).performClick();
        waitFor(() -> cartNum(1, 101) == apples + 2);

        // 赣南脐橙 is out of stock: the card shows it sold out and the cart refuses it
        View soldOut = cards.get(2).findViewById(com.solveza.cxy.R.id.iv_sales_out);
        assertEquals(View.VISIBLE, soldOut.getVisibility());
        int oranges = cartNum(1, 103);
        views(cards.get(2), HomeCartView.class).get(0).performClick();
        waitFor(() -> "商品已售罄".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(oranges, cartNum(1, 103));
    }

    @Test
    public void bannerWithoutSettingStillShowsTheHome() throws Exception {
        // the banner module comes without its setting object: the default speed is used
        server.find("home_modules", "module_type", "banner").remove("setting");
        HomeAppbarFragment home = openHome();
        String shown = texts(home.getView());
        assertTrue(shown, shown.contains("红富士苹果") && shown.contains("赣南脐橙"));
        assertEquals(3, views(home.getView(), GridGoodsView.class).size());
        assertFalse(home.getView().findViewById(com.solveza.cxy.R.id.rl_net_error).isShown());
    }
}
