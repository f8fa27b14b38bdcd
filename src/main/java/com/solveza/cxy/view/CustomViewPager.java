/*
 * Reports horizontal swipes on this pager to a ZoomPullScrollView by setting its interrupt flag
 * whenever the finger has moved further sideways than vertically since ACTION_DOWN. The flag is
 * only ever set to true here, never cleared, and zoomPullScrollView must be set before any move or
 * up event reaches the pager.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * descrition：解决嵌套ViewPager滑动冲突
 */
public class CustomViewPager extends ViewPager {

    private float xCurrent;
    private float xDistance;
    private float xLast;
    private float yCurrent;
    private float yDistance;
    private float yLast;
    private ZoomPullScrollView zoomPullScrollView;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            default:
                break;
            // The down position is the reference for every later distance in the same gesture.
            case MotionEvent.ACTION_DOWN:
                this.yLast = event.getY();
                this.xLast = event.getX();
                break;

            case MotionEvent.ACTION_UP:
                this.yCurrent = event.getY();
                this.xCurrent = event.getX();
                this.xDistance = Math.abs(this.xLast - xCurrent);
                this.yDistance = Math.abs(this.yLast - yCurrent);
                // For a down at (100, 200) and a release at (160, 220), xDistance 60 exceeds
                // yDistance 20, so the flag is set; a tie leaves it untouched.
                if (this.xDistance > this.yDistance) {
                    this.zoomPullScrollView.setInterupt(true);
                    break;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                this.yCurrent = event.getY();
                this.xCurrent = event.getX();
                xDistance = Math.abs(this.xLast - xCurrent);
                yDistance = Math.abs(this.yLast - yCurrent);
                if (this.xDistance > this.yDistance) {
                    this.zoomPullScrollView.setInterupt(true);
                    break;
                }
                break;
        }
        // Every event still goes on to ViewPager's own handling, whatever the flag check did.
        return super.onTouchEvent(event);
    }


    public ZoomPullScrollView getZoomPullScrollView() {
        return this.zoomPullScrollView;
    }

    public void setZoomPullScrollView(ZoomPullScrollView scrollView) {
        this.zoomPullScrollView = scrollView;
    }
}
