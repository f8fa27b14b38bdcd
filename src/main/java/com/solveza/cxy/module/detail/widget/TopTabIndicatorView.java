/*
 * Draws a horizontal row of text tabs, one per TopTabBean, and keeps one of them styled as
 * selected. setData rebuilds the row with the first tab selected and stores each tab's index in
 * its view tag. A tap restyles the row through setSelectStyle and then tells the registered
 * TabSelectListener. setSelect restyles without calling the listener, so outside code can move the
 * highlight without being called back.
 */
package com.solveza.cxy.module.detail.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.TopTabBean;

import java.util.List;

public class TopTabIndicatorView extends LinearLayout {
    private LinearLayout ll_container;
    private TabSelectListener mListener;

    /**
     * Receives the zero-based index of the tapped tab.
     */
    public interface TabSelectListener {
        void select(int index);
    }

    public TopTabIndicatorView(Context context) {
        super(context);
        initView();
    }

    public TopTabIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TopTabIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View rootView = layoutInflater.inflate(R.layout.top_tab_indicator, this, true);
        ll_container = rootView.findViewById(R.id.ll_container);
    }

    /**
     * May be called before or after setData, because clicks read the field when they happen; a
     * null listener means taps only restyle the row.
     */
    public void setListener(TabSelectListener listener) {
        this.mListener = listener;
    }

    public void setData(List<TopTabBean> mData) {
        ll_container.removeAllViews();
        for (int i = 0; i < mData.size(); i++) {
            // Inflated against this view with attachToRoot false so the item's layout params are
            // resolved, then added to ll_container below rather than to this view.
            View tabItem = LayoutInflater.from(getContext()).inflate(R.layout.top_tab_item, this, false);
            TextView tv_name = tabItem.findViewById(R.id.tv_name);
            View view_bottom = tabItem.findViewById(R.id.view_bottom);
            tv_name.setText(mData.get(i).name);
            // Index 0 starts selected; this first styling sets colour, size and underline but
            // leaves the typeface as inflated, which only setSelectStyle sets.
            if (i == 0) {
                tv_name.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryOrange));
                tv_name.setTextSize(BIG_TEXT_SIZE);
                view_bottom.setBackgroundResource(R.drawable.shape_color_primary_orange_bg19);

            } else {
                tv_name.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2a2d37));
                tv_name.setTextSize(SMALL_TEXT_SIZE);
                view_bottom.setBackgroundResource(R.drawable.shape_transparent_bg);
            }
            // The tag carries the index, so the shared click code can tell which tab was tapped
            // without capturing the loop variable.
            tabItem.setTag(i);
            tabItem.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row is restyled before the listener runs, so the listener sees the new
                    // selection already shown.
                    setSelectStyle((int) v.getTag());

                    if (mListener != null) {
                        mListener.select((int) v.getTag());
                    }
                }
            });

            ll_container.addView(tabItem);
        }
    }

    /**
     * These sizes go through TextView.setTextSize(float), which reads them as sp.
     */
    private static final float SMALL_TEXT_SIZE = 14;
    private static final float BIG_TEXT_SIZE = 16;

    /**
     * An index outside 0 to count-1 matches no tab, so every tab gets the unselected style.
     */
    public void setSelect(int index) {
        setSelectStyle(index);
    }

    /**
     * Walks every child and styles only the one at index as selected, so calling it again with
     * another index moves the highlight and leaves no other tab highlighted.
     */
    private void setSelectStyle(int index) {
        for (int i = 0; i < ll_container.getChildCount(); i++) {
            View childAt = ll_container.getChildAt(i);
            TextView tv_name = childAt.findViewById(R.id.tv_name);
            View view_bottom = childAt.findViewById(R.id.view_bottom);
            if (i != index) {
                tv_name.setTextColor(ContextCompat.getColor(getContext(), R.color.color_2a2d37));
                tv_name.setTextSize(SMALL_TEXT_SIZE);
                tv_name.setTypeface(Typeface.SANS_SERIF, Typeface.NORMAL);
                view_bottom.setBackgroundResource(R.drawable.shape_transparent_bg);

            } else {
                tv_name.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryOrange));
                tv_name.setTextSize(BIG_TEXT_SIZE);
                tv_name.setTypeface(Typeface.SANS_SERIF, Typeface.SANS_SERIF.getStyle());
                view_bottom.setBackgroundResource(R.drawable.shape_color_primary_orange_bg19);
            }
        }
    }

}
