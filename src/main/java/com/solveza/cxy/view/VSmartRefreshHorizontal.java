/*
 * Extends SmartRefreshHorizontal so that a move travelling farther sideways than vertically from
 * the down point is not intercepted and stays with the child; every other event uses the parent
 * class's own interception.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.view.MotionEvent;

import com.scwang.smartrefresh.horizontal.SmartRefreshHorizontal;

public class VSmartRefreshHorizontal extends SmartRefreshHorizontal {

    private int mLastX;
    private int mLastY;

    public VSmartRefreshHorizontal(Context context) {
        super(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mLastX = (int) ev.getX();
                mLastY = (int) ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:

                // mLastX and mLastY are set only on ACTION_DOWN, so deltas measure total travel;
                // e.g. 30 right and 10 down returns false.
                int deltaX = x - mLastX;
                int deltaY = y - mLastY;

                // 横向滑动不拦截，交给子控件处理
                if (Math.abs(deltaX) > Math.abs(deltaY)) {
                    return false;
                }
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }



}
