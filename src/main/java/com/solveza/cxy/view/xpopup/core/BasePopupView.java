/*
 * Shows a popup as a full-size FrameLayout laid over the activity's content view, holding one
 * inflated content view. show() inflates the content once, lets subclasses place it through
 * applyLayout and animate it through showAnimation, then one message later marks it shown and
 * calls the show hooks. dismiss() removes the view at once and calls the dismiss hooks.
 * popupStatus moves Dismiss, Showing, Show, Dismissing, Dismiss, and each method returns early in
 * the wrong state. Options come from popupInfo, which is a default XPopup when none was given.
 */
package com.solveza.cxy.view.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Color;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.solveza.cxy.view.xpopup.XPopup;
import com.solveza.cxy.view.xpopup.enums.PopupAnimation;
import com.solveza.cxy.view.xpopup.enums.PopupStatus;

/**
 * Base of all popups: inflates getImplLayoutId() into itself and lays itself over the
 * activity content (android.R.id.content), with a dim background when hasShadowBg.
 */
public class BasePopupView extends FrameLayout {
    /**
     * Starts as Dismiss so the first show() goes ahead.
     */
    public PopupStatus popupStatus = PopupStatus.Dismiss;
    public XPopup popupInfo;
    protected View implView;

    public BasePopupView(@NonNull Context context) {
        super(context);
        // Clickable so taps on the dim area are used up here and don't reach the screen below.
        // Focusable in touch mode so the requestFocus in show() can take key events, which is how
        // back reaches the key listener.
        setClickable(true);
        setFocusableInTouchMode(true);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // a tap on the shadow, outside the content
                if (popupInfo == null || popupInfo.dismissOnTouchOutside) {
                    dismiss();
                }
            }
        });
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode != KeyEvent.KEYCODE_BACK) {
                    return false;
                }
                // Dismisses only on key up but consumes both down and up. The back press therefore
                // never reaches the activity while the popup has focus, even when
                // dismissOnBackPressed is false.
                if (event.getAction() == KeyEvent.ACTION_UP && (popupInfo == null || popupInfo.dismissOnBackPressed)) {
                    dismiss();
                }
                return true;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Focused children inside the popup get the key event first.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }
        // back not consumed by a focused child inside the popup
        if (event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP && (popupInfo == null || popupInfo.dismissOnBackPressed)) {
            dismiss();
        }
        return true;
    }

    /**
     * Subclasses return their content layout resource. The base returns 0, so a subclass must
     * override this before show() inflates it.
     */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Runs once, right after the content layout is inflated. */
    protected void onCreate() {
    }

    /** Runs once, after onCreate. */
    protected void initPopupContent() {
    }

    /**
     * Runs once per show, after popupStatus has become Show and before the callback's onShow.
     */
    protected void onShow() {
    }

    /**
     * Runs after the view has been removed and popupStatus is Dismiss again, before the callback's
     * onDismiss.
     */
    protected void onDismiss() {
    }

    public boolean isShow() {
        return popupStatus != PopupStatus.Dismiss;
    }

    public void show() {
        // Only a dismissed popup can be shown; repeat calls while showing or shown do nothing.
        if (popupStatus != PopupStatus.Dismiss) {
            return;
        }
        // The content view is reached through the activity. Without one, or when it is finishing,
        // nothing happens and the status stays Dismiss.
        Activity activity = findActivity(getContext());
        if (activity == null || activity.isFinishing()) {
            return;
        }
        if (popupInfo == null) {
            // With no options given, the defaults of a fresh XPopup apply.
            popupInfo = XPopup.get(getContext());
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        popupStatus = PopupStatus.Showing;
        // Inflated only on the first show. Later shows reuse implView, so onCreate and
        // initPopupContent run once per instance.
        if (implView == null) {
            // Passing this as parent without attaching gives implView FrameLayout.LayoutParams,
            // which the cast in the applyLayout call needs.
            implView = LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, false);
            // taps on the content don't reach the shadow
            implView.setClickable(true);
            addView(implView);
            onCreate();
            initPopupContent();
        }
        // Black at about half opacity behind the content, or nothing.
        setBackgroundColor(popupInfo.hasShadowBg ? 0x7F000000 : Color.TRANSPARENT);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // When the content is not yet laid out, its height is 0, and MATCH_PARENT stays.
        if (!popupInfo.moveUpToKeyboard && content.getHeight() > 0) {
            // keeps its height when the window shrinks for the keyboard
            lp.height = content.getHeight();
        }
        // Subclasses may change both layout params here, before the popup is added.
        applyLayout(content, lp, (FrameLayout.LayoutParams) implView.getLayoutParams());
        content.addView(this, lp);
        // Takes focus so key events, back among them, come to this view.
        requestFocus();
        // The scale-and-fade option replaces the subclass's showAnimation: the content grows from
        // 80% size and fully transparent to full size and opaque in 250 ms.
        if (popupInfo.popupAnimation == PopupAnimation.ScaleAlphaFromCenter) {
            implView.setScaleX(0.8f);
            implView.setScaleY(0.8f);
            implView.setAlpha(0f);
            implView.animate().scaleX(1f).scaleY(1f).alpha(1f).setDuration(250).start();
        } else {
            showAnimation();
        }
        // Posted so the show hooks run after the current message, once the view has been added.
        // The status check skips them if dismiss() ran in between.
        post(new Runnable() {
            @Override
            public void run() {
                if (popupStatus != PopupStatus.Showing) {
                    return;
                }
                popupStatus = PopupStatus.Show;
                onShow();
                if (popupInfo.xPopupCallback != null) {
                    popupInfo.xPopupCallback.onShow();
                }
                if (popupInfo.autoOpenSoftInput) {
                    // Focuses the first EditText found depth-first and asks for the keyboard;
                    // without an EditText nothing opens.
                    EditText et = findEditText(implView);
                    if (et != null) {
                        et.requestFocus();
                        InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                        im.showSoftInput(et, InputMethodManager.SHOW_IMPLICIT);
                    }
                }
            }
        });
    }

    /** Places the popup in the content and its implView in the popup; centered by default. */
    protected void applyLayout(ViewGroup content, FrameLayout.LayoutParams selfLp, FrameLayout.LayoutParams implLp) {
        implLp.gravity = Gravity.CENTER;
    }

    protected void showAnimation() {
    }

    public void dismiss() {
        // Dismissing twice, or a popup never shown, does nothing.
        if (popupStatus == PopupStatus.Dismiss || popupStatus == PopupStatus.Dismissing) {
            return;
        }
        popupStatus = PopupStatus.Dismissing;
        // Hides the keyboard only while attached, because a detached view has no window token.
        if (getWindowToken() != null) {
            InputMethodManager im = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(getWindowToken(), 0);
        }
        if (implView != null) {
            // Stops a show animation still running when the popup is dismissed early.
            implView.animate().cancel();
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        // The status is Dismiss before the hooks run, so a hook may call show() again.
        popupStatus = PopupStatus.Dismiss;
        onDismiss();
        if (popupInfo != null && popupInfo.xPopupCallback != null) {
            popupInfo.xPopupCallback.onDismiss();
        }
    }

    private static Activity findActivity(Context context) {
        // Unwraps base contexts until it finds an Activity; an application context ends the loop
        // with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Depth-first search of the view tree; returns the first EditText found, or null when there is
     * none.
     */
    private static EditText findEditText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                EditText et = findEditText(group.getChildAt(i));
                if (et != null) {
                    return et;
                }
            }
        }
        return null;
    }
}
