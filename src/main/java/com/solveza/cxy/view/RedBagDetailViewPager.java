/*
 * A ViewPager whose swiping can be switched off. While canPage is false, it neither intercepts nor
 * handles touches, so events go to its children or back to its parent.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

public class RedBagDetailViewPager extends ViewPager {

    private boolean canPage = true;

    public RedBagDetailViewPager(Context context) {
        super(context);
    }

    public RedBagDetailViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!canPage) {
            return false;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!canPage) {
            return false;
        }
        return super.onTouchEvent(ev);
    }

    /**
     * Takes effect from the next touch event.
     */
    public void setCanPage(boolean canPage) {
        this.canPage = canPage;
    }

}
