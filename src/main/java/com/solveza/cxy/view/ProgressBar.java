/*
 * Draws a horizontal bar with rounded caps whose filled length is a fraction of the view's width.
 * setProgress stores the fraction and requests a redraw, and onDraw draws a line as thick as the
 * view is tall.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.solveza.cxy.R;

public class ProgressBar extends View{

    /**
     * Read from resources when the view is created; setColor replaces it and updates the paint.
     */
    int color = getResources().getColor(R.color.colorPrimary);
    float width;
    float height;
    float deltaX;
    float percent;

    Paint paint;

    public ProgressBar(Context context) {
        super(context);
        initView();
    }

    public ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Sizes are taken again on any draw where the view's size differs from the stored one.
        if (height != getHeight() || width != getWidth() - getHeight()) {
            height = getHeight();
            // Insetting by half the height keeps each round cap, which extends half the stroke
            // width past its end point, inside the view.
            deltaX = height / 2;
            width = getWidth() - 2 * deltaX;
            paint.setStrokeWidth(height);
        }
        // On a 300x20 view, percent 0.5 draws from x=10 to 10 + 280 * 0.5 = 150.
        canvas.drawLine(deltaX, height / 2, deltaX + width * percent, height / 2, paint);
    }

    /**
     * 设置进度
     * @param percent
     */
    public void setProgress(float percent) {
        this.percent = percent;
        // postInvalidate allows calls from a non-UI thread. The percent value is not clamped.
        postInvalidate();
    }

    public void setColor(int color) {
        this.color = color;
        paint.setColor(color);
    }
}
