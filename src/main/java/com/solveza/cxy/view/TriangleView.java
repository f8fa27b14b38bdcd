/*
 * Fills a downward-pointing triangle whose top edge spans the full width and whose apex sits at
 * the bottom centre. The paint starts white; setColor swaps the colour and requests a redraw
 * through postInvalidate, which can be called off the UI thread.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class TriangleView extends View {

    private Paint paint;

    public TriangleView(Context context) {
        super(context);
        initView();
    }

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        Path path = new Path();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        // Apex at half the width; odd widths round down to the left.
        path.lineTo(width / 2, height);
        path.close();
        canvas.drawPath(path, paint);
    }

    private void initView() {
        paint = new Paint();
        paint.setColor(0xffffffff);
    }

    public void setColor(int color){
        paint.setColor(color);
        postInvalidate();
    }

}
