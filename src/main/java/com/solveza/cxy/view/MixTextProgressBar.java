/*
 * Replaces the platform drawing of a horizontal ProgressBar with two rounded rectangles: a
 * full-width track, then a fill whose width is proportional to progress over max. Both use half
 * the inner height as the corner radius, which gives pill-shaped ends.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * Horizontal progress bar drawn as a rounded track with a rounded fill for progress / max.
 */
public class MixTextProgressBar extends ProgressBar {
    private Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MixTextProgressBar(Context context) {
        this(context, null);
    }

    public MixTextProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        trackPaint.setColor(0xFFFFD9D9);
        progressPaint.setColor(0xFFFF4B4B);
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        float r = h / 2f;
        float left = getPaddingLeft();
        float top = getPaddingTop();
        canvas.drawRoundRect(left, top, left + w, top + h, r, r, trackPaint);
        // The fill is skipped when max or progress is zero or less, which also keeps the division
        // below from using a zero max.
        if (getMax() > 0 && getProgress() > 0) {
            // Progress is capped at max, and the fill is never narrower than its height, so it
            // stays a full pill; e.g. with w=200 and h=10, progress 30/100 gives 60, while 1/100
            // gives 2, raised to 10.
            float pw = Math.max(h, w * Math.min(getProgress(), getMax()) / getMax());
            canvas.drawRoundRect(left, top, left + pw, top + h, r, r, progressPaint);
        }
    }
}
