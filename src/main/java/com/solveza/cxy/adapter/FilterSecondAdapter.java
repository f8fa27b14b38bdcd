/*
 * Draws each filter option as a label whose background and text color show its isCheck flag.
 * FilterFirstAdapter sets the flag and then refreshes this adapter.
 */
package com.solveza.cxy.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.FilterChoiceBean;

import java.util.List;

/**
 * 第二列表
 *
 */
public class FilterSecondAdapter extends BaseQuickAdapter<FilterChoiceBean.ListBean, BaseViewHolder> {
    public FilterSecondAdapter(List<FilterChoiceBean.ListBean> data) {
        super(R.layout.item_second_filter, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterChoiceBean.ListBean item) {
        helper.setText(R.id.tv_classify, item.label);
        // Both branches set the background and the color, because recycled rows would otherwise
        // keep the previous option's look.
        if (item.isCheck) {
            helper.setBackgroundRes(R.id.tv_classify, R.drawable.shape_yellow_bg3);
            helper.setTextColor(R.id.tv_classify, ContextCompat.getColor(mContext, R.color.colorPrimary));
        } else {
            helper.setBackgroundRes(R.id.tv_classify, R.drawable.shape_grayec_bg3);
            helper.setTextColor(R.id.tv_classify, ContextCompat.getColor(mContext, R.color.black_44));
        }
    }
}
