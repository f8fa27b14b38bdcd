/*
 * Draws an image clipped to a rounded rectangle that covers the whole view. The corner radius and
 * a type flag are read from XML in init and turned into an eight-value radii array once. onDraw
 * then rebuilds the clip path at the current size before the image is drawn.
 */
package com.solveza.cxy.module.mine;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.DisplayUtil;

public class ClipRoundImageView extends AppCompatImageView {

    private Path path;
    private RectF rect;
    private float radius;
    private int type;
    /**
     * This holds x/y radius pairs for the top-left, top-right, bottom-right and bottom-left
     * corners, in the order Path.addRoundRect expects.
     */
    private float[] rids;

    public ClipRoundImageView(Context context) {
        super(context);
        init(context, null);
    }

    public ClipRoundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        path = new Path();
        rect = new RectF();

        if (attrs != null) {
            // 获取自定义属性
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ClipRoundImageView);


            radius = typedArray.getDimensionPixelSize(1,
                    DisplayUtil.dip2px(getContext(), 10));

            // Type 0 rounds only the top two corners, and any other value rounds all four. Without
            // attributes, type and radius stay 0, so no corner is rounded.
            type = typedArray.getInteger(0, 1);

            //注意：typedArray使用完之后需要回收
            typedArray.recycle();

        }

        // 圆角度
        if (type == 0) {
            // With a radius of 20px, this gives {20,20,20,20,0,0,0,0}, so the bottom edge stays
            // square.
            rids = new float[]{radius, radius, radius, radius, 0, 0, 0, 0};
        } else {
            rids = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        }


    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        try {
            // The path is rebuilt on every draw so the clip follows the current width and height.
            path.reset();
            rect.set(0, 0, getWidth(), getHeight());
            path.addRoundRect(rect, rids, Path.Direction.CW);
            canvas.clipPath(path);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The image is drawn after clipPath, so anything outside the rounded shape is cut off.
        super.onDraw(canvas);
    }
}
