package com.solveza.cxy.view.xpopup.impl;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.solveza.cxy.view.xpopup.core.BasePopupView;

/**
 * Popup that covers only the part of the screen below the view given to atView() (or above it
 * when that view is in the lower half), with its content next to that view.
 */
public class PartShadowPopupView extends BasePopupView {
    public PartShadowPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyLayout(ViewGroup content, FrameLayout.LayoutParams selfLp, FrameLayout.LayoutParams implLp) {
        implLp.width = FrameLayout.LayoutParams.MATCH_PARENT;
        implLp.gravity = Gravity.TOP;
        if (popupInfo.atView == null) {
            return;
        }
        int[] anchor = new int[2];
        int[] parent = new int[2];
        popupInfo.atView.getLocationInWindow(anchor);
        content.getLocationInWindow(parent);
        int top = anchor[1] - parent[1];
        int bottom = top + popupInfo.atView.getHeight();
        if (top + popupInfo.atView.getHeight() / 2 > content.getHeight() / 2) {
            // anchor in the lower half: the popup fills the space above it
            selfLp.height = Math.max(top, 0);
            implLp.gravity = Gravity.BOTTOM;
        } else {
            selfLp.topMargin = bottom;
            if (selfLp.height > 0) {
                selfLp.height -= bottom;
            }
        }
    }

    @Override
    protected void showAnimation() {
        implView.setAlpha(0f);
        implView.animate().alpha(1f).setDuration(200).start();
    }
}
