/*
 * Lists filter or sort conditions and highlights the one whose order_key matches the key given at
 * construction. The matching row gets orange text and a visible check icon. Every other row gets
 * dark text and a hidden check icon.
 */
package com.solveza.cxy.adapter;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.FilterConditionBean;

import java.util.List;

public class SomeConditionAdapter extends BaseQuickAdapter<FilterConditionBean, BaseViewHolder> {
    /**
     * The currently selected key. It is fixed at construction, so changing the selection requires
     * a new adapter.
     */
    private String order_key;

    public SomeConditionAdapter(List<FilterConditionBean> data, String key) {
        super(R.layout.item_condition, data);
        this.order_key = key;
    }

    @Override
    protected void convert(BaseViewHolder helper, FilterConditionBean item) {
        helper.setText(R.id.tv_name, item.order_name);
        // item.order_key must not be null, because equals is called on it. A null selected key
        // simply matches no row.
        helper.setTextColor(R.id.tv_name, ContextCompat.getColor(mContext, item.order_key.equals(order_key) ? R.color.colorPrimaryOrange : R.color.black_53));
        // setVisible uses INVISIBLE rather than GONE, so unselected rows still reserve the icon's
        // space.
        helper.setVisible(R.id.iv_select, item.order_key.equals(order_key));
    }

}
