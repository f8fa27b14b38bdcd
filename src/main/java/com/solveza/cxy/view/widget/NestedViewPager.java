package com.solveza.cxy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class NestedViewPager extends ViewPager {
    public NestedViewPager(Context context) {
        super(context);
    }
    public NestedViewPager(Context context, AttributeSet attrs) { super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Use the tallest page's height as the pager's exact height
        int heightMeasure = -1;
        // Only the pages the pager already holds as children are measured; none is instantiated here.
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            // An UNSPECIFIED height lets each page report its natural height, which is not
            // clipped to the parent.
            view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int h = view.getMeasuredHeight();
            if (h > heightMeasure) {
                heightMeasure = h;
            }
        }

        // -1 means the pager holds no page yet, so the parent's spec is kept.
        heightMeasureSpec = heightMeasure != -1 ? MeasureSpec.makeMeasureSpec(heightMeasure, MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
