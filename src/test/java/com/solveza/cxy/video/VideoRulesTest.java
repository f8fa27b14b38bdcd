/*
 * Checks rules that the video screens keep against the test server: a second like removes the
 * first, a blank comment is refused, and blocking a store hides its videos until it is unblocked.
 * It also checks that a report made with a group name rather than one of its reasons is refused,
 * and that the watch red bag pays only after the time is reached and only once a day. Each test
 * logs in as guoke, member 1, and reads the results from the server's lists and rows as well as
 * from views and toasts.
 */
package com.solveza.cxy.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.BlackListActivity;
import com.solveza.cxy.activity.ComplainListActivity;
import com.solveza.cxy.activity.ComplainPubActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.activity.VodPlayerListActivity;
import com.solveza.cxy.fragment.VideoListFragment;
import com.solveza.cxy.util.CartUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Rules: a second like undoes the first, empty comments, block then unblock, a report needs a type, one watch reward a day. */
@RunWith(RobolectricTestRunner.class)
public class VideoRulesTest extends VideoTestBase {

    /**
     * Switches an already set-up main screen to tab 1 and waits until row 0 is bound.
     */
    RecyclerView feed(MainActivity main) throws Exception {
        main.setCurrentTab(1);
        settle();
        RecyclerView rv = fragment(main.getSupportFragmentManager(), VideoListFragment.class).getView().findViewById(R.id.rv);
        waitUntil(() -> rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    @Test
    public void likingTwiceUndoesTheLike() throws Exception {
        login("guoke", "abc123");
        // Positions 0 and 1 of player list "1" hold videos 1001 and 1003, as chosen on the next
        // line.
        for (int position = 0; position < 2; position++) {
            String videoId = position == 0 ? "1001" : "1003";
            VodPlayerListActivity player = openPlayer("1", position);
            View row = ((RecyclerView) player.findViewById(R.id.rv)).findViewHolderForAdapterPosition(position).itemView;
            // Records the shown count so the test only needs the number to change and then come
            // back, whatever its value.
            String before = text(row, R.id.tv_like_num);
            row.findViewById(R.id.ll_like).performClick();
            waitUntil(() -> rows("likes", "member_id", 1, "video_id", videoId).size() == 1);
            waitUntil(() -> !before.equals(text(row, R.id.tv_like_num)));
            row.findViewById(R.id.ll_like).performClick();
            // The second tap must delete the like row, not add another one.
            waitUntil(() -> rows("likes", "member_id", 1, "video_id", videoId).isEmpty());
            waitUntil(() -> before.equals(text(row, R.id.tv_like_num)));
        }
        // xiaoli's likes stay
        assertEquals(2, rows("likes", "member_id", 2).size());
    }

    @Test
    public void emptyCommentIsRefused() throws Exception {
        login("guoke", "abc123");
        // Player list "2" opens on a video that already shows two comments.
        VodPlayerListActivity player = openPlayer("2", 0);
        ((RecyclerView) player.findViewById(R.id.rv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_comment).performClick();
        View comments = popup(player);
        waitUntil(() -> "2条评论".equals(text(comments, R.id.tv_title)));
        comments.findViewById(R.id.ll_bottom).performClick();
        settle();
        View edit = popup(player);
        ((EditText) edit.findViewById(R.id.et_comment)).setText("   ");
        // The text is blank after trimming, so sending is refused with a toast.
        edit.findViewById(R.id.tv_send).performClick();
        assertEquals("请输入评论", toast());
        settle();
        // The input popup stays attached, so the user can still type.
        assertTrue(edit.isAttachedToWindow());
        // The server still holds 4 comments across all videos, so nothing was stored.
        assertEquals(4, server.list("video_comments").size());
        assertEquals("2条评论", text(comments, R.id.tv_title));
    }

    @Test
    public void blockThenUnblockBringsTheAuthorBack() throws Exception {
        login("guoke", "abc123");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        RecyclerView rv = feed(main);
        // A long press on row 0 opens the popup that holds the block entry.
        rv.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        settle();
        popup(main).findViewById(R.id.ll_block).performClick();
        // The block is stored against store 1 for member 1.
        waitUntil(() -> rows("blocks", "member_id", 1, "to_store_id", 1).size() == 1);

        BlackListActivity black = Robolectric.buildActivity(BlackListActivity.class).setup().get();
        settle();
        RecyclerView list = black.findViewById(R.id.rv);
        waitUntil(() -> list.findViewHolderForAdapterPosition(0) != null);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.iv_cancel).performClick();
        waitUntil(() -> "已解除拉黑".equals(toast()));
        // Unblocking deletes the row, and the empty view shows because the list is now empty.
        assertTrue(server.list("blocks").isEmpty());
        assertEquals(View.VISIBLE, black.findViewById(R.id.ll_none).getVisibility());

        // a new feed has store 1's videos again
        RecyclerView again = feed(Robolectric.buildActivity(MainActivity.class).setup().get());
        // With the block gone, a fresh feed again holds all three videos.
        waitUntil(() -> data(again).size() == 3);
    }

    @Test
    public void reportWithoutATypeIsRefused() throws Exception {
        login("guoke", "abc123");
        // a page opened with the group ("内容问题") instead of one of its reasons
        ComplainListActivity types = Robolectric.buildActivity(ComplainListActivity.class,
                new Intent(app, ComplainListActivity.class).putExtra("type", "video").putExtra("complainId", "1001")).setup().get();
        // Passes the group name "内容问题" as the report type instead of one of its reasons.
        ComplainPubActivity.startActivity(types, "video", "内容问题", "1", "1001");
        ComplainPubActivity pub = Robolectric.buildActivity(ComplainPubActivity.class,
                org.robolectric.Shadows.shadowOf(types).getNextStartedActivity()).setup().get();
                settle();
        ((EditText) pub.findViewById(R.id.et_complain)).setText("不实");
        pub.findViewById(R.id.tv_submit).performClick();
        waitUntil(() -> "请选择举报类型".equals(toast()));
        // The page stays open and no report is stored.
        assertFalse(pub.isFinishing());
        assertTrue(server.list("reports").isEmpty());
    }

    @Test
    public void watchRewardOnlyWhenWatchedAndOnce() throws Exception {
        login("guoke", "abc123");
        String today = VideoFeedTest.today();
        // 27 seconds already watched today, 3 short of the reward.
        CartUtil.saveWatchTime(app, today, 27);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        feed(main);
        View list = fragment(main.getSupportFragmentManager(), VideoListFragment.class).getView();
        waitUntil(() -> list.findViewById(R.id.ll_red_bag).getVisibility() == View.VISIBLE);
        // not yet watched long enough: tapping only shows the time left
        list.findViewById(R.id.iv_red).performClick();
        settle();
        // Tapping before the timer runs out stores no reward.
        assertTrue(rows("watch_rewards", "member_id", 1).isEmpty());
        waitUntil(() -> "点击".equals(text(list, R.id.tv_time)));
        list.findViewById(R.id.iv_red).performClick();
        // Once the timer shows "点击", a tap stores exactly one reward dated today.
        waitUntil(() -> rows("watch_rewards", "member_id", 1, "date", today).size() == 1);

        // the next visit today shows no red bag, and nothing more is given
        MainActivity next = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        feed(next);
        View list2 = fragment(next.getSupportFragmentManager(), VideoListFragment.class).getView();
        settle();
        // The bag is hidden on a second visit the same day.
        assertEquals(View.GONE, list2.findViewById(R.id.ll_red_bag).getVisibility());
        // Still one red packet, so the second visit paid nothing.
        assertEquals(1, rows("red_packets", "member_id", 1, "rpacket_title", "看视频红包").size());
    }
}
