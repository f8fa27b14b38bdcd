/*
 * Fills a shape behind this LinearLayout's children: a rectangle spanning the full height whose
 * right end narrows to a point at mid-height. Each constructor runs initView, which reads the
 * color and point depth from XML before building the paint. onSizeChanged stores the size that
 * drawRegion then uses on every onDraw.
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
 * 边框为尖角的ViewGroup
 */

public class ClosedAngleLayout extends LinearLayout {
    private Paint      mPaint;
    private int        mWidth;
    private int        mHeight;
    private int        centerX, centerY;
    private int        fillColor;
    /**
     * Horizontal depth of the point in pixels; the slanted edges start this far left of the right
     * edge.
     */
    private int        fillDecreaseX;

    public ClosedAngleLayout(Context context) {
        super(context);
        initView(context, null);
    }

    public ClosedAngleLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public ClosedAngleLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    /**
     * Without attributes nothing is read, so fillColor and fillDecreaseX stay 0, giving a
     * transparent paint and no point.
     */
    private void initAttar(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ClosedAngleLayout);
            fillColor = array.getColor(0, 0xff3f9253);
            fillDecreaseX = array.getDimensionPixelSize(1, 30);
            array.recycle();
        }
    }

    private void initView(Context context, AttributeSet attrs) {
        // ViewGroups skip onDraw by default, so without this flag the shape would never be
        // painted.
        setWillNotDraw(false);
        initAttar(context, attrs);
        // Runs after initAttar because the paint takes fillColor only once, when it is created.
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
        // Redraws so the path picks up the new size.
        postInvalidate();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The shape is drawn in onDraw, which runs before the children are drawn, so it sits
        // behind them.
        super.onDraw(canvas);
        drawRegion(canvas);
    }

    private void drawRegion(Canvas canvas) {
        // The path starts at the origin, so with width 200, height 60 and depth 30 it runs (0,0),
        // (170,0), (200,30), (170,60), (0,60) and closes back to the top-left.
        Path path = new Path();
        path.lineTo(centerX - fillDecreaseX, 0);
        path.lineTo(centerX, centerY);
        path.lineTo(centerX - fillDecreaseX, mHeight);
        path.lineTo(0, mHeight);
        path.close();
        canvas.drawPath(path, mPaint);
    }
}
