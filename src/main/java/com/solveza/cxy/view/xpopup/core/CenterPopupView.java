package com.solveza.cxy.view.xpopup.core;

import android.content.Context;

import androidx.annotation.NonNull;

/**
 * Popup whose content sits in the middle of the screen.
 */
public class CenterPopupView extends BasePopupView {
    public CenterPopupView(@NonNull Context context) {
        super(context);
    }
}
