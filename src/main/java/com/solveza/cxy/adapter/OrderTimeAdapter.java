/*
 * Lists selectable time options and reads each OrderTimeBean's isCheck flag without ever changing
 * it. The checked option gets the primary color and the filled choice icon, and every other option
 * gets grey text and the empty icon.
 */
package com.solveza.cxy.adapter;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.OrderTimeBean;

import java.util.List;

public class OrderTimeAdapter extends BaseQuickAdapter<OrderTimeBean, BaseViewHolder> {

    public OrderTimeAdapter(@Nullable List<OrderTimeBean> data) {
        super(R.layout.item_order_time, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderTimeBean item) {
        // Both branches set the color and the icon, because a recycled row would otherwise keep
        // the previous item's checked look.
        if (item.isCheck) {
            helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.colorPrimary));
            helper.setImageResource(R.id.iv_choose, R.mipmap.addr_h);
        } else {
            helper.setTextColor(R.id.tv_time, ContextCompat.getColor(mContext, R.color.black_66));
            helper.setImageResource(R.id.iv_choose, R.mipmap.addr_m);
        }
        helper.setText(R.id.tv_time, item.showTime);
    }
}
