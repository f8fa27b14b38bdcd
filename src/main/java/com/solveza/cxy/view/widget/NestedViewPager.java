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
        // An adapter must be set before the first measure pass.
        int count = getAdapter().getCount();
        for (int i = 0; i < count; i++) {
            // Only pages whose instantiated item is itself a View take part in the height.
            Object item = getAdapter().instantiateItem(this, i);
           if(item instanceof View){
               View view = (View) item;
               // An UNSPECIFIED height lets each page report its natural height, which is not
               // clipped to the parent.
               view.measure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
               int h = view.getMeasuredHeight();
               if (h > heightMeasure) {
                   heightMeasure = h;
               }
           }
        }

        // -1 means no page was a View, so the parent's spec is kept.
        heightMeasureSpec = heightMeasure != -1 ? MeasureSpec.makeMeasureSpec(heightMeasure, MeasureSpec.EXACTLY) : heightMeasureSpec;
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
