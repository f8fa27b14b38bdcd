package com.solveza.cxy.catalogue;

import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.fragment.ClassifyAllFragment;
import com.solveza.cxy.fragment.ClassifyItemListFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** J13: the class tab lists the first classes as tabs and the goods of the chosen second class. */
@RunWith(RobolectricTestRunner.class)
public class ClassifyTest extends CatalogueTestBase {

    @Test
    public void classesAndTheirGoods() throws Exception {
        pauseFrames();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.setCurrentTab(2);
        ClassifyAllFragment all = fragment(main.getSupportFragmentManager(), ClassifyAllFragment.class);
        TabLayout tabs = all.getView().findViewById(R.id.tab_layout);
        waitFor(() -> tabs.getTabCount() == 2);

        // the first class 水果 opens on 全部: every fruit
        ClassifyItemListFragment fruit = fragment(all.getChildFragmentManager(), ClassifyItemListFragment.class);
        View page = fruit.getView();
        RecyclerView rv_goods = page.findViewById(R.id.rv_goods);
        waitFor(() -> names(rv_goods).size() == 3);
        assertTrue(names(rv_goods).containsAll(Arrays.asList("红富士苹果", "阿克苏冰糖心苹果", "赣南脐橙")));
        assertTrue(texts(page).contains("苹果") && texts(page).contains("柑橘"));

        // choosing 柑橘 lists the oranges only
        clickRow(find(page, "柑橘"));
        waitFor(() -> names(rv_goods).equals(Arrays.asList("赣南脐橙")));
    }
}
