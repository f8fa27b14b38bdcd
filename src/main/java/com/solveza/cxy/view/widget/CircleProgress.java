/*
 * Draws a progress ring: a faint full circle as the track, with a red round-capped arc over it
 * that starts at the top and sweeps clockwise in proportion to progress / maxProgress. Both
 * setters store their value and invalidate. onDraw then works out the radius and sweep again from
 * the current view size and values.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Ring that fills clockwise from the top as progress goes from 0 to maxProgress.
 */
public class CircleProgress extends View {
    private Paint bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int maxProgress = 100;
    private int progress;

    public CircleProgress(Context context) {
        this(context, null);
    }

    public CircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both strokes are 3 dp wide, e.g. 6 px at density 2.
        float width = 3 * context.getResources().getDisplayMetrics().density;
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(width);
        bgPaint.setColor(0x66FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(width);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(0xFFFF4B4B);
    }

    public void setMaxProgress(int maxProgress) {
        this.maxProgress = maxProgress;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The stroke is centred on the circle's edge, so taking a full stroke width off half the
        // shorter side keeps the ring inside the view. Views too small for that draw nothing.
        float r = Math.min(getWidth(), getHeight()) / 2f - bgPaint.getStrokeWidth();
        if (r <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawCircle(cx, cy, r, bgPaint);
        if (maxProgress > 0) {
            // Progress is clamped to 0..maxProgress before scaling; e.g. 30 of 120 sweeps 90
            // degrees and 150 of 120 sweeps the full 360. The -90 start angle is the top of the
            // circle.
            float sweep = 360f * Math.max(0, Math.min(progress, maxProgress)) / maxProgress;
            canvas.drawArc(cx - r, cy - r, cx + r, cy + r, -90, sweep, false, progressPaint);
        }
    }
}
