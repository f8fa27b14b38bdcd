/*
 * Shares a shop and a video while no WeChat app is installed. The shop's WeChat entry is refused
 * with a toast. The shop's share image is written as a jpg to the external cache, and its page
 * stays open. The video's WeChat share is stored by the server and shown on the row's share count.
 */
package com.solveza.cxy.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.ShopNewActivity;
import com.solveza.cxy.activity.ShopShareImgActivity;
import com.solveza.cxy.activity.VodPlayerListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** sharing a shop and a video to WeChat when no WeChat is installed. */
@RunWith(RobolectricTestRunner.class)
public class SocialShareTest extends VideoTestBase {

    @Test
    public void shopAndVideoShares() throws Exception {
        login("guoke", "abc123");
        ShopNewActivity shop = Robolectric.buildActivity(ShopNewActivity.class,
                new Intent(app, ShopNewActivity.class).putExtra("store_id", "2")).setup().get();
                settle();
        waitUntil(() -> "绿野菜园".equals(text(shop, R.id.tv_shop_name)));
        shop.findViewById(R.id.iv_right).performClick();
        settle();
        popup(shop).findViewById(R.id.ll_share_wx).performClick();
        // The toast is read right after the click, without settling, so it must be raised inside
        // the click.
        assertEquals("您尚未安装此应用", toast());

        // the share image goes to ShareSDK, whose WeChat client is not there: the page stays
        shop.findViewById(R.id.iv_right).performClick();
        settle();
        popup(shop).findViewById(R.id.ll_bendi).performClick();
        ShopShareImgActivity img = Robolectric.buildActivity(ShopShareImgActivity.class, shadowOf(shop).getNextStartedActivity()).setup().get();
        settle();
        img.findViewById(R.id.iv_share_wechat).performClick();
        settle();
        // The page not finishing shows that the failed hand-off leaves the user on the image.
        assertFalse(img.isFinishing());
        File[] saved = img.getExternalCacheDir().listFiles((d, n) -> n.endsWith(".jpg"));
        // Exactly one .jpg must be written to the external cache before the hand-off; a null
        // listing fails the check too.
        assertTrue(saved != null && saved.length == 1);

        // a video to a WeChat friend: the card goes to WeChat's SDK and the share is counted
        VodPlayerListActivity player = openPlayer("2", 0);
        RecyclerView rv = player.findViewById(R.id.rv);
        rv.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.ll_share).performClick();
        settle();
        popup(player).findViewById(R.id.ll_share_wx).performClick();
        // Player list "2" at position 0 holds video 1002, and the share is stored with count 1 for
        // member 1.
        waitUntil(() -> rows("video_shares", "member_id", 1, "video_id", 1002, "count", 1).size() == 1);
        waitUntil(() -> "1".equals(text(rv.findViewHolderForAdapterPosition(0).itemView, R.id.tv_share_num)));
    }
}
