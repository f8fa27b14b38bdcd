/*
 * Shows a list of strings as wrapping tag chips in a FlexboxLayout. initView inflates the layout
 * and fixes a 4dp spacing and a background drawable, and each setData call rebuilds all chips from
 * scratch.
 */
package com.solveza.cxy.module.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.util.DisplayUtil;
import com.google.android.flexbox.FlexboxLayout;

import java.util.List;

public class TagGroupView extends LinearLayout {
    private int marginTop;
    private int marginRight;
    private int bgRes;
    private FlexboxLayout flexBoxLayout;


    public TagGroupView(Context context) {
        super(context);
        initView();
    }

    public TagGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public TagGroupView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        LayoutInflater layoutInflater = LayoutInflater.from(getContext());
        View rootView = layoutInflater.inflate(R.layout.tag_group_view, this, true);
        flexBoxLayout = rootView.findViewById(R.id.flexBoxLayout);
        // 4dp is converted to pixels once for both margins, so the gap has the same physical size
        // on every screen density.
        marginRight = marginTop = DisplayUtil.dip2px(getContext(), 4.0F);
        bgRes = R.drawable.tag_default_bg;
    }

    /**
     * Replaces any earlier chips; an empty list leaves the box empty, and a null list throws
     * NullPointerException in the for-each.
     */
    public void setData(List<String> tags) {
        flexBoxLayout.removeAllViews();
        for (String tag : tags) {
            TextView tv = new TextView(getContext());
            tv.setIncludeFontPadding(false);
            tv.setBackgroundResource(bgRes);
            tv.setTextColor(0xc);
            tv.setTextColor(ContextCompat.getColor(getContext(), R.color.colorPrimaryOrange));
            tv.setText(tag);
            FlexboxLayout.LayoutParams params = new FlexboxLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Only right and top margins are set, so each chip is spaced from the next one in its
            // row and from the row above; the first row also gets the top gap.
            params.rightMargin = marginRight;
            params.topMargin = marginTop;
            flexBoxLayout.addView(tv, params);
        }
    }
}
