/*
 * Renders TagBean entries as coloured chips in a FlexboxLayout. When the chips wrap past one row,
 * it lets the box collapse to a single row and expand again. setData rebuilds the chips and posts
 * a measurement that compares the full height with one row's height. If they wrap, the toggle is
 * shown and tapping ll_tags flips isExpand, resizes the box and notifies ToggleListener. Calling
 * setIsExpand before setData sets the state shown first.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.TagBean;
import com.solveza.cxy.util.DisplayUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class GoodsTagGroupView extends LinearLayout {

    private FlexboxLayout flexLayout;
    private ImageView iv_toggle;
    private LinearLayout ll_tags;
    private ToggleListener listener;
    /**
     * Holds the list last passed to setData.
     */
    public List<TagBean> tagBeanList;

    public GoodsTagGroupView(Context context) {
        super(context);
        initView(context);
    }

    public GoodsTagGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    /**
     * Read when setData's posted measurement runs, and flipped on each tap.
     */
    private boolean isExpand = false;

    private void initView(Context context) {
        View inflate = LayoutInflater.from(context).inflate(R.layout.goods_tag_group_view, this, true);
        ll_tags = inflate.findViewById(R.id.ll_tags);
        flexLayout = inflate.findViewById(R.id.flexLayout);
        iv_toggle = inflate.findViewById(R.id.iv_toggle);
    }


    public void setToggleListener(ToggleListener listener) {
        this.listener = listener;
    }

    public void setIsExpand(boolean isExpand) {
        this.isExpand = isExpand;
    }

    public void setData(final List<TagBean> tagBeanList) {
        this.tagBeanList = tagBeanList;
        // Removes the old chips and the old tap handler, so a list that fits one row leaves
        // ll_tags not clickable.
        flexLayout.removeAllViews();
        ll_tags.setOnClickListener(null);
        ll_tags.setClickable(false);
        LinearLayout.LayoutParams layoutParams0 = (LinearLayout.LayoutParams) flexLayout.getLayoutParams();
        // The height goes back to WRAP_CONTENT so the posted measurement sees every row, not the
        // height left by an earlier collapse.
        layoutParams0.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        for (int i = 0; i < tagBeanList.size(); i++) {
            TextView tagText = new TextView(getContext());
            tagText.setIncludeFontPadding(false);
            tagText.setGravity(Gravity.CENTER);
            tagText.setTextSize(10);
            // These padding values are raw pixels, while the margins below are converted from dp.
            tagText.setPadding(4, 2, 4, 2);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.topMargin = DisplayUtil.dip2px(getContext(), 5);
            params.rightMargin = DisplayUtil.dip2px(getContext(), 5);
            // Style 1 uses the default tag colour and background, style 2 uses the green
            // background, and any other value uses the red background.
            if (1 == tagBeanList.get(i).style) {
                tagText.setTextColor(ContextCompat.getColor(getContext(), R.color.goods_tag_color));
                tagText.setBackgroundResource(R.drawable.goods_label_tag);
            } else if (2 == tagBeanList.get(i).style) {
                tagText.setTextColor(ContextCompat.getColor(getContext(), R.color.goods_fresh_tag_color));
                tagText.setBackgroundResource(R.drawable.goods_green_tag);
            } else {
                tagText.setTextColor(ContextCompat.getColor(getContext(), R.color.goods_tag_color));
                tagText.setBackgroundResource(R.drawable.goods_red_bg_tag);
            }
            tagText.setText(tagBeanList.get(i).name);
            flexLayout.addView(tagText, params);
        }

        // Posted so that it runs after layout, when the measured heights are available.
        flexLayout.post(new Runnable() {
            @Override
            public void run() {
                // No tags: nothing to measure or toggle
                if (flexLayout.getChildCount() == 0) {
                    iv_toggle.setVisibility(GONE);
                    return;
                }
                final int measuredHeight = flexLayout.getMeasuredHeight();
                // One row is the first chip's height plus its 5dp top margin. For example, a 30px
                // chip with 5dp = 15px gives 45. A full height of 90 is more than 45, so the
                // toggle is shown.
                final int itemHeight = flexLayout.getChildAt(0).getMeasuredHeight() + DisplayUtil.dip2px(getContext(), 5);
                if (measuredHeight > itemHeight) {
                    iv_toggle.setVisibility(VISIBLE);
                    showExpandView(isExpand, measuredHeight, itemHeight);
                    ll_tags.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            isExpand = !isExpand;
                            // Reuses the heights captured in this measurement. If the chips
                            // change, setData has to run again to update them.
                            showExpandView(isExpand, measuredHeight, itemHeight);
                            if (listener != null) listener.onToggleClick(isExpand);
                        }
                    });
                } else {
                    iv_toggle.setVisibility(GONE);
                }

            }
        });
    }

    /**
     * Sets the height to the full measured height when expanded and to one row when collapsed, and
     * swaps the arrow icon. requestLayout applies the new height.
     */
    private void showExpandView(boolean isExpand, int measuredHeight, int itemHeight) {
        ViewGroup.LayoutParams layoutParams = flexLayout.getLayoutParams();
        if (isExpand) {
            layoutParams.height = measuredHeight;
            iv_toggle.setImageResource(R.mipmap.bq_shang);
        } else {
            layoutParams.height = itemHeight;
            iv_toggle.setImageResource(R.mipmap.bq_xia);
        }
        flexLayout.requestLayout();
    }

    public interface ToggleListener {
        void onToggleClick(boolean isExpand);
    }
}
