/*
 * Draws a row of count circles that rise from the bottom edge and fade out as a Scroller-driven
 * progress goes from 0 to 1. startFire picks random sizes and heights and starts a scroll of 10000
 * units over the given time. computeScroll turns the scroller's position into percent, which
 * onDraw uses for both the vertical offset and the alpha. Points are rebuilt whenever the view
 * size differs from the size they were made for.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FireView extends View {
    private int count = 4;//每一行的点数
    /**
     * Progress of the animation. It starts at 1, which gives alpha 0, so every circle is fully
     * transparent until startFire runs.
     */
    private float percent = 1.0f;
    private Scroller scroller;
    private int duration;
    private List<Map<String, Float>> pointList;
    private float width, height;
    private Paint paint;

    public FireView(Context context) {
        super(context);
        initView();
    }

    public FireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public FireView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        paint = new Paint();
        paint.setAntiAlias(true);//消除锯齿
        paint.setColor(0XF5483A);//绘制圆的颜色
        scroller = new Scroller(getContext(), new AccelerateInterpolator());
        pointList = new ArrayList<>();
    }

    public void initFireParam() {
        pointList.clear();
        width = getWidth();
        height = getHeight();
        // Each circle gets a slot of width/count, and padding is half a slot. With width 400 and
        // count 4, the centres sit at x=50, 150, 250 and 350, and radii fall between 15 and 50.
        float padding = width / count / 2f;
        float maxRaduis = padding;
        float minRaduis = padding * 0.3f;
        // One random index travels the full height; the others get a random travel between 30% and
        // 100% of the height.
        int max = (int) (Math.random() * count);
        for (int i = 0; i < count; i++) {
            float rRaduis = (float) (minRaduis + (maxRaduis - minRaduis) * Math.random());
            Map<String, Float> map = new HashMap<>();
            map.put("x", padding + padding * 2 * i);
            float y = height;
            if (i != max) {
                y = (float) (height * 0.3f + height * 0.7f * Math.random());
            }
            map.put("y", y);
            map.put("r", rRaduis);
            pointList.add(map);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (getWidth() == 0)
            return;
        if (pointList.size() == 0 || width != getWidth() || height != getHeight())
            initFireParam();
        for (Map<String, Float> map : pointList) {
            float x = map.get("x");
            // The stored y is a travel distance measured from the bottom: at percent 0.5, a point
            // with y=200 is drawn 100 pixels above the bottom edge.
            float y = height - map.get("y") * percent;
            float r = map.get("r");
            paint.setAlpha((int) (255 * (1 - percent)));
            canvas.drawCircle(x, y, r, paint);
        }
    }

    public void startFire(int time) {
        duration = time;
        initFireParam();
        // The 10000 distance only sets a scale. Only the ratio getCurrX()/getFinalX() is read
        // back, and this view never applies the offset.
        scroller.startScroll(0, 0, 10000, 0, duration);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // The ratio runs from 0 to 1 along the AccelerateInterpolator curve, so the circles
            // rise and fade faster near the end.
            percent = (scroller.getCurrX() + 0.0f) / scroller.getFinalX();
            if (scroller.isFinished())
                ;

            postInvalidate();
        }
    }
}
