/*
 * Checks that ClearEditText clears its text only when a touch lands on its right-hand compound
 * drawable, and keeps it for a touch elsewhere.
 */
package com.solveza.cxy.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.solveza.cxy.view.customedittext.ClearEditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ClearEditTextTest {

    private void tap(View view, float x) {
        long t = SystemClock.uptimeMillis();
        // Down and up at the same x and the vertical middle, 10 ms apart, as a plain tap.
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, view.getHeight() / 2f, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, x, view.getHeight() / 2f, 0));
    }

    @Test
    public void tapOnClearIconEmptiesField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ClearEditText et = new ClearEditText(activity);
        activity.setContentView(et);
        et.requestFocus();
        et.setText("红富士苹果");
        // An exact 600 by 100 layout gives the field a real width, which the icon position below
        // is computed from.
        et.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        et.layout(0, 0, 600, 100);
        // Index 2 is the right drawable; it must be showing, which here follows focus and
        // non-empty text.
        assertNotNull(et.getCompoundDrawables()[2]);

        // a tap on the text keeps it
        tap(et, 20);
        assertEquals("红富士苹果", et.getText().toString());

        // a tap on the icon at the right end clears it
        tap(et, et.getWidth() - et.getPaddingRight() - 2);
        assertEquals("", et.getText().toString());
    }
}
