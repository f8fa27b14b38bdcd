/*
 * Draws a rounded bar over its full height between barLeft and barRight, placed under a given tab
 * by measuring the tab's window position relative to this view. setPosition with one view jumps
 * there, waiting until after layout if the tab has no width yet. With two views it animates both
 * edges from the first tab's span to the second's, cancelling any bar animation still running.
 */
package com.solveza.cxy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Underline bar of a row of tabs: drawn below the given tab view and slid from one tab to another.
 */
public class BarMoveView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float barLeft;
    private float barRight;
    private ValueAnimator mAnimator;

    public BarMoveView(Context context) {
        super(context);
    }

    public BarMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    public void setPosition(final View target) {
        if (target.getWidth() == 0) {
            // not laid out yet
            target.post(new Runnable() {
                @Override
                public void run() {
                    moveTo(target);
                }
            });
        } else {
            moveTo(target);
        }
    }

    public void setPosition(View from, View to) {
        setPosition(from, to, 300);
    }

    public void setPosition(View from, View to, int duration) {
        // Both spans are read once at the start, so the animation ends where the target tab was at
        // that moment.
        final float startLeft = leftOf(from);
        final float startRight = startLeft + from.getWidth();
        final float endLeft = leftOf(to);
        final float endRight = endLeft + to.getWidth();
        if (mAnimator != null) {
            // Stops the previous animator from writing the edges once this one begins.
            mAnimator.cancel();
        }
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator = animator;
        animator.setDuration(duration);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float f = (float) animation.getAnimatedValue();
                // Each edge is interpolated separately, so the bar changes width as well as
                // position between tabs of different widths. Example: from 0–100 to 150–300,
                // halfway gives 75–200.
                barLeft = startLeft + (endLeft - startLeft) * f;
                barRight = startRight + (endRight - startRight) * f;
                invalidate();
            }
        });
        animator.start();
    }

    private void moveTo(View target) {
        barLeft = leftOf(target);
        barRight = barLeft + target.getWidth();
        invalidate();
    }

    /** x of the target's left edge in this view's coordinates */
    private float leftOf(View target) {
        int[] t = new int[2];
        int[] self = new int[2];
        target.getLocationInWindow(t);
        getLocationInWindow(self);
        // Subtracting the two window positions cancels out any offsets the views share. Example:
        // tab at x 220 and this view at 20 give 200.
        return t[0] - self[0];
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing is drawn until a position is set, because both edges start at 0.
        if (barRight > barLeft) {
            // A corner radius of half the height gives fully rounded ends.
            float r = getHeight() / 2f;
            canvas.drawRoundRect(barLeft, 0, barRight, getHeight(), r, r, mPaint);
        }
    }
}
