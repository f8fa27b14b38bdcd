package com.solveza.cxy.view.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Even gaps in a grid of spanCount columns: horizontalSpace dp between columns, verticalSpace dp
 * between rows, none on the outer edges.
 */
public class SpaceDecoration extends RecyclerView.ItemDecoration {
    private int spanCount;
    private int hSpace;
    private int vSpace;

    public SpaceDecoration(Context context, int spanCount, float horizontalSpace, float verticalSpace) {
        float density = context.getResources().getDisplayMetrics().density;
        this.spanCount = Math.max(1, spanCount);
        hSpace = (int) (horizontalSpace * density + 0.5f);
        vSpace = (int) (verticalSpace * density + 0.5f);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        if (position < 0) {
            return;
        }
        int column = position % spanCount;
        // each column gives up the same width: left + right = hSpace * (spanCount - 1) / spanCount
        outRect.left = column * hSpace / spanCount;
        outRect.right = hSpace - (column + 1) * hSpace / spanCount;
        outRect.top = position >= spanCount ? vSpace : 0;
    }
}
