/*
 * Drives the class tab of a freshly built main screen: it switches to tab 2, waits for the class
 * fragment's two first-class tabs, then reads the goods lists of the item-list fragments nested
 * under it. Every wait goes through waitFor, so the main looper's clock advances and the screens'
 * delayed loads arrive. The filter checks read the last request the backend recorded, so each
 * filter confirm must be the last request sent before its asserts.
 */
package com.solveza.cxy.catalogue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.fragment.ClassifyAllFragment;
import com.solveza.cxy.fragment.ClassifyItemListFragment;
import com.solveza.cxy.server.BackendServer;
import com.solveza.cxy.view.popwindow.FilterPopup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/**
 * the class tab lists the first classes as tabs, the goods of the chosen second class, and
 * the goods within typed price bounds.
 */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest extends CatalogueTestBase {

    @Test
    public void classesAndTheirGoods() throws Exception {
        pauseFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Tab index 2 is the class tab; fragment() searches child fragments as well, so it finds
        // the class fragment wherever the main screen nests it.
        main.setCurrentTab(2);
        ClassifyAllFragment all = fragment(main.getSupportFragmentManager(), ClassifyAllFragment.class);
        TabLayout tabs = all.getView().findViewById(R.id.tab_layout);
        // Two tabs means both first classes have come back from the server; looking up the nested
        // item-list fragment before this could find none.
        waitFor(() -> tabs.getTabCount() == 2);

        // the first class 水果 opens on 全部: every fruit
        ClassifyItemListFragment fruit = fragment(all.getChildFragmentManager(), ClassifyItemListFragment.class);
        View page = fruit.getView();
        RecyclerView rv_goods = page.findViewById(R.id.rv_goods);
        // names() reads the adapter's data rather than the laid-out rows, so 3 counts every fruit
        // under 全部, including rows scrolled out of view.
        waitFor(() -> names(rv_goods).size() == 3);
        assertTrue(names(rv_goods).containsAll(Arrays.asList("红富士苹果", "阿克苏冰糖心苹果", "赣南脐橙")));
        assertTrue(texts(page).contains("苹果") && texts(page).contains("柑橘"));

        // choosing 柑橘 lists the oranges only
        clickRow(find(page, "柑橘"));
        // find() returns the shown 柑橘 text and clickRow() climbs to its row in the second-class
        // list; afterwards the goods list must be exactly the one orange.
        waitFor(() -> names(rv_goods).equals(Arrays.asList("赣南脐橙")));

        // tapping the second class tab 蔬菜 opens the vegetables
        tabs.getTabAt(1).view.performClick();
        // settle() lets the pager finish switching pages before the selected tab and the second
        // page's fragment are read.
        settle();
        assertEquals(1, tabs.getSelectedTabPosition());
        // Index 1 of the child fragments is taken as the vegetable page, which holds as long as
        // the pager adds its page fragments in tab order.
        View veg = all.getChildFragmentManager().getFragments().get(1).getView();
        RecyclerView rv_veg = veg.findViewById(R.id.rv_goods);
        waitFor(() -> names(rv_veg).size() == 2);

        // the filter's typed bounds 10..5 are sent swapped: only the 6.50 cabbage is left
        veg.findViewById(R.id.ll_filter).performClick();
        // The popup is found by walking the window's decor view, because it is not inside the
        // page's own view tree.
        waitFor(() -> !views(main.getWindow().getDecorView(), FilterPopup.class).isEmpty());
        FilterPopup popup = views(main.getWindow().getDecorView(), FilterPopup.class).get(0);
        ((EditText) popup.findViewById(R.id.et_start_goods_price)).setText("10");
        ((EditText) popup.findViewById(R.id.et_end_goods_price)).setText("5");
        popup.findViewById(R.id.tv_confirm).performClick();
        waitFor(() -> names(rv_veg).equals(Arrays.asList("有机小白菜")));
        // With 10 typed as the start and 5 as the end, the request must carry start 5 and end 10:
        // the lower number always goes out as the start.
        BackendServer.Req last = server.requests.get(server.requests.size() - 1);
        assertEquals("app/goods/goods_list", last.path);
        assertEquals("5", last.param("start_goods_price"));
        assertEquals("10", last.param("end_goods_price"));

        // opened again on 5..10, the end typed first and then the start: 11..20 is sent as typed
        veg.findViewById(R.id.ll_filter).performClick();
        // The first popup can still be in the window, so the second one is told apart by identity.
        waitFor(() -> views(main.getWindow().getDecorView(), FilterPopup.class).stream().anyMatch(p -> p != popup));
        FilterPopup again = views(main.getWindow().getDecorView(), FilterPopup.class).stream().filter(p -> p != popup).findFirst().get();
        ((EditText) again.findViewById(R.id.et_end_goods_price)).setText("20");
        ((EditText) again.findViewById(R.id.et_start_goods_price)).setText("11");
        again.findViewById(R.id.tv_confirm).performClick();
        // Waiting for the list to differ from the lone cabbage shows the new request has been
        // answered; 11..20 then leaves only the potato.
        waitFor(() -> !names(rv_veg).equals(Arrays.asList("有机小白菜")));
        last = server.requests.get(server.requests.size() - 1);
        assertEquals("app/goods/goods_list", last.path);
        assertEquals("11", last.param("start_goods_price"));
        assertEquals("20", last.param("end_goods_price"));
        assertEquals(Arrays.asList("黄心土豆"), names(rv_veg));
    }
}
