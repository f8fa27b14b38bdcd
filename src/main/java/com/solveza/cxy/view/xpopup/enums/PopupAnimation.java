package com.solveza.cxy.view.xpopup.enums;

/**
 * Show animation a caller can pick for a popup.
 */
public enum PopupAnimation {
    ScaleAlphaFromCenter
}
