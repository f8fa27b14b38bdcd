/*
 * Behaves as a NestedScrollView except for requestChildFocus, which has an empty body. When an
 * input or other child takes focus, the scroll position therefore stays where the user left it.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.widget.NestedScrollView;

public class StopAutoScrollView extends NestedScrollView {
    public StopAutoScrollView(Context context) {
        super(context);
    }

    public StopAutoScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StopAutoScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 不调用父类实现, 子控件获取焦点时不会自动滚动
     */
    @Override
    public void requestChildFocus(View child, View focused) {
    }
}
