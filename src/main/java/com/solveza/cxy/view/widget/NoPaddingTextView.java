/*
 * Reduces a text view's vertical padding by the gap between the font's top and ascent metrics. The
 * constructor computes this once, using a Paint set to the styled text size.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

import com.solveza.cxy.R;

public class NoPaddingTextView extends AppCompatTextView {


    public NoPaddingTextView(Context context) {
        this(context, null);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NoPaddingTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, R.styleable.NoPaddingTextView, 0, 0);

        // Attribute 0 is the text size, defaulting to the layout's text size. This Paint exists only to read that
        // size's font metrics.
        int textSize = styledAttributes.getDimensionPixelSize(0, (int) getTextSize());

        Paint paint = new Paint();
        paint.setTextSize(textSize);
        Paint.FontMetricsInt fontMetricsInt = paint.getFontMetricsInt();

        // The size is applied only when the attribute is present. Otherwise the view keeps the
        // size it already has.
        if (styledAttributes.hasValue(0)) {
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }

        // Negative top padding trims the font's extra space above the ascent
        int l = (int) Math.ceil(Math.abs((fontMetricsInt.top - fontMetricsInt.ascent) / 2.0));
        // top is at or above ascent, so top - ascent is zero or negative. Example: top -20 and
        // ascent -17 give a gap of 3 and l = ceil(1.5) = 2, so top padding is -5 and bottom
        // padding is -3. Left and right padding are set to 0.
        setPadding(0,
                -(l+Math.abs(fontMetricsInt.top - fontMetricsInt.ascent)),
                0,
                fontMetricsInt.top - fontMetricsInt.ascent);

        styledAttributes.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }
}
