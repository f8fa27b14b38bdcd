/*
 * Coordinates vertical drags between this WebView and a linked ZoomPullScrollView set through
 * setZoomPullScrollView. Touch and scroll callbacks pass true to the container's setInterupt when
 * the page sits at its top (and, during a move, the finger is going down), and false otherwise.
 * onInterceptTouchEvent reads isInterupt back to decide whether to claim a mostly vertical drag.
 * The container must be set before any touch or scroll reaches this view, because each of these
 * callbacks dereferences it.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.webkit.WebView;

/**
 * 描述:自定义的WebView 解决事件冲突 通过判断
 */
public class CustomWebView extends WebView {
    /**
     * Coordinates of the last ACTION_DOWN, written by both onTouchEvent and onInterceptTouchEvent.
     */
    private float yLast;
    private float xLast;

    private ZoomPullScrollView zoomPullScrollView;

    public CustomWebView(Context context) {
        super(context);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                // Positive when the finger has moved down since ACTION_DOWN: down at y=100 and now
                // at y=130 gives 30.
                float scrolledY = event.getY() - yLast;
                if (scrolledY > 0 && getScrollY() == 0) {// 当手指向下滑动时,并且CustomWebView的scollY是在顶部的时候
                    zoomPullScrollView.setInterupt(true);
                } else {
                    zoomPullScrollView.setInterupt(false);
                }

                break;

            case MotionEvent.ACTION_DOWN:
                yLast = event.getY();
                break;
        }
        return super.onTouchEvent(event);
    }

    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // Runs on every scroll, so reaching the top sets the flag to true even without a move
        // event.
        if (getScrollY() == 0) {// 当CustomWebView的scollY是在顶部的时候
            zoomPullScrollView.setInterupt(true);
        } else {
            zoomPullScrollView.setInterupt(false);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        ViewConfiguration mViewConfig = ViewConfiguration.get(getContext());
        int mTouchSlop = mViewConfig.getScaledTouchSlop();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                yLast = ev.getY();
                xLast = ev.getX();
                break;

            case MotionEvent.ACTION_MOVE:
                float yDistance = ev.getY();
                float xDistance = ev.getX();
                // Claims the gesture only when the drag is more vertical than horizontal, longer
                // than the touch slop, and isInterupt reports false. For example, dx=5 and dy=40
                // with a slop of 24 pass the first two tests.
                if (Math.abs(yDistance - yLast) > Math.abs(xDistance - xLast)
                        && Math.abs(yDistance - yLast) > mTouchSlop
                        && !zoomPullScrollView.isInterupt()) {
                    return true;
                }
        }
        // ACTION_DOWN and other actions reach here after their positions are recorded.
        return super.onInterceptTouchEvent(ev);
    }

    public ZoomPullScrollView getZoomPullScrollView() {
        return zoomPullScrollView;
    }

    public void setZoomPullScrollView(ZoomPullScrollView zoomPullScrollView) {
        this.zoomPullScrollView = zoomPullScrollView;
    }
}
