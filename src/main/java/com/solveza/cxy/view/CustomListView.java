/*
 * Lets a list nested inside a ZoomPullScrollView decide, on each drag, whether that scroll view
 * should be interrupted, and takes the gesture over from its rows once the finger moves past the
 * touch slop. onTouchEvent and onInterceptTouchEvent share yLast and each reset it on ACTION_DOWN.
 * Both dereference zoomPullScrollView, so setZoomPullScrollView must be called before touches
 * arrive.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * descrition：自定义ListView 解决与下拉放大版ScrollView之间冲突
 */
public class CustomListView extends ListView {
    private float xLast;
    private float yLast;
    private ZoomPullScrollView zoomPullScrollView;
    private View firstVisibleItemView;
    private int current;

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {

            case MotionEvent.ACTION_DOWN:
                this.yLast = event.getY();
                break;

            case MotionEvent.ACTION_MOVE:
                float y = event.getY();
                float dy = y - this.yLast;
                // With no laid-out row the list is treated as sitting at the top.
                firstVisibleItemView = this.getChildAt(0);
                int tvTop = firstVisibleItemView == null ? 0 : firstVisibleItemView.getTop();
                // The flag is set true only for a downward drag (dy > 0) while current is 0 and
                // the first row's top is at 0; any other move sets it false.
                if (dy > 0 && this.current == 0 && tvTop == 0) {
                    this.zoomPullScrollView.setInterupt(true);
                }
                else {
                    this.zoomPullScrollView.setInterupt(false);
                }
                break;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Read only by the check against 0 in onTouchEvent.
     */
    public void setCurrent(int current) {
        this.current = current;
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
                 x = event.getX();
                 y = event.getY();
                 dealtaX = Math.abs(x - xLast);
                 dealtaY = Math.abs(y - yLast);

                // Since && binds tighter than ||, a vertical move beyond slop always intercepts,
                // while a horizontal one intercepts only when the flag is false; with slop 8, dy
                // 10 intercepts, while dx 10 with dy 3 intercepts only if isInterupt() is false.
                if (dealtaY > slop || dealtaX > slop && !this.zoomPullScrollView.isInterupt()) {
                    return true;
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    public ZoomPullScrollView getZoomPullScrollView() {
        return this.zoomPullScrollView;
    }

    public void setZoomPullScrollView(ZoomPullScrollView scrollView) {
        this.zoomPullScrollView = scrollView;
    }
}
