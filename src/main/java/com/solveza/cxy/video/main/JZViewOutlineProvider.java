/*
 * Clips a view to a rounded rectangle that covers its full width and height, using the corner
 * radius given to the constructor.
 */
package com.solveza.cxy.video.main;

import android.graphics.Outline;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewOutlineProvider;

public class JZViewOutlineProvider extends ViewOutlineProvider {

    private float mRadius;

    public JZViewOutlineProvider(float radius) {
        mRadius = radius;
    }

    @Override
    public void getOutline(View view, Outline outline) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        // The bounds start at 0,0 in the view's own coordinates.
        outline.setRoundRect(new Rect(
                0, 0, view.getWidth(), view.getHeight()), mRadius);
    }
}
