/*
 * Rating view that draws five stars in a row. Touch events turn the x position into a mark from 0
 * to 5 and pass it to setStarMark. setStarMark clamps the mark, rounds it up to whole stars when
 * integerMark is set, repaints and notifies the listener. onDraw paints each empty star, then
 * overlays the filled bitmap cut to the part of the mark that falls on that star. onMeasure asks
 * for exactly five stars, four gaps and the padding.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.solveza.cxy.R;

/**
 * A row of five stars; touching or dragging sets the mark (0..5) from the touch x.
 * With setIntegerMark(true) the mark is rounded up to whole stars.
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;
    private int starSize;
    private int starPadding;
    /**
     * After setStarMark, the mark is always within 0..5.
     */
    private float starMark;
    /**
     * Applies only to marks set after it changes; the current mark is not re-rounded.
     */
    private boolean integerMark;
    private Bitmap starFull;
    private Bitmap starEmpty;
    private OnStarChangeListener onStarChangeListener;

    public interface OnStarChangeListener {
        void onStarChange(float mark);
    }

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        starSize = (int) (22 * density);
        starPadding = (int) (10 * density);
        // onDraw skips either bitmap when it is null.
        starFull = BitmapFactory.decodeResource(getResources(), R.mipmap.ev_stars_h);
        starEmpty = BitmapFactory.decodeResource(getResources(), R.mipmap.ev_stars_m);
    }

    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    public void setStarMark(float mark) {
        // Clamp first, then round up; e.g. with integerMark on, 3.2 becomes 4, -1 becomes 0 and 7
        // becomes 5.
        mark = Math.max(0, Math.min(STAR_COUNT, mark));
        starMark = integerMark ? (float) Math.ceil(mark) : mark;
        invalidate();
        // The listener fires on every call, including drag events that leave the mark unchanged.
        if (onStarChangeListener != null) {
            onStarChangeListener.onStarChange(starMark);
        }
    }

    public float getStarMark() {
        return starMark;
    }

    public void setOnStarChangeListener(OnStarChangeListener listener) {
        onStarChangeListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // E.g. at density 2, stars are 44 px and gaps 20 px, so the width is 5*44 + 4*20 = 300 px
        // plus padding; resolveSize lets an exact or at-most spec from the parent override it.
        int w = STAR_COUNT * starSize + (STAR_COUNT - 1) * starPadding + getPaddingLeft() + getPaddingRight();
        int h = starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // each star with its gap is one step; inside a star the mark grows by its covered part
                int step = starSize + starPadding;
                // E.g. with starSize 44 and step 64, x=150 gives index 2 and inStar (150-128)/44 =
                // 0.5, so the mark is 2.5. In a gap, x=110 gives index 1 and inStar capped at 1,
                // so the mark is 2. Left of the stars counts as 0; beyond the last star,
                // setStarMark clamps to 5.
                int index = (int) (Math.max(0, x) / step);
                float inStar = Math.min(1f, (Math.max(0, x) - index * step) / starSize);
                setStarMark(index + inStar);
                // On the first touch the parent is told not to intercept, so a scrolling parent
                // does not take over a drag across the stars.
                if (event.getAction() == MotionEvent.ACTION_DOWN && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // Consuming DOWN is what makes the view receive the following MOVE and UP events.
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            int left = getPaddingLeft() + i * (starSize + starPadding);
            RectF dst = new RectF(left, top, left + starSize, top + starSize);
            if (starEmpty != null) {
                canvas.drawBitmap(starEmpty, null, dst, null);
            }
            // The share of star i covered by the mark; e.g. a mark of 2.5 gives 1, 1, 0.5, 0, 0.
            float fill = Math.max(0, Math.min(1, starMark - i));
            if (fill > 0 && starFull != null) {
                // Source and destination are cut by the same fraction, so the filled star is
                // cropped rather than squeezed.
                Rect src = new Rect(0, 0, (int) (starFull.getWidth() * fill), starFull.getHeight());
                canvas.drawBitmap(starFull, src, new RectF(left, top, left + starSize * fill, top + starSize), null);
            }
        }
    }
}
