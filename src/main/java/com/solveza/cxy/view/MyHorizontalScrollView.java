/*
 * Extends HorizontalScrollView only to report each scroll position change to one optional
 * listener, which is called after the parent class has handled the change, with the new and
 * previous offsets.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可监听滚动的View
 */
public class MyHorizontalScrollView extends HorizontalScrollView {

    public MyHorizontalScrollView(Context context) {
        super(context);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public interface OnScrollListener {
        void onScrollChanged(int left, int top, int oldLeft, int oldTop);
    }

    private OnScrollListener onScrollListener;

    @Override
    protected void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
        super.onScrollChanged(left, top, oldLeft, oldTop);
        if(onScrollListener != null) {
            onScrollListener.onScrollChanged(left, top, oldLeft, oldTop);
        }
    }

    /**
     * Only one listener is kept; a new call replaces it, and null stops the reporting.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        this.onScrollListener = listener;
    }
}
