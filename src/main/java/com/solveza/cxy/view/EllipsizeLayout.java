/*
 * Measures a horizontal row with an exact width and, when the children together overflow it,
 * lowers the max width of the one TextView that has an ellipsize setting so the row fits. A first
 * pass measures each visible child and sums the widths with margins. If that sum exceeds the width
 * less padding, the excess is taken off the ellipsizing TextView before the normal LinearLayout
 * measure runs.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 水平排列的LinearLayout：当子View总宽度超出自身宽度时，
 * 压缩设置了ellipsize的那个TextView的最大宽度，让它显示省略号。
 *
 * 实现的方式很简单，粗暴，就是排列+测量
 */
public class EllipsizeLayout extends LinearLayout {

    public EllipsizeLayout(Context context) {
        this(context, null);
    }

    public EllipsizeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // only handle horizontal orientation with an exact width
        if (getOrientation() != HORIZONTAL
                || MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // The TextView whose max width is adjusted. Only the first one with an ellipsize setting
        // is kept.
        TextView ellipsisView = null;

        boolean notSet = true;
        boolean tooLong = false;
        int measuredWidth = 0;

        int childCount = getChildCount();

        for (int i = 0; i < childCount; i++) {
            // Set when a second ellipsizing TextView or any weighted child appears; the loop stops
            // and the layout falls back to plain measuring.
            if (tooLong) {
                break;
            }

            View child = getChildAt(i);
            if (child == null || child.getVisibility() == View.GONE) {
                continue;
            }

            if(child instanceof TextView) {
                TextView tv = (TextView) child;
                if (tv.getEllipsize() != null) {
                    // more than one TextView set Ellipsize
                    if (ellipsisView != null) {
                        tooLong = true;
                    } else {
                        ellipsisView = tv;
                        // Lifts any limit left by an earlier pass, so this pass measures the text
                        // at full length.
                        ellipsisView.setMaxWidth(Integer.MAX_VALUE);
                    }
                }
            }

            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            boolean hasWeight = lp.weight > 0f;
            // Weights share out leftover space in LinearLayout, so the summed widths would not
            // predict the final sizes.
            tooLong = tooLong || hasWeight;

            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);

            // Total width of the visible children, margins included. It is compared against the
            // exact width less padding below.
            measuredWidth += child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
        }

        // If the width are not set, or no ellipsize, or the total width
        // is less than width of this ViewGroup, just measure
        notSet = ellipsisView == null || measuredWidth == 0;
        // Falls back when there is no ellipsizing TextView, when nothing was measured, or when a
        // second ellipsizing TextView or a weight was found.
        if (tooLong || notSet) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        int maxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        if (measuredWidth > maxWidth) {
            int textWidth = ellipsisView.getMeasuredWidth();

            // Example: an exact width of 300 with 10 padding on each side gives maxWidth 280.
            // Children totalling 330 give reduce 50, so a 200-wide TextView is capped at 150; the
            // cap never goes below 0.
            int reduce = measuredWidth - maxWidth;
            textWidth -= reduce;
            if(textWidth < 0) {
                textWidth = 0;
            }

            ellipsisView.setMaxWidth(textWidth);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
