/*
 * Renders each complaint category as a titled row that holds its own vertical list of reasons. The
 * type and complaint id given to the constructor are handed unchanged to every nested
 * ComplainItemAdapter, which uses them when a reason is tapped.
 */
package com.solveza.cxy.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.ComplainBean;

public class ComplainAdapter extends BaseQuickAdapter<ComplainBean, BaseViewHolder> {

    private String type;
    private String complainId;

    public ComplainAdapter(String type, String complainId) {
        super(R.layout.item_compain_reason);
        this.type = type;
        this.complainId = complainId;
    }

    @Override
    protected void convert(BaseViewHolder helper, ComplainBean item) {
        helper.setText(R.id.tv_title, item.report_type_name);
        RecyclerView rvReason = helper.getView(R.id.rv_reason);
        rvReason.setLayoutManager(new LinearLayoutManager(mContext));
        // A new child adapter and layout manager are built on every bind. This way a recycled row
        // shows only the current category's children and never keeps the reasons of the category
        // it showed before.
        ComplainItemAdapter itemAdapter = new ComplainItemAdapter(type,complainId);
        rvReason.setAdapter(itemAdapter);
        itemAdapter.setNewData(item.children);
    }
}
