/*
 * runs a TimerCountUtil on the main looper's clock and reads the text it writes to a TextView
 * after the given prefix.
 */
package com.solveza.cxy.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;


import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class TimerCountUtilTest {

    @Test
    public void countsDownToZeroThenStops() {
        TextView tv = new TextView(RuntimeEnvironment.getApplication());
        final boolean[] stopped = {false};
        // 3723000 ms is 1 h 2 min 3 s, the first text shown.
        TimerCountUtil timer = new TimerCountUtil(3723000, tv, "距结束 ");
        timer.setCallback(new TimerCountUtil.ITimerCallback() {
            @Override
            public void doStop() {
                stopped[0] = true;
            }
        });
        timer.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("距结束 01:02:03", tv.getText().toString());
        // 62 seconds later 3661 s remain, shown as 01:01:01.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        assertEquals("距结束 01:01:01", tv.getText().toString());
        // two hours is longer than the time left, so the count has to stop at 00:00:00 instead of
        // going negative, and doStop must have been called.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofHours(2));
        assertEquals("距结束 00:00:00", tv.getText().toString());
        assertTrue(stopped[0]);
    }
}
