package com.solveza.cxy.view.xpopup.impl;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Part-shadow popup whose content wraps its height; isBottom whether the list below has been
 * scrolled.
 */
public class WrapPartShadowPopupView extends PartShadowPopupView {
    protected boolean isBottom;

    public WrapPartShadowPopupView(@NonNull Context context, boolean isBottom) {
        super(context);
        this.isBottom = isBottom;
    }
}
