/*
 * Wraps the pull-to-refresh library's XScrollView so that focus changes in children no longer
 * scroll it, and each scroll offset change is passed on to one optional listener.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.andview.refreshview.XScrollView;

/**
 * 可监听滚动的View
 */
public class MyScrollView extends XScrollView {

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        //子View获取焦点时不自动滚动
    }

    public interface OnScrollListener {
        void onScrollChange(int x, int y, int oldX, int oldY);
    }

    private OnScrollListener listener;

    @Override
    protected void onScrollChanged(int x, int y, int oldx, int oldy) {
        // The listener is called after XScrollView has handled the change, with the current and
        // previous offsets.
        super.onScrollChanged(x, y, oldx, oldy);
        if(listener != null) {
            listener.onScrollChange(x, y, oldx, oldy);
        }
    }

    /**
     * Replaces any earlier listener; passing null turns the reporting off.
     */
    public void setOnScrollListener(OnScrollListener listener) {
        this.listener = listener;
    }
}
