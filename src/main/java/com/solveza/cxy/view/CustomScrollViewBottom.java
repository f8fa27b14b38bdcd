/*
 * Keeps a ZoomPullScrollView's interrupt flag in step with whether this inner scroll view is at
 * its top, using both drags and scroll position changes, and intercepts child touches once a move
 * passes the touch slop. The flag is written in onTouchEvent and onScrollChanged and read in
 * onInterceptTouchEvent. All three dereference zoomPullScrollView, so it must be set before any
 * scroll or touch occurs.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**详情界面嵌套在PullZoomView里 作为下拉放大时使用
 */
public class CustomScrollViewBottom extends ScrollView {
    private float xLast;
    private float yLast;
    private ZoomPullScrollView zoomPullScrollView;

    public CustomScrollViewBottom(Context context) {
        super(context);
    }

    public CustomScrollViewBottom(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            default:
                break;
            case MotionEvent.ACTION_DOWN:
                this.yLast = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                float dy = y - this.yLast;
                // A downward drag (dy > 0) at scroll position 0 sets the flag; any other move,
                // including an upward drag at the top, clears it.
                if (dy > 0 && this.getScrollY() == 0) {
                    this.zoomPullScrollView.setInterupt(true);
                    break;
                }
                else {
                    this.zoomPullScrollView.setInterupt(false);
                }
                break;
        }

        return super.onTouchEvent(event);
    }
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs after every scroll change, so the flag follows position alone: reaching scrollY 0
        // sets it and any other offset clears it, overriding whatever the last touch wrote.
        if (this.getScrollY() == 0) {
            this.zoomPullScrollView.setInterupt(true);
        }
        else {
            this.zoomPullScrollView.setInterupt(false);
        }
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        ViewConfiguration viewConfiguration = ViewConfiguration.get(this.getContext());
        int slop = viewConfiguration.getScaledTouchSlop();
        float x;
        float y;
        float dealtaX;
        float dealtaY;
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                this.yLast = event.getY();
                this.xLast = event.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                 y = event.getY();
                 x = event.getX();
                 dealtaX = Math.abs(x - xLast);
                 dealtaY = Math.abs(y - yLast);
                // Because && binds tighter than ||, vertical movement past slop always intercepts,
                // while horizontal movement past slop intercepts only while the flag is false.
                if (dealtaY > slop || dealtaX > slop && !this.zoomPullScrollView.isInterupt()) {
                    return true;
                }
                break;

            case MotionEvent.ACTION_UP:
                event.getY();
                event.getX();
                break;
        }

        return super.onInterceptTouchEvent(event);
    }
    public ZoomPullScrollView getZoomPullScrollView() {
        return this.zoomPullScrollView;
    }
    public void setZoomPullScrollView(ZoomPullScrollView zoomPullScrollView) {
        this.zoomPullScrollView = zoomPullScrollView;
    }
}
