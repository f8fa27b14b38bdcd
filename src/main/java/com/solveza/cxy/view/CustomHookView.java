/*
 * Draws a success mark: a stroked arc starting at 12 o'clock that sweeps in proportion to
 * mProgress, plus a check stroke once mProgress reaches 100. setProgress animates mProgress from
 * its current value to the target over 500 ms. Each animation frame invalidates, so onDraw
 * repaints from the new value.
 */
package com.solveza.cxy.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Done mark: a circle drawn round as progress goes to 100, then a check hook inside it.
 */
public class CustomHookView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Progress currently drawn, 0..100; written only by the animator started in setProgress.
     */
    private float mProgress;

    public CustomHookView(Context context) {
        this(context, null);
    }

    public CustomHookView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setColor(0xFF2BB55E);
    }

    /** Animates the mark to progress (0..100). */
    public void setProgress(int progress) {
        // The target is clamped to 0..100, so e.g. 150 animates to 100 and -5 animates to 0.
        ValueAnimator animator = ValueAnimator.ofFloat(mProgress, Math.max(0, Math.min(100, progress)));
        animator.setDuration(500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mProgress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = mPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The radius keeps one stroke width inside the shorter side; e.g. a 100x80 px view with a
        // 6 px stroke gives r = 40 - 6 = 34.
        float r = size / 2f - stroke;
        // A view too small for the stroke draws nothing at all.
        if (r <= 0) {
            return;
        }
        // An angle of -90 starts at the top, and the sweep of 360 * mProgress / 100 runs
        // clockwise; e.g. progress 25 draws a quarter circle.
        canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, 360 * mProgress / 100f, false, mPaint);
        if (mProgress >= 100) {
            Path hook = new Path();
            // The check runs from the left middle down to just below the centre, then up to the
            // upper right, all scaled by r so it grows with the view.
            hook.moveTo(cx - r / 2, cy);
            hook.lineTo(cx - r / 8, cy + r / 3);
            hook.lineTo(cx + r / 2, cy - r / 3);
            canvas.drawPath(hook, mPaint);
        }
    }
}
