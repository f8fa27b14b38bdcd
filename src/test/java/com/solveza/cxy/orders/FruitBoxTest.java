/*
 * Opens the fruit box screen as a logged-in member and checks its two pager tabs: the first lists
 * the boxes that can be returned and the second lists the return records. Each list is read from
 * whichever tab fragment is resumed. The pager therefore has to be switched and settled before the
 * second list is looked up.
 */
package com.solveza.cxy.orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.FruitBoxManageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** the boxes the member can return (held less those applied for) and the return records. */
@RunWith(RobolectricTestRunner.class)
public class FruitBoxTest extends OrdersTestBase {

    @Test
    public void boxesAndReturnRecords() throws Exception {
        login("guoke", "abc123");
        FruitBoxManageActivity activity = Robolectric.buildActivity(FruitBoxManageActivity.class,
                new Intent(app, FruitBoxManageActivity.class)).setup().get();
        RecyclerView boxes = current(activity).getView().findViewById(R.id.rv);
        // The list fills from the server asynchronously, so the test waits for both box rows
        // before it reads any text.
        waitUntil(() -> boxes.getAdapter().getItemCount() == 2);
        String shown = texts(boxes);
        assertTrue(shown, shown.contains("中号果箱") && shown.contains("剩余可退：2") && shown.contains("可退筐额：4.00元")
                && shown.contains("可退筐额：7.00元"));

        ((ViewPager) activity.findViewById(R.id.vp_box)).setCurrentItem(1);
        // Switching the page resumes the other fragment. Settling runs that change, so current
        // returns the records tab rather than the boxes tab.
        settle();
        RecyclerView records = current(activity).getView().findViewById(R.id.rv);
        waitUntil(() -> records.getAdapter().getItemCount() == 2);
        String history = texts(rows(records).get(0));
        assertTrue(history, history.contains("备注：放在门口") && history.contains("大号果箱"));
        assertEquals(2, rows(records).size());
    }
}
