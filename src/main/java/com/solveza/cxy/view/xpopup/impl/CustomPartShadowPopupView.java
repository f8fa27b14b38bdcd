package com.solveza.cxy.view.xpopup.impl;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Part-shadow popup of the goods filters; type is the caller's popup type and isBottom whether
 * the list below has been scrolled.
 */
public class CustomPartShadowPopupView extends PartShadowPopupView {
    protected int type;
    protected boolean isBottom;

    public CustomPartShadowPopupView(@NonNull Context context, int type, boolean isBottom) {
        super(context);
        this.type = type;
        this.isBottom = isBottom;
    }
}
