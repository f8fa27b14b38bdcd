/*
 * Animates a signal meter of four columns made of stacked squares, whose heights move toward
 * random targets. A Scroller acts as a 200 ms linear timer: computeScroll turns its offset into a
 * fraction from 0 to 1. When the timer finishes, startScroll moves the current targets into the
 * last heights, picks new random ones and starts again, so the loop keeps going while the view is
 * drawn. onDraw interpolates each column between its last and new height and rounds it up to whole
 * squares.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.solveza.cxy.R;

/**
 * 自定义直播信号波动显示控件
 */
public class LiveSignalView extends View {

    private Context context;
    private Paint paint;

    private int	lineCount = 4;

    /**
     * Gap between columns, in pixels.
     */
    private int lineSpace;
    /**
     * Vertical gap between squares; 0.5 dp truncates to 0 at density 1.
     */
    private int squareSpace;
    /**
     * Stays 0 until the first draw computes it from the view size.
     */
    private int squareSideWidth;

    private float squareMaxCount;

    private float[] lineRandomHeights;
    private float[] lineRandomLastHeights;

    /**
     * Fraction of the current 200 ms step, set in computeScroll.
     */
    private float percent;

    private Scroller scroller;
    public LiveSignalView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public LiveSignalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LiveSignalView(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {

        this.context = context;

        lineSpace = (int) (1 * context.getResources().getDisplayMetrics().density);
        squareSpace = (int) (0.5F * context.getResources().getDisplayMetrics().density);

        scroller = new Scroller(context, new LinearInterpolator());

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(context.getResources().getColor(R.color.colorWhite));

        //画每行信号
        lineRandomHeights = new float[lineCount];
        for (int i = 0; i < lineCount; i++) {
            // Before layout getHeight returns 0, so the first targets are 0.
            lineRandomHeights[i] = (float) Math.random() * getHeight();
        }

        lineRandomLastHeights = new float[lineCount];
        for (int i = 0; i < lineCount; i++) {
            lineRandomLastHeights[i] = 0;
        }

        startScroll();
    }

    /**
     * Returns the default size when the spec is UNSPECIFIED, and the spec size for AT_MOST and
     * EXACTLY.
     */
    public static int getDefaultSize(int size, int measureSpec) {
        int result = size;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            // 未指定尺寸时使用传入的默认值
            case MeasureSpec.UNSPECIFIED:
                result = size;
                break;
            // wrap_content、精确数值和match_parent时使用测量值
            case MeasureSpec.AT_MOST:
            case MeasureSpec.EXACTLY:
                result = specSize;
                break;
        }
        return result;
    }

    /**
     * 测量view的高度
     */
    private int measureHeight(int measureSpec) {
        // Returns the spec size for all three modes; any other mode gives 0.
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        int result = 0;

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.EXACTLY:
            case MeasureSpec.AT_MOST:
                result = specSize;
                break;
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (squareSideWidth == 0) {
            int useSpace = (lineCount - 1) * lineSpace;
            // Computed once, so later size changes keep the old square size; a width of 40 with 2
            // pixel gaps gives (40 - 6) / 4 = 8.
            squareSideWidth = (getWidth() - useSpace) / lineCount;

            // Integer division: height 50 with an 8 pixel square and a 1 pixel gap gives 5 rows,
            // remainder 5.
            float allSquareCount = getHeight() / (squareSideWidth + squareSpace);
            float useHeight = getHeight() % (squareSideWidth + squareSpace);

            squareMaxCount = allSquareCount;
            // A remainder larger than a square adds one row, since the top square needs no gap
            // above it.
            if (useHeight > squareSideWidth) {
                squareMaxCount += 1;
            }
        }

        for (int i = 0; i < lineCount; i++) {
            float oldHeight = lineRandomLastHeights[i];

            float height = lineRandomHeights[i];
            int offsetHeight = (int) (height - oldHeight);
            // Linear interpolation: from 10 to 40 at percent 0.5 gives 25.
            int moveHeight = (int) (oldHeight + offsetHeight * percent);

            int left = (squareSideWidth + lineSpace) * i;
            int top;
            int right = left + squareSideWidth;
            int bottom;
            int canvasHeight = getHeight();

            float flag = 0;
            // Counts squares up to and including the first whose top passes moveHeight; at height
            // 25 with step 9 the tops are 8, 17 and 26, giving 3.
            for (int i2 = 1; i2 <= squareMaxCount; i2++) {
                flag++;
                float isCanDraw = (squareSideWidth * i2 + squareSpace * (i2 - 1));
                if (isCanDraw > moveHeight) {
                    break;
                }
            }
            for (int i2 = 0; i2 < flag; i2++) {
                // Squares are stacked upward from the bottom edge of the canvas.
                bottom = canvasHeight - (squareSideWidth + squareSpace) * (i2);
                top = bottom - squareSideWidth;

                canvas.drawRect(left, top, right, bottom, paint);
            }
        }
    }

    /**
     * 开始滚动
     */
    private void startScroll() {
        percent = 0;
        for (int i = 0; i < lineRandomHeights.length; i++) {
            // Each new target is a random fraction of the current view height.
            float newHeight = (float) Math.random();
            lineRandomLastHeights[i] = lineRandomHeights[i];
            lineRandomHeights[i] = newHeight * getHeight();
        }
        // A 10000 pixel distance over 200 ms is only a scale for the fraction; no actual scrolling
        // happens.
        scroller.startScroll(0, 0, 10000, 0, 200);
        postInvalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Current offset divided by the final offset gives the fraction of the step done.
            percent = scroller.getCurrX() / (0.0F + scroller.getFinalX());
            if (scroller.isFinished()) {
                // A finished step starts the next one right away, so the animation never stops
                // while the view is drawn.
                startScroll();
            } else {
                postInvalidate();
            }
        }
    }
}
