/*
 * Opens the main screen's video tab and checks its feed: which videos come back and in what order,
 * likes and WeChat shares raising the counters on screen and on the server, and the watch-time red
 * bag paying out once 30 seconds are reached. openFeed must run after login. It stores the
 * activity and the fragment's view in fields that later checks use to reach the share popup and
 * the red bag. A second test shows that a video whose goods is missing still appears.
 */
package com.solveza.cxy.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.MainActivity;
import com.solveza.cxy.bean.ShortVideoBean;
import com.solveza.cxy.fragment.VideoListFragment;
import com.solveza.cxy.util.CartUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** the video tab's feed, a like, a share and the watch reward. */
@RunWith(RobolectricTestRunner.class)
public class VideoFeedTest extends VideoTestBase {

    /**
     * Set by openFeed and null until it runs; the share popup's entry is looked up through it.
     */
    MainActivity main;
    /**
     * The video list fragment's root view, which holds the timer and the red bag views.
     */
    View feed;

    /** Opens the video tab and waits for the feed's first page. */
    RecyclerView openFeed() throws Exception {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.setCurrentTab(1);
        settle();
        feed = fragment(main.getSupportFragmentManager(), VideoListFragment.class).getView();
        RecyclerView rv = feed.findViewById(R.id.rv);
        // Waits for both the data and a bound holder at position 0, since item() reads that holder
        // directly.
        waitUntil(() -> data(rv).size() > 0 && rv.findViewHolderForAdapterPosition(0) != null);
        return rv;
    }

    /**
     * Always reads from row 0; it throws if that row is not bound.
     */
    static View item(RecyclerView rv, int id) {
        return rv.findViewHolderForAdapterPosition(0).itemView.findViewById(id);
    }

    /**
     * The day key under which watch time is saved and watch_rewards rows are dated; both sides
     * must use this same format.
     */
    static String today() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    @Test
    public void feedLikeShareAndWatchReward() throws Exception {
        login("guoke", "abc123");
        // 28 of the 30 seconds already watched today
        CartUtil.saveWatchTime(app, today(), 28);
        RecyclerView rv = openFeed();
        // 1004 is still being transcoded: three videos, by sort
        assertEquals(3, data(rv).size());
        assertEquals("1001", ((ShortVideoBean) data(rv).get(0)).video_id);
        // With 1001 first and 1003 third, the only other video, 1002, sits in the middle.
        assertEquals("1003", ((ShortVideoBean) data(rv).get(2)).video_id);
        assertEquals("1", text(item(rv, R.id.ll_like), R.id.tv_like_num));

        item(rv, R.id.ll_like).performClick();
        // The like count moves from 1 to 2.
        waitUntil(() -> "2".equals(text(item(rv, R.id.ll_like), R.id.tv_like_num)));
        assertEquals(1, rows("likes", "member_id", 1, "video_id", 1001).size());

        item(rv, R.id.ll_share).performClick();
        settle();
        main.findViewById(R.id.ll_share_wx).performClick();
        // The share count reaching 4 means the video had 3 shares before this one.
        waitUntil(() -> "4".equals(text(item(rv, R.id.ll_share), R.id.tv_share_num)));
        assertEquals(1, rows("video_shares", "member_id", 1, "video_id", 1001, "count", 1).size());

        // the timer reaches 30 s: the red bag can be opened once
        waitUntil(() -> "点击".equals(text(feed, R.id.tv_time)));
        // The bag is tapped only after the timer shows "点击", which happens once the 2 missing
        // seconds have passed.
        feed.findViewById(R.id.iv_red).performClick();
        waitUntil(() -> feed.findViewById(R.id.ll_red_bag).getVisibility() == View.GONE);
        assertEquals(1, rows("red_packets", "member_id", 1, "rpacket_title", "看视频红包").size());
        // One red packet and one dated watch reward are stored for the tap.
        assertEquals(1, rows("watch_rewards", "member_id", 1, "date", today()).size());
    }

    @Test
    public void videoWithoutGoodsStillShows() throws Exception {
        login("guoke", "abc123");
        // the video's goods is gone: the server leaves out goods_info
        server.find("videos", "video_id", "1001").addProperty("goods_id", 999);
        RecyclerView rv = openFeed();
        settle();
        assertEquals("1001", ((ShortVideoBean) data(rv).get(0)).video_id);
        // The like count is unchanged, so the rest of the row still renders without goods_info.
        assertEquals("1", text(item(rv, R.id.ll_like), R.id.tv_like_num));
    }
}
