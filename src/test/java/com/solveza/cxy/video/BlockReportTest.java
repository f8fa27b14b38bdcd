/*
 * drives the video tab's long-press menu against the backend while a test user is logged in. Each
 * action is checked twice, in the feed's adapter data and in the rows the server stores. Blocking
 * a video's author removes that store's videos and adds it to the black list screen. Reporting
 * goes through the reason list and the remark screen into a stored report, and asking for less
 * hides one video. A screen started by an activity is built here from the intent that activity
 * recorded.
 */
package com.solveza.cxy.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.BlackListActivity;
import com.solveza.cxy.activity.ComplainListActivity;
import com.solveza.cxy.activity.ComplainPubActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.bean.BlackNameBean;
import com.solveza.cxy.bean.ShortVideoBean;
import com.solveza.cxy.fragment.VideoFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** blocking a video's author from the feed, the black list, and reporting a video. */
@RunWith(RobolectricTestRunner.class)
public class BlockReportTest extends VideoTestBase {

    /**
     * reads the video ids from the adapter's data in order; every item must be a ShortVideoBean or
     * the cast throws.
     */
    static List<String> ids(RecyclerView rv) {
        List<String> out = new ArrayList<>();
        for (Object o : data(rv)) {
            out.add(((ShortVideoBean) o).video_id);
        }
        return out;
    }

    /** guoke logged in, MainActivity on the video tab. */
    private MainActivity videoTab() throws Exception {
        login("guoke", "abc123");
        // settling before the switch lets the activity finish its first load, and tab 1 is the
        // video tab.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.setCurrentTab(1);
        settle();
        return main;
    }

    private static RecyclerView feed(MainActivity main) {
        // the feed is the list inside the VideoListFragment, found by class in the activity's
        // fragment manager.
        return fragment(main.getSupportFragmentManager(), com.solveza.cxy.fragment.VideoListFragment.class).getView().findViewById(R.id.rv);
    }

    @Test
    public void blockAuthorThenListAndReport() throws Exception {
        MainActivity main = videoTab();
        RecyclerView rv = feed(main);
        // the first row must be bound before it can be long-pressed.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);

        // long press the first video (store 1) and block its author
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        settle();
        popup(main).findViewById(R.id.ll_block).performClick();
        // of the three videos 1001, 1002 and 1003 only 1002 remains, so the block removes every
        // video of that store, not just the pressed one.
        waitUntil(() -> ids(rv).equals(java.util.Collections.singletonList("1002")));
        // the server keeps exactly one block row from member 1 to store 1.
        assertEquals(1, rows("blocks", "member_id", 1, "to_store_id", 1).size());

        // the black list opens from the video tab's title bar
        fragment(main.getSupportFragmentManager(), VideoFragment.class).getView().findViewById(R.id.tv_black_list).performClick();
        // the activity opened from the title bar is built from the intent the main activity
        // recorded.
        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView list = black.findViewById(R.id.rv);
        waitUntil(() -> data(list).size() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        // the single entry names the blocked store.
        assertEquals("果然鲜果行", ((BlackNameBean) data(list).get(0)).to_info.store_name);

        // report the remaining video: a reason of the first type, with a remark
        waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        settle();
        popup(main).findViewById(R.id.ll_report).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        ComplainListActivity types = Robolectric.buildActivity(ComplainListActivity.class, next).setup().get();
        settle();
        RecyclerView groups = types.findViewById(R.id.rv);
        waitUntil(() -> data(groups).size() == 2 && groups.findViewHolderForAdapterPosition(0) != null);
        // each group holds its reasons in a nested list of its own.
        RecyclerView reasons = groups.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.rv_reason);
        waitUntil(() -> reasons.findViewHolderForAdapterPosition(1) != null);
        // position 1 is the second reason in the first group, and its text is what the publish
        // screen shows.
        reasons.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_reason).performClick();
        ComplainPubActivity pub = Robolectric.buildActivity(ComplainPubActivity.class, shadowOf(types).getNextStartedActivity()).setup().get();
        settle();
        assertEquals("低俗色情", text(pub, R.id.tv_reason));
        ((EditText) pub.findViewById(R.id.et_complain)).setText("画面不适");
        // the counter shows the remark's length over a limit of 200, so four characters give
        // "4/200".
        assertEquals("4/200", text(pub, R.id.tv_letter_count));
        pub.findViewById(R.id.tv_submit).performClick();
        // the stored report links member 1, reason type 12 and video 1002 with the remark.
        waitUntil(() -> rows("reports", "member_id", 1, "report_type_id", 12, "report_data_id", 1002, "report_remark", "画面不适").size() == 1);
        waitUntil(() -> toast() != null && toast().startsWith("举报成功"));
        // a successful submit shows a toast starting with the success text and finishes the
        // screen.
        assertTrue(pub.isFinishing());
    }

    @Test
    public void lessOfTheLastVideo() throws Exception {
        MainActivity main = videoTab();
        RecyclerView rv = feed(main);
        // the feed starts with three videos.
        waitUntil(() -> data(rv).size() == 3 && rv.findViewHolderForAdapterPosition(0) != null);

        // scroll to the last video and ask to see less like it
        rv.smoothScrollToPosition(2);
        settle();
        // scrolling brings the last row into view so it gets a view holder to long-press.
        waitUntil(() -> rv.findViewHolderForAdapterPosition(2) != null);
        rv.findViewHolderForAdapterPosition(2).itemView.performLongClick();
        settle();
        popup(main).findViewById(R.id.ll_less).performClick();
        // the hidden video leaves the feed, and the other two keep their order.
        waitUntil(() -> ids(rv).equals(java.util.Arrays.asList("1001", "1002")));
        settle();
        // the server records the hidden video 1003 for member 1.
        assertEquals(1, rows("video_hidden", "member_id", 1, "video_id", 1003).size());
    }
}
