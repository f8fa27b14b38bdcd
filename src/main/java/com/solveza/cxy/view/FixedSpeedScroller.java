/*
 * A Scroller whose scroll time depends on distance rather than on the requested duration.
 * mDuration is the time for one full screen width, scaled by |dx| divided by the screen width.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.Scroller;

/**
 * 设置滚动一定距离的时间
 */
public class FixedSpeedScroller extends Scroller {

    /*
     * 这里的mDuration是滚动一个屏幕宽度持续的时间
     * */

    private int mDuration = 1500;

    /**
     * Read once from the display metrics in the constructor.
     */
    private int screenWidth;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();

        //获取屏幕的宽度
        screenWidth = dm.widthPixels;
    }

    public FixedSpeedScroller(Context context) {
        this(context, new AccelerateInterpolator());
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // Ignore received duration, scale mDuration by the scroll distance instead
        super.startScroll(startX, startY, dx, dy, (int) (mDuration * (Math.abs(dx)*1.0f/screenWidth)));
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        // Example: with mDuration 1500 and a 1080-pixel screen, dx=-540 gives 750 ms. dy has no
        // effect on the time.
        super.startScroll(startX, startY, dx, dy, (int) (mDuration * (Math.abs(dx)*1.0f/screenWidth)));
    }

    /**
     * Takes effect on the next startScroll call.
     */
    public void setmDuration(int time) {
        mDuration = time;
    }

    public int getmDuration() {
        return mDuration;
    }
}
