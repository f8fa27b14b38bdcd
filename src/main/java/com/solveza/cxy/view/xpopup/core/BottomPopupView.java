/*
 * Puts popup content full width at the bottom of the container and slides it up from below the
 * screen over 250 ms.
 */
package com.solveza.cxy.view.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Popup whose content is full width at the bottom of the screen and slides up.
 */
public class BottomPopupView extends BasePopupView {
    public BottomPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyLayout(ViewGroup content, FrameLayout.LayoutParams selfLp, FrameLayout.LayoutParams implLp) {
        implLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        implLp.gravity = Gravity.BOTTOM;
    }

    @Override
    protected void showAnimation() {
        // Starts a full screen height lower, e.g. 1280 px, so content of any height begins out of
        // sight.
        implView.setTranslationY(getResources().getDisplayMetrics().heightPixels);
        implView.animate().translationY(0).setDuration(250).start();
    }
}
