// Stand-in for Android-PickerView: a wheel of text rows dragged up and down, the middle row selected.
package com.bigkoo.pickerview.lib;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.bigkoo.pickerview.listener.OnItemSelectedListener;

/**
 * Dragging adds the finger's upward travel to totalScrollY; the selected row is initPosition plus
 * totalScrollY/itemHeight rounded, wrapped when cyclic (count 5, initPosition 4, two rows up gives
 * 6, so 1) or clamped otherwise. On any other action, such as up or cancel, it settles on that
 * row, resets the scroll and posts the index to the listener. Row geometry comes from a sample
 * text's height in remeasure, run on each measure; drawing places rows itemHeight apart around
 * centerY, the middle one in the center paint with the label appended.
 */
public class WheelView extends View {
    // geometry: the app restyles these fields by name
    private final Paint paintOuterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintCenterText = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paintIndicator = new Paint();
    private int maxTextHeight, itemHeight, halfCircumference, measuredHeight, radius;
    private int itemsVisible = 11;
    private float lineSpacingMultiplier = 1.6f;
    private float firstLineY, secondLineY, centerY, CENTERCONTENTOFFSET;

    private ArrayWheelAdapter adapter;
    private OnItemSelectedListener listener;
    private boolean isLoop = true;
    private String label;
    private int gravity = Gravity.CENTER;
    private int initPosition;
    private float totalScrollY, lastY;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paintOuterText.setColor(0xffa8a8a8);
        paintCenterText.setColor(0xff2a2a2a);
        paintIndicator.setColor(0xffd5d5d5);
        setTextSize(16);
    }

    public void setTextSize(float size) {
        float px = getResources().getDisplayMetrics().density * size;
        paintOuterText.setTextSize(px);
        paintCenterText.setTextSize(px);
        requestLayout();
    }

    public void setGravity(int gravity) {
        this.gravity = gravity;
        invalidate();
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        isLoop = cyclic;
        invalidate();
    }

    public void setAdapter(ArrayWheelAdapter adapter) {
        this.adapter = adapter;
        requestLayout();
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setCurrentItem(int currentItem) {
        initPosition = currentItem;
        totalScrollY = 0;
        invalidate();
    }

    public int getCurrentItem() {
        int count = count();
        if (count == 0) return 0;
        int index = initPosition + Math.round(totalScrollY / Math.max(itemHeight, 1));
        return isLoop ? ((index % count) + count) % count : Math.max(0, Math.min(count - 1, index));
    }

    private int count() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    private void remeasure() {
        Rect rect = new Rect();
        paintCenterText.getTextBounds("\u661f\u671f", 0, 2, rect);
        maxTextHeight = (int) (rect.height() + paintCenterText.getTextSize() * 0.1f);
        itemHeight = (int) (lineSpacingMultiplier * maxTextHeight);
        halfCircumference = itemHeight * (itemsVisible - 1);
        measuredHeight = (int) (halfCircumference * 2 / Math.PI);
        radius = (int) (halfCircumference / Math.PI);
        firstLineY = (measuredHeight - itemHeight) / 2f;
        secondLineY = (measuredHeight + itemHeight) / 2f;
        CENTERCONTENTOFFSET = paintCenterText.descent() / 2;
        centerY = (measuredHeight + maxTextHeight) / 2f - CENTERCONTENTOFFSET;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        remeasure();
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), measuredHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = count();
        canvas.drawLine(0, firstLineY, getWidth(), firstLineY, paintIndicator);
        canvas.drawLine(0, secondLineY, getWidth(), secondLineY, paintIndicator);
        if (count == 0 || itemHeight <= 0) return;
        int step = (int) Math.floor(totalScrollY / itemHeight);
        float frac = totalScrollY - step * itemHeight;
        int half = itemsVisible / 2;
        for (int k = -half; k <= half + 1; k++) {
            int index = initPosition + step + k;
            if (isLoop) index = ((index % count) + count) % count;
            else if (index < 0 || index >= count) continue;
            float y = centerY + k * itemHeight - frac;
            boolean center = Math.abs(y - centerY) < itemHeight / 2f;
            String text = adapter.getText(index) + (center && label != null ? label : "");
            Paint paint = center ? paintCenterText : paintOuterText;
            float w = paint.measureText(text);
            int g = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
            float x = g == Gravity.LEFT ? getPaddingLeft() : g == Gravity.RIGHT ? getWidth() - getPaddingRight() - w : (getWidth() - w) / 2;
            canvas.drawText(text, x, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int count = count();
        if (count == 0) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getRawY();
                getParent().requestDisallowInterceptTouchEvent(true);
                break;
            case MotionEvent.ACTION_MOVE:
                totalScrollY += lastY - event.getRawY();
                lastY = event.getRawY();
                if (!isLoop) {
                    totalScrollY = Math.max(-initPosition * itemHeight, Math.min((count - 1 - initPosition) * itemHeight, totalScrollY));
                }
                invalidate();
                break;
            default:
                // settle on the nearest row and report it
                final int selected = getCurrentItem();
                initPosition = selected;
                totalScrollY = 0;
                invalidate();
                if (listener != null) {
                    post(new Runnable() {
                        @Override
                        public void run() {
                            listener.onItemSelected(selected);
                        }
                    });
                }
                break;
        }
        return true;
    }
}
