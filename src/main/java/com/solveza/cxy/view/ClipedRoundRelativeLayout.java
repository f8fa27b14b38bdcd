/*
 * Clips everything the children draw to a rounded rectangle covering the whole view. dispatchDraw
 * rebuilds the clip path on each draw from the current size and the eight values returned by
 * getRadii. Subclasses can therefore choose which corners are rounded by overriding getRadii
 * alone. The radius starts at 4dp and setRadius replaces it.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * RelativeLayout whose children are clipped to a rounded rectangle (all four corners).
 */
public class ClipedRoundRelativeLayout extends RelativeLayout {
    private float mRadius;
    private Path mPath = new Path();
    private RectF mRect = new RectF();

    public ClipedRoundRelativeLayout(Context context) {
        this(context, null);
    }

    public ClipedRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Default radius is 4dp in pixels; e.g. at density 3 it is 12 px.
        mRadius = 4 * context.getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
    }

    /**
     * Takes pixels, not dp, and invalidates so the next dispatchDraw uses the new radius.
     */
    public void setRadius(int radius) {
        mRadius = radius;
        invalidate();
    }

    /**
     * Returns a new array of x/y radius pairs in Path.addRoundRect order (top-left, top-right,
     * bottom-right, bottom-left), so callers may change it freely.
     */
    protected float[] getRadii() {
        return new float[]{mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius, mRadius};
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Reset first so the path holds only this frame's rectangle, not the shapes added on
        // earlier draws.
        mPath.reset();
        mRect.set(0, 0, getWidth(), getHeight());
        mPath.addRoundRect(mRect, getRadii(), Path.Direction.CW);
        // Save before clipping and restore afterwards so the clip covers only the children and
        // does not carry over to drawing done after this layout.
        int save = canvas.save();
        canvas.clipPath(mPath);
        super.dispatchDraw(canvas);
        canvas.restoreToCount(save);
    }
}
