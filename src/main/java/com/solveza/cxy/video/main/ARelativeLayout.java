/*
 * A RelativeLayout whose touch interception is a switch: by default it takes every gesture from
 * its children, and setIntercept(false) lets events pass down to them.
 */
package com.solveza.cxy.video.main;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class ARelativeLayout extends RelativeLayout {

    private boolean isIntercept = true;

    public ARelativeLayout(Context context) {
        super(context);
    }

    public ARelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ARelativeLayout(Context context, AttributeSet attrs,
                           int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

   public void setIntercept(boolean isIntercept){
       this.isIntercept = isIntercept;
   }

    /**
     * Returns the flag as is, so while it is true even the down event is taken and children
     * receive nothing.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        return isIntercept;
    }
}
