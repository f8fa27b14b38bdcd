/*
 * Draws a list of second-level categories with BaseQuickAdapter and marks any whose select flag is
 * set. convert sets the row background, the side indicator and the text color in both branches, so
 * a recycled row never keeps the colors of the item it showed before.
 */
package com.solveza.cxy.adapter;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.ClassifyBean;

import java.util.List;

public class GoodsSecondClassAdapter extends BaseQuickAdapter<ClassifyBean, BaseViewHolder> {
    public GoodsSecondClassAdapter(List<ClassifyBean> data) {
        super(R.layout.item_goods_second_class,data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ClassifyBean item) {
        View selectView = helper.getView(R.id.selectView);
        TextView tv = (TextView) helper.getView(R.id.tv_class_name);
        RelativeLayout rl_all = (RelativeLayout) helper.getView(R.id.rl_all);
        tv.setText(item.gc_name);
        // A selected row gets a white background with the primary color on the indicator and text;
        // otherwise the indicator takes the same un_select_class color as the background, so it
        // does not stand out.
        if (item.select) {
            rl_all.setBackgroundColor(ContextCompat.getColor(mContext,R.color.white));
            selectView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
            tv.setTextColor(ContextCompat.getColor(mContext,R.color.colorPrimary));
        } else {
            rl_all.setBackgroundColor(ContextCompat.getColor(mContext,R.color.un_select_class));
            tv.setTextColor(ContextCompat.getColor(mContext,R.color.black_33));
            selectView.setBackgroundColor(ContextCompat.getColor(mContext,R.color.un_select_class));
        }
    }
}
