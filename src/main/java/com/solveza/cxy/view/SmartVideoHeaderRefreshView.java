package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Refresh header of the video feed: same as SmartHeaderRefreshView, white text over the dark
 * video page.
 */
public class SmartVideoHeaderRefreshView extends SmartHeaderRefreshView {

    public SmartVideoHeaderRefreshView(Context context) {
        this(context, null);
    }

    public SmartVideoHeaderRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tv_state.setTextColor(0xFFFFFFFF);
        tv_prompt.setTextColor(0xFFFFFFFF);
    }
}
