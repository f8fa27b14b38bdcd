/*
 * Collects the display options for one popup in a fluent builder. Each setter stores one value and
 * returns the same instance. show() puts this object into the popup's popupInfo, where
 * BasePopupView reads the flags while it shows, lays out and dismisses the popup. Each get() call
 * makes a new builder, so options never carry over from one popup to the next.
 */
package com.solveza.cxy.view.xpopup;

import android.content.Context;
import android.view.View;

import com.solveza.cxy.view.xpopup.core.BasePopupView;
import com.solveza.cxy.view.xpopup.enums.PopupAnimation;
import com.solveza.cxy.view.xpopup.interfaces.XPopupCallback;

/**
 * Builder for the app's popups: XPopup.get(context).asCustom(popup)...show().
 */
public class XPopup {
    private Context mContext;
    private BasePopupView popupView;
    /**
     * Defaults: a dim shadow, dismiss on outside tap and on back, no keyboard opened, no fixed
     * height while the keyboard shows, no anchor, no preset animation and no callback.
     */
    public boolean hasShadowBg = true;
    public boolean dismissOnTouchOutside = true;
    public boolean dismissOnBackPressed = true;
    public boolean autoOpenSoftInput = false;
    public boolean moveUpToKeyboard = true;
    public View atView;
    public PopupAnimation popupAnimation;
    public XPopupCallback xPopupCallback;

    private XPopup(Context context) {
        mContext = context;
    }

    public static XPopup get(Context context) {
        return new XPopup(context);
    }

    public XPopup asCustom(BasePopupView popupView) {
        this.popupView = popupView;
        return this;
    }

    public XPopup atView(View view) {
        atView = view;
        return this;
    }

    public XPopup hasShadowBg(boolean hasShadowBg) {
        this.hasShadowBg = hasShadowBg;
        return this;
    }

    public XPopup dismissOnTouchOutside(boolean dismiss) {
        dismissOnTouchOutside = dismiss;
        return this;
    }

    public XPopup dismissOnBackPressed(boolean dismiss) {
        dismissOnBackPressed = dismiss;
        return this;
    }

    public XPopup autoOpenSoftInput(boolean open) {
        autoOpenSoftInput = open;
        return this;
    }

    public XPopup moveUpToKeyboard(boolean moveUp) {
        moveUpToKeyboard = moveUp;
        return this;
    }

    public XPopup popupAnimation(PopupAnimation animation) {
        popupAnimation = animation;
        return this;
    }

    public XPopup setPopupCallback(XPopupCallback callback) {
        xPopupCallback = callback;
        return this;
    }

    /**
     * asCustom must be called before this. The popup is returned so the caller can dismiss it
     * later.
     */
    public BasePopupView show() {
        popupView.popupInfo = this;
        popupView.show();
        return popupView;
    }
}
