/*
 * Taps a StarBar at known points to check how an x position turns into a mark. In the default mode
 * the mark is fractional. With integer marks on it becomes whole and also goes to the listener. A
 * tap past the end is held at five.
 */
package com.solveza.cxy.view;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StarBarTest {
    private final Context context = RuntimeEnvironment.getApplication();

    private void touch(StarBar bar, float x) {
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 5, 0);
        bar.dispatchTouchEvent(down);
        MotionEvent up = MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, 5, 0);
        bar.dispatchTouchEvent(up);
    }

    @Test
    public void touchInsideThirdStarSetsMark() {
        StarBar bar = new StarBar(context);
        // UNSPECIFIED on both axes lets the bar take its own natural size, so the star positions
        // follow its dp sizes.
        bar.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        float d = context.getResources().getDisplayMetrics().density;
        // stars are 22dp with 10dp gaps: the middle of the third star is 2 * 32dp + 11dp
        float x = (2 * 32 + 11) * d;
        // A one-element array lets the anonymous listener write a value the test can read; -1
        // shows no call yet.
        final float[] reported = {-1};
        bar.setOnStarChangeListener(new StarBar.OnStarChangeListener() {
            @Override
            public void onStarChange(float mark) {
                reported[0] = mark;
            }
        });

        touch(bar, x);
        assertEquals(2.5f, bar.getStarMark(), 0.05f);

        bar.setIntegerMark(true);
        touch(bar, x);
        // The same x now gives a whole 3.
        assertEquals(3f, bar.getStarMark(), 0f);
        assertEquals(3f, reported[0], 0f);

        // past the last star the mark stays at five
        touch(bar, bar.getMeasuredWidth() + 50);
        assertEquals(5f, bar.getStarMark(), 0f);
    }
}
