package com.solveza.cxy.util;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

/**
 * For a list inside a list row: a tap (no drag) on the inner list clicks the row, starting from
 * the given view and going up to the first view with a click listener. Drags still scroll.
 */
public class ChildTouchListener implements View.OnTouchListener {
    private View target;
    private float downX, downY;
    private boolean isTap;

    public ChildTouchListener(View target) {
        this.target = target;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int slop = ViewConfiguration.get(v.getContext()).getScaledTouchSlop();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isTap = true;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > slop || Math.abs(event.getY() - downY) > slop) {
                    isTap = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (isTap) {
                    View view = target;
                    while (view != null && !view.hasOnClickListeners()) {
                        ViewParent parent = view.getParent();
                        view = parent instanceof View ? (View) parent : null;
                    }
                    if (view != null) {
                        view.performClick();
                        return true;
                    }
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                isTap = false;
                break;
        }
        return false;
    }
}
