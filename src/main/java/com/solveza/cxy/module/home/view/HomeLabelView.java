/*
 * Lays out HomeLabelBean items in one horizontal row, each an icon with its describe text.
 * Equal-weight spacer views between the items spread the labels evenly across the row.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeLabelBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.glide.EasyGlide;

import java.util.List;

public class HomeLabelView extends LinearLayout {
    private Context mContext;
    private LayoutParams lps;
    private LayoutParams labelLps;

    public HomeLabelView(Context context) {
        super(context);
        initView(context);
    }

    public HomeLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Zero width with weight 1 makes every spacer take an equal share of the row's free space.
        lps = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
        labelLps = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setData(List<HomeLabelBean> datas) {
        // Clearing first lets repeated calls replace the row instead of appending to it.
        removeAllViews();
        int size = datas.size();
        for (int i = 0; i < size; i++) {
            HomeLabelBean bean = datas.get(i);

            View itemView = LayoutInflater.from(mContext).inflate(R.layout.home_item_label, this,false);
            ImageView iv_label = itemView.findViewById(R.id.iv_label);
            TextView tv_label = itemView.findViewById(R.id.tv_label);
            EasyGlide.getInstance().showImage(0, bean.icon, iv_label, -1);
            tv_label.setText(bean.describe);

            // Fresh params for each item keep the margins set below from leaking to other items;
            // labelLps only supplies the wrap_content size.
            LayoutParams itemLps = new LayoutParams(labelLps.width, labelLps.height);
            // The first item gets a 6dp left margin and the last gets a 6dp right margin. A single
            // item is both first and last, but because of the else-if it only takes the left
            // margin.
            if (i == 0) {
                itemLps.leftMargin = DisplayUtil.dip2px(mContext, 6);
            }else if (i == size - 1){
                itemLps.rightMargin = DisplayUtil.dip2px(mContext, 6);
            }

            addView(itemView, itemLps);
            // Spacers go only between items, so 3 labels give label, spacer, label, spacer, label.
            if (i != size - 1) {
                addView(new View(mContext), lps);
            }
        }
    }

}
