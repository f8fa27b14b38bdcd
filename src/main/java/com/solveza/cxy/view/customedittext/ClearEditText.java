/*
 * EditText with a clear icon in the right compound-drawable slot. The icon is taken from the
 * layout's right drawable, or from a platform default, and sized to 18dp. setClearIconVisible puts
 * it into the slot or takes it out. The text watcher and the focus handler show it only while the
 * field has focus and text. onTouchEvent empties the field when a touch ends on the icon.
 */
package com.solveza.cxy.view.customedittext;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

/**
 * EditText with a clear icon at its right end, shown while it has focus and text; tapping the
 * icon empties the field.
 */
public class ClearEditText extends AppCompatEditText {
    private Drawable mClearDrawable;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Index 2 is the right drawable, so a right drawable set in the layout becomes the clear
        // icon.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = ContextCompat.getDrawable(context, android.R.drawable.ic_menu_close_clear_cancel);
        }
        int size = (int) (18 * context.getResources().getDisplayMetrics().density);
        // setCompoundDrawables draws a drawable with its own bounds, so they are set here once,
        // before the icon is first shown.
        mClearDrawable.setBounds(0, 0, size, size);
        // The icon starts hidden; focus and text both bring it in later.
        setClearIconVisible(false);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The hasFocus check keeps the icon hidden when code sets text while another view
                // has focus.
                setClearIconVisible(hasFocus() && s.length() > 0);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, android.graphics.Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        // Focus gain shows the icon only when text is already present; focus loss always hides it.
        setClearIconVisible(focused && length() > 0);
    }

    /**
     * Keeps the left, top and bottom drawables and swaps only the right slot; onTouchEvent uses
     * the presence of that slot as the sign that the icon is shown.
     */
    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? mClearDrawable : null, d[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            // a tap on the icon: between the icon's left edge and the right padding
            int iconLeft = getWidth() - getTotalPaddingRight();
            int iconRight = getWidth() - getPaddingRight();
            // E.g. with width 300, total right padding 40 and plain right padding 10, an up event
            // at any x from 260 to 290 clears the field.
            if (event.getX() >= iconLeft && event.getX() <= iconRight) {
                setText("");
                // Returning true ends handling here, so the base class does not also process this
                // up event.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }
}
