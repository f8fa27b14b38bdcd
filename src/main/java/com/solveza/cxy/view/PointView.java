/*
 * Fills a circle centred in the view in the colour set by setColor; its diameter equals the
 * shorter side.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A filled dot of the given colour.
 */
public class PointView extends View {
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PointView(Context context) {
        super(context);
    }

    public PointView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Repaints at once with the new colour.
     */
    public void setColor(int color) {
        mPaint.setColor(color);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // E.g. a 40x20 view gets centre (20,10) and radius 10.
        canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f, mPaint);
    }
}
