/*
 * Drives the video comment flow through the UI against the test server. As guoke, it opens the
 * comment popup of the first video in player list "1", posts a top-level comment and replies to
 * xiaoli's comment. It then logs in as xiaoli to read the comment notices, and finally checks that
 * a logged-out tap on the notice entry asks for a login. Each step is checked on screen and in the
 * server's stored rows. The steps depend on their order: the title count climbs 2, 3, 4 because
 * each earlier post stays stored.
 */
package com.solveza.cxy.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.CommentListActivity;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.activity.VodPlayerListActivity;
import com.solveza.cxy.bean.CommentBean;
import com.solveza.cxy.fragment.VideoFragment;
import com.solveza.cxy.util.CartUtil;
import com.solveza.cxy.video.comment.CommentVideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** comments on a video, a reply, and the replies in the comment notices. */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends VideoTestBase {

    /**
     * Works on whatever popup is open at the time, so the caller must first open the input popup
     * (via ll_bottom or a reply entry) and settle.
     */
    static void send(VodPlayerListActivity player, String words) throws Exception {
        View edit = popup(player);
        ((EditText) edit.findViewById(R.id.et_comment)).setText(words);
        edit.findViewById(R.id.tv_send).performClick();
    }

    @Test
    public void addCommentReplyAndSeeNotices() throws Exception {
        login("guoke", "abc123");
        VodPlayerListActivity player = openPlayer("1", 0);
        RecyclerView videos = player.findViewById(R.id.rv);
        videos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_comment).performClick();
        View comments = popup(player);
        RecyclerView rv = comments.findViewById(R.id.rv_comment);
        // The title counts two comments while the list holds one row, so the title's count is not
        // the number of top-level rows.
        waitUntil(() -> data(rv).size() == 1);
        assertEquals("2条评论", text(comments, R.id.tv_title));
        assertEquals("看着就好吃", ((CommentVideoBean) data(rv).get(0)).content);

        comments.findViewById(R.id.ll_bottom).performClick();
        settle();
        send(player, "  颜色真好看 ");
        waitUntil(() -> "3条评论".equals(text(comments, R.id.tv_title)));
        // parent_comment_id 0 marks a top-level comment by member 1 on video 1001.
        assertEquals(1, rows("video_comments", "video_id", 1001, "member_id", 1, "parent_comment_id", 0, "content", "颜色真好看").size());
        // The new comment lands at position 0, which pushes xiaoli's comment to position 1; the
        // reply below relies on that.
        assertEquals("颜色真好看", ((CommentVideoBean) data(rv).get(0)).content);

        // reply to xiaoli's comment, now second
        waitUntil(() -> rv.findViewHolderForAdapterPosition(1) != null);
        rv.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.ll_click_response).performClick();
        settle();
        send(player, "谢谢推荐");
        // before the answer is handled, reply is tapped on the first comment: the sent reply stays under xiaoli's
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_click_response).performClick();
        waitUntil(() -> "4条评论".equals(text(comments, R.id.tv_title)));
        // parent_comment_id 1 and reply_member_id 2 tie the stored reply to xiaoli's comment and
        // to xiaoli herself.
        assertEquals(1, rows("video_comments", "parent_comment_id", 1, "reply_member_id", 2, "content", "谢谢推荐").size());
        // The reply shows as the first child of the row at position 1, not as a row of its own.
        assertEquals("谢谢推荐", ((CommentVideoBean) data(rv).get(1)).child.list.get(0).content);

        // xiaoli opens the comment notices from the video tab and sees both of guoke's replies, newest first
        login("xiaoli", "pass456");
        // Built only after xiaoli's login, so the main screen starts under her session.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.setCurrentTab(1);
        settle();
        View tab = fragment(main.getSupportFragmentManager(), VideoFragment.class).getView();
        tab.findViewById(R.id.tv_comment_notice).performClick();
        // The notice page is built from the intent the tab's click started, so it gets whatever
        // extras that click set.
        CommentListActivity notices = Robolectric.buildActivity(CommentListActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        settle();
        RecyclerView list = notices.findViewById(R.id.rv);
        waitUntil(() -> data(list).size() == 2);
        assertEquals("谢谢推荐", ((CommentBean) data(list).get(0)).content);
        // The older notice, at position 1, is still guoke's, so both entries come from the same
        // sender.
        assertEquals("guoke", ((CommentBean) data(list).get(1)).member_nickname);

        // logged out, the entry asks for a login first
        CartUtil.saveSessionId(app, null);
        // Clears the session only; the tab view from the earlier step is reused, so no new screen
        // is built.
        tab.findViewById(R.id.tv_comment_notice).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }
}
