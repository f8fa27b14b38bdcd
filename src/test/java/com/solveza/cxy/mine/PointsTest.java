/*
 * Logs in, opens the points screen and checks its total and records, then follows the detail entry
 * through the intent it fires to the points detail screen. A second test opens the detail screen
 * directly for a member with no records and expects the empty view.
 */
package com.solveza.cxy.mine;

import com.solveza.cxy.AppTestBase;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.PointsActivity;
import com.solveza.cxy.activity.PointsDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** the points page shows the member's points and their records. */
@RunWith(RobolectricTestRunner.class)
public class PointsTest extends AppTestBase {

    @Test
    public void pointsAndRecords() throws Exception {
        login("guoke", "abc123");
        Activity a = Robolectric.buildActivity(PointsActivity.class).setup().get();
        View rv = a.findViewById(R.id.rv_main);
        waitUntil(() -> Texts.of(rv).contains("注册赠送积分"));
        // Runs the main looper one more second so that later posted updates, such as the points
        // total, have taken place before the asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("1200", ((TextView) a.findViewById(R.id.tv_points)).getText().toString());
        // The record list shows the amount with a plus sign, 1000 for the record checked above.
        assertTrue(Texts.of(rv).contains("+1000"));

        a.findViewById(R.id.ll_points_detail).performClick();
        // The click only queues an intent; the detail screen is built from it so that it receives
        // the same extras.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(PointsDetailActivity.class.getName(), next.getComponent().getClassName());
        Activity detail = Robolectric.buildActivity(PointsDetailActivity.class, next).setup().get();
        View list = detail.findViewById(R.id.rv_main);
        waitUntil(() -> Texts.of(list).contains("订单消费赠送积分"));
    }

    @Test
    public void noRecordsShowsEmpty() throws Exception {
        login("xiaoli", "pass456");
        // No intent is given, so the screen opens without extras.
        Activity a = Robolectric.buildActivity(PointsDetailActivity.class).setup().get();
        waitUntil(() -> a.findViewById(R.id.ll_none).getVisibility() == View.VISIBLE);
    }
}
