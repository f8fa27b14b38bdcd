/*
 * Draws group headers for a RecyclerView whose adapter is a MyTracksAdapter, and pins the current
 * group's header at the top. getItemOffsets reserves a 45 dp gap above each item the adapter marks
 * as a header, and onDraw paints the group name into those gaps beneath the items. onDrawOver
 * paints the sticky header over the list so it stays visible while scrolling. All three methods do
 * nothing for other adapter types, and the sticky header requires a LinearLayoutManager.
 */
package com.solveza.cxy.util.decoration;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.solveza.cxy.R;
import com.solveza.cxy.adapter.MyTracksAdapter;
import com.solveza.cxy.util.DisplayUtil;

public class StickHeaderDecoration extends RecyclerView.ItemDecoration {

    /**
     * The header height includes the 5 dp top strip, and both values are converted to pixels once
     * in the constructor.
     */
    private int mItemHeaderHeight;
    private int mItemHeaderMarginTop;

    private Context context;

    private int mTextPaddingLeft;

    private Paint mItemHeaderPaint;

    private Paint mItemHeaderMarginPaint;

    private Paint mTextPaint;
    private Rect mTextRect;


    public StickHeaderDecoration(Context context) {
        this.context = context;

        mItemHeaderHeight = dp2px(context, 45);
        mItemHeaderMarginTop = dp2px(context, 5);

        mTextPaddingLeft = dp2px(context, 6);

        mTextRect = new Rect();

        mItemHeaderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mItemHeaderPaint.setColor(ContextCompat.getColor(context, R.color.colorGrayDefalut));

        mItemHeaderMarginPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // Both paints use the same gray, so the 5 dp strip and the 40 dp band below it render as
        // one block.
        mItemHeaderMarginPaint.setColor(ContextCompat.getColor(context, R.color.colorGrayDefalut));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextSize(DisplayUtil.sp2px(context, 16));
        mTextPaint.setColor(ContextCompat.getColor(context, R.color.black_00));
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof MyTracksAdapter) {
            MyTracksAdapter headAdapter = (MyTracksAdapter) parent.getAdapter();

            final int count = parent.getChildCount();
            for (int i = 0; i < count; i++) {
                View child = parent.getChildAt(i);

                int position = parent.getChildLayoutPosition(child);
                boolean isItemHeader = headAdapter.isItemHeader(position);


                // Headers are inset 10 dp from the padding on each side.
                int x1 = parent.getPaddingLeft() + DisplayUtil.dip2px(context, 10);
                int x2 = parent.getWidth() - parent.getPaddingRight() - DisplayUtil.dip2px(context, 10);

                if (isItemHeader) {
                    //绘制 header view 的背景
                    canvas.drawRect(x1, child.getTop() - mItemHeaderHeight, x2, child.getTop() - (mItemHeaderHeight - mItemHeaderMarginTop), mItemHeaderMarginPaint);
                    canvas.drawRect(x1, child.getTop() - (mItemHeaderHeight - mItemHeaderMarginTop), x2, child.getTop(), mItemHeaderPaint);

                    //绘制 header view 的 text
                    mTextPaint.getTextBounds(headAdapter.getGroupName(position), 0, headAdapter.getGroupName(position).length(), mTextRect);
                    // The baseline sits at the middle of the 45 dp gap plus half the text bounds'
                    // height, which roughly centers the text vertically.
                    canvas.drawText(headAdapter.getGroupName(position), x1, child.getTop() - mItemHeaderHeight + mItemHeaderHeight / 2 + mTextRect.height() / 2, mTextPaint);
                }
            }
        }

    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof MyTracksAdapter) {
            MyTracksAdapter headAdapter = (MyTracksAdapter) parent.getAdapter();

            // Position -1 means no item is visible, so nothing is drawn.
            int position = ((LinearLayoutManager) parent.getLayoutManager()).findFirstVisibleItemPosition();
            if (position < 0) {
                return;
            }

            // If no view holder exists for that position, the sticky header is skipped for this
            // frame.
            RecyclerView.ViewHolder holder = parent.findViewHolderForAdapterPosition(position);
            if (holder == null) {
                return;
            }
            View child = holder.itemView;//获取item 的View
            //这里是根据头view 是否存在来决定显示一个头view还是两个头view
            boolean isItemHeaderView = headAdapter.isItemHeader(position + 1);//下一个item view的头view

            int paddingTop = parent.getPaddingTop();

            int x1 = parent.getPaddingLeft() + DisplayUtil.dip2px(context, 10);
            int x2 = parent.getWidth() - parent.getPaddingRight() - DisplayUtil.dip2px(context, 10);

            if (isItemHeaderView) {
                // Example at density 2: the header is 90 px and a first-child bottom of 60 px
                // gives headViewTop 60, so the header ends at 60 px and its text moves up by 30
                // px; a bottom of 90 px or more keeps it at full height.
                int headViewTop = Math.min(mItemHeaderHeight, child.getBottom());
                //绘制 header view 的背景
                canvas.drawRect(x1, paddingTop + child.getTop() - mItemHeaderHeight, x2, paddingTop + headViewTop, mItemHeaderPaint);

                //绘制 header view 的 text
                mTextPaint.getTextBounds(headAdapter.getGroupName(position), 0, headAdapter.getGroupName(position).length(), mTextRect);
                canvas.drawText(headAdapter.getGroupName(position), x1, paddingTop + mItemHeaderHeight / 2 + mTextRect.height() / 2 - (mItemHeaderHeight - headViewTop), mTextPaint);

            } else {

                //绘制 header view 的背景
                canvas.drawRect(x1, paddingTop, x2, mItemHeaderHeight + paddingTop, mItemHeaderPaint);

                //绘制 header view 的 text
                mTextPaint.getTextBounds(headAdapter.getGroupName(position), 0, headAdapter.getGroupName(position).length(), mTextRect);

                // Without a following header, the sticky header keeps its full height just below
                // the top padding.
                canvas.drawText(headAdapter.getGroupName(position), x1, paddingTop + mItemHeaderHeight / 2 + mTextRect.height() / 2, mTextPaint);

            }
            canvas.save();
        }

    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (parent.getAdapter() instanceof MyTracksAdapter) {
            MyTracksAdapter headAdapter = (MyTracksAdapter) parent.getAdapter();
            int position = parent.getChildLayoutPosition(view);
            boolean isHeaderView = headAdapter.isItemHeader(position);
            if (isHeaderView) {//只有头布局才留出顶部空间
                // Only header items get the extra top offset, and that space is where onDraw
                // paints.
                outRect.top = mItemHeaderHeight;
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 45 dp at density 2.75 gives 123.75 + 0.5, which truncates to
     * 124.
     */
    private int dp2px(Context context, float dipValue) {
        float m = context.getResources().getDisplayMetrics().density;
        return (int) (dipValue * m + 0.5f);
    }
}
