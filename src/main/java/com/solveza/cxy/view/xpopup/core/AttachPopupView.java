/*
 * Places popup content directly under an anchor view, centred horizontally. It subtracts the
 * content container's window position from the anchor's to get the anchor's top inside the
 * container, then adds the anchor's height.
 */
package com.solveza.cxy.view.xpopup.core;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

/**
 * Popup whose content is shown just below the view given to XPopup.atView().
 */
public class AttachPopupView extends BasePopupView {
    public AttachPopupView(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void applyLayout(ViewGroup content, FrameLayout.LayoutParams selfLp, FrameLayout.LayoutParams implLp) {
        implLp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        if (popupInfo.atView != null) {
            int[] anchor = new int[2];
            int[] parent = new int[2];
            popupInfo.atView.getLocationInWindow(anchor);
            content.getLocationInWindow(parent);
            // e.g. an anchor at window y 300 that is 48 tall, in a container at window y 80, gives
            // a top margin of 268.
            implLp.topMargin = anchor[1] - parent[1] + popupInfo.atView.getHeight();
        }
    }
}
