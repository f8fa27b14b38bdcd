/*
 * Coordinates touch handling between this RecyclerView and a linked ZoomPullScrollView. While the
 * finger moves down with current at 0 and the first child at top 0, or with no child at all, it
 * passes true to setInterupt; otherwise it passes false. onInterceptTouchEvent claims drags beyond
 * the touch slop. The container must be set with setZoomPullScrollView before touches arrive, and
 * current is supplied from outside through setCurrent.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 详情页 RecyclerView 解决事件冲突
 */
public class GoodsDetailRecyclerView extends RecyclerView {

    private float yLast;
    private float xLast;
    private ZoomPullScrollView zoomPullScrollView;

    private View firstVisibleItemView;

    public GoodsDetailRecyclerView(Context context) {
        super(context);
    }

    public GoodsDetailRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsDetailRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:

                // Positive when the finger has moved down since ACTION_DOWN.
                float scrolledY = event.getY() - yLast;
                // The topmost attached child. A top of 0 means that item is flush with the list's
                // top edge.
                firstVisibleItemView = getChildAt(0);
                if (scrolledY > 0 && current == 0 && (firstVisibleItemView == null || firstVisibleItemView.getTop() == 0)) {// 当手指向下滑动时,并且列表在顶部的时候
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


    /**
     * Read only by onTouchEvent. Any value other than 0 makes every move pass false to
     * setInterupt.
     */
    private int current;

    public void setCurrent(int current) {
        this.current = current;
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
                // && binds tighter than ||, so a vertical move past the slop is claimed whatever
                // isInterupt returns. A horizontal move past the slop is claimed only when
                // isInterupt is false. For example, with a slop of 24, dy=30 intercepts.
                if (Math.abs(yDistance - yLast) > mTouchSlop || Math.abs(xDistance - xLast) > mTouchSlop
                        && !zoomPullScrollView.isInterupt()) {
                    return true;
                }
        }
        return super.onInterceptTouchEvent(ev);
    }


    public ZoomPullScrollView getZoomPullScrollView() {
        return zoomPullScrollView;
    }

    public void setZoomPullScrollView(ZoomPullScrollView zoomPullScrollView) {
        this.zoomPullScrollView = zoomPullScrollView;
    }
}
