/*
 * Rounds only the two top corners by zeroing the bottom radii in the array that the parent's
 * dispatchDraw reads from getRadii.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Like ClipedRoundRelativeLayout, but only the two top corners are rounded.
 */
public class ClipedTopRoundRelativeLayout extends ClipedRoundRelativeLayout {

    public ClipedTopRoundRelativeLayout(Context context) {
        super(context);
    }

    public ClipedTopRoundRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected float[] getRadii() {
        float[] radii = super.getRadii();
        // Indices 4..7 are the x/y radii of the bottom-right and bottom-left corners, so those
        // corners stay square.
        radii[4] = radii[5] = radii[6] = radii[7] = 0;
        return radii;
    }
}
