/*
 * ViewPager with an on/off switch for swiping. While canPage is false, both touch handlers return
 * false without calling the base class, so swipes never change pages. setCanPage takes effect from
 * the next touch event.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * ViewPager whose swiping can be turned off with setCanPage(false).
 */
public class MyViewPager extends ViewPager {
    private boolean canPage = true;

    public MyViewPager(Context context) {
        super(context);
    }

    public MyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCanPage(boolean canPage) {
        this.canPage = canPage;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The short-circuit keeps the base class from seeing the event when paging is off, so it
        // neither intercepts the children's touches nor starts a drag.
        return canPage && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return canPage && super.onTouchEvent(ev);
    }
}
