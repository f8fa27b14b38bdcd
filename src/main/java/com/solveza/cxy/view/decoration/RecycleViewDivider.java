/*
 * Item decoration that reserves a strip of mDividerHeight pixels after each child in
 * getItemOffsets, then fills that strip with the paint colour in onDraw. Orientation 0 puts the
 * strip below each child, spanning the list's width inside its padding. Any other value puts it to
 * the right of each child, spanning the height inside the padding. The Context argument is not
 * used.
 */
package com.solveza.cxy.view.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Solid divider of the given size and colour after each item: orientation 0 draws horizontal
 * lines under the rows of a vertical list, any other value vertical lines right of each item.
 */
public class RecycleViewDivider extends RecyclerView.ItemDecoration {
    private int mOrientation;
    private int mDividerHeight;
    private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * dividerHeight is in pixels and is the strip's thickness in both orientations.
     */
    public RecycleViewDivider(Context context, int orientation, int dividerHeight, int dividerColor) {
        mOrientation = orientation;
        mDividerHeight = dividerHeight;
        mPaint.setColor(dividerColor);
        mPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        if (mOrientation == 0) {
            // Each item, the last one included, gets the gap below it.
            outRect.set(0, 0, 0, mDividerHeight);
        } else {
            outRect.set(0, 0, mDividerHeight, 0);
        }
    }

    @Override
    public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Only the children currently laid out are visited, so dividers are drawn for those rows
        // alone.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            // The cast relies on children of a RecyclerView carrying RecyclerView.LayoutParams.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) child.getLayoutParams();
            if (mOrientation == 0) {
                // The strip starts below the child's bottom margin, where the offset space begins;
                // e.g. a child bottom of 200, margin 8 and height 2 draws from y 208 to 210.
                int top = child.getBottom() + lp.bottomMargin;
                c.drawRect(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + mDividerHeight, mPaint);
            } else {
                // The strip starts after the child's right margin; e.g. a child right edge of 120,
                // margin 4 and height 2 fills x 124 to 126.
                int left = child.getRight() + lp.rightMargin;
                c.drawRect(left, parent.getPaddingTop(), left + mDividerHeight, parent.getHeight() - parent.getPaddingBottom(), mPaint);
            }
        }
    }
}
