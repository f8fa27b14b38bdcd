/*
 * Fills a rectangle behind this LinearLayout's children, with a triangular notch cut into its left
 * edge whose tip lies at mid-height. Constructors run initView, which reads the color and notch
 * depth from XML before creating the paint. onSizeChanged stores the size that drawRegion uses on
 * each onDraw.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.solveza.cxy.R;

/**
 * 内边框为尖角的ViewGroup
 */

public class ClosedInnerAngleLayout extends LinearLayout {
    private Paint      mPaint;
    private int        mWidth;
    private int        mHeight;
    private int        centerX, centerY;
    private int        fillColor;
    /**
     * How far right of the left edge the notch tip reaches, in pixels.
     */
    private int        fillDecreaseX;

    public ClosedInnerAngleLayout(Context context) {
        super(context);
        initView(context,null);
    }

    public ClosedInnerAngleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ClosedInnerAngleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }



    /**
     * With null attrs nothing is read, so fillColor and fillDecreaseX stay 0: the paint is
     * transparent and the notch has no depth.
     */
    private void initAttar(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClosedInnerAngleLayout);
            fillColor = array.getColor(0, 0xfffa6400);
            fillDecreaseX = array.getDimensionPixelSize(1, 20);
            array.recycle();
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        // ViewGroups skip onDraw by default; this flag lets the shape be painted.
        setWillNotDraw(false);
        initAttar(context, attrs);
        // Must follow initAttar, since the paint copies fillColor at creation.
        initPaintPath();
    }

    private void initPaintPath() {
        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(fillColor);
        mPaint.setAntiAlias(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        centerX = w;
        centerY = h / 2;
        this.mWidth = w;
        this.mHeight = h;
        // Redraws so the outline uses the new size.
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawRegion(canvas);
    }

    private void drawRegion(Canvas canvas) {
        // From the origin the outline runs right along the top, down the right edge and back along
        // the bottom, then in to the tip and closes at (0,0); with width 200, height 60 and depth
        // 20 the tip is at (20,30).
        Path path = new Path();
        path.lineTo(centerX, 0);
        path.lineTo(mWidth, mHeight);
        path.lineTo(0, mHeight);
        path.lineTo(fillDecreaseX, centerY);
        path.close();
        canvas.drawPath(path, mPaint);
    }
}
