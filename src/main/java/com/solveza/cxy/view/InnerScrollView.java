package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * ScrollView inside another ScrollView: it keeps the drag while it can still scroll that way and
 * hands it to parentScrollView at its top or bottom.
 */
public class InnerScrollView extends ScrollView {
    public ScrollView parentScrollView;
    private float lastY;

    public InnerScrollView(Context context) {
        super(context);
    }

    public InnerScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (parentScrollView != null) {
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    lastY = ev.getY();
                    parentScrollView.requestDisallowInterceptTouchEvent(true);
                    break;
                case MotionEvent.ACTION_MOVE:
                    float dy = ev.getY() - lastY;
                    lastY = ev.getY();
                    // finger down scrolls up (-1), finger up scrolls down (1)
                    boolean canScroll = canScrollVertically(dy > 0 ? -1 : 1);
                    parentScrollView.requestDisallowInterceptTouchEvent(canScroll);
                    break;
                default:
                    parentScrollView.requestDisallowInterceptTouchEvent(false);
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
