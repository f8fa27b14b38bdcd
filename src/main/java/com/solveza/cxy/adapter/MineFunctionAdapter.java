/*
 * Shows each MineFunctionBean as a mine_item_function row with its icon resource and title.
 * BaseQuickAdapter inflates the rows and calls convert once per bind.
 */
package com.solveza.cxy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.MineFunctionBean;

public class MineFunctionAdapter extends BaseQuickAdapter<MineFunctionBean, BaseViewHolder> {

    public MineFunctionAdapter() {
        super(R.layout.mine_item_function);
    }

    @Override
    protected void convert(BaseViewHolder helper, MineFunctionBean item) {
        helper.setImageResource(R.id.iv_function, item.icon);
        helper.setText(R.id.tv_function, item.title);
    }
}
