/*
 * Inflates a five-star rating row from the five_star_evaluate layout and lets callers fill stars
 * and resize them. The ll_star container must hold at least five ImageView children, because both
 * methods cast children at indices 0 to 4.
 */
package com.solveza.cxy.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solveza.cxy.R;
import com.solveza.cxy.util.DisplayUtil;

/**
 * 描述:评价用的星星
 */
public class FiveStarView extends LinearLayout {

    private LinearLayout ll_star;

    public FiveStarView(Context context) {
        super(context);
        init(context);
    }

    public FiveStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FiveStarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.five_star_evaluate, this, true);
        ll_star = (LinearLayout) view.findViewById(R.id.ll_star);
    }

    /**
     * Only switches images to star_ch and never resets stars already filled, so calling with 4
     * after 5 leaves all five filled. Counts above five are capped by the i < 5 check, and zero or
     * a negative count leaves the row unchanged.
     */
    public void setStar(int count) {
        if (count <= 0)
            return;
        for (int i = 0; i < count; i++) {
            if (i < 5)
                ((ImageView) ll_star.getChildAt(i)).setImageResource(R.mipmap.star_ch);
        }
    }

    /**
     * @param size   星星图片宽高
     * @param marign 星星间距
     */
    public void modifyStarSize(int size, int marign) {
        // Sizes are in dp and are converted to pixels for each star. The first star gets no left
        // margin, so spacing appears only between stars.
        for (int i = 0; i < 5; i++) {
            ImageView iv = (ImageView) ll_star.getChildAt(i);
            ((LayoutParams) iv.getLayoutParams()).width = DisplayUtil.dip2px(getContext(), size);
            ((LayoutParams) iv.getLayoutParams()).height = DisplayUtil.dip2px(getContext(), size);
            if (i > 0)
                ((LayoutParams) iv.getLayoutParams()).leftMargin = DisplayUtil.dip2px(getContext(), marign);
            iv.requestLayout();
        }
    }

}
