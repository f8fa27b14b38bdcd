/*
 * Binds the reasons of one complaint category to rows that show each reason's name. Tapping a row
 * opens ComplainPubActivity with the adapter's type and complaint id plus that reason's name and
 * id.
 */
package com.solveza.cxy.adapter;

import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.ComplainPubActivity;
import com.solveza.cxy.bean.ComplainBean;

public class ComplainItemAdapter extends BaseQuickAdapter<ComplainBean.ComplainItemReason, BaseViewHolder> {
    private String type;
    private String complainId;

    public ComplainItemAdapter(String type, String complainId) {
        super(R.layout.item_reason);
        this.type = type;
        this.complainId = complainId;
    }

    @Override
    protected void convert(BaseViewHolder holder, ComplainBean.ComplainItemReason item) {
        holder.setText(R.id.tv_item_name, item.report_type_name);
        // The listener is set again on every bind and replaces the recycled view's old one. The
        // tap therefore always sends the reason currently bound to that row.
        holder.getView(R.id.ll_reason).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ComplainPubActivity.startActivity(mContext, type, item.report_type_name, item.report_type_id, complainId);
            }
        });
    }
}
