/*
 * Binds one refund application per row, with its submit date, its boxes in a nested vertical list,
 * a status icon and an optional remark.
 */
package com.solveza.cxy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.BoxRefundHistoryBean;
import com.solveza.cxy.util.DateTimeUtil;

/**
 * des 瓦退历史记录界面（一级）adapter
 */
public class BoxRefundHistoryFirstAdapter extends BaseQuickAdapter<BoxRefundHistoryBean, BaseViewHolder> {
    /**
     * 待审核
     */
    private static final int APPLYING = 10;
    /**
     * 已完成
     */
    private static final int PASS = 20;
    /**
     * 已驳回
     */
    private static final int REJECT = 30;

    public BoxRefundHistoryFirstAdapter() {
        super(R.layout.refund_box_first_history_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, BoxRefundHistoryBean item) {
        helper.setText(R.id.tv_submit_time,
                "提交时间：" + DateTimeUtil.msToFormat(item.create_time * 1000L, "yyyy.MM.dd"));
        RecyclerView recyclerView = helper.getView(R.id.rv_box);
        // A new layout manager and child adapter are made on every bind, so a recycled row never
        // keeps the previous application's lines.
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        BoxRefundHistorySecondAdapter secondAdapter = new BoxRefundHistorySecondAdapter();
        recyclerView.setAdapter(secondAdapter);
        secondAdapter.setNewData(item.line);

        ImageView iv_state = helper.getView(R.id.iv_state);
        // Status 10 and status 20 each get their own icon. Every other value, 30 included, falls
        // to the third icon.
        if (item.apply_status == APPLYING) {
            iv_state.setImageResource(R.mipmap.dsh);
        } else if (item.apply_status == PASS) {
            iv_state.setImageResource(R.mipmap.ywc);
        } else {
            iv_state.setImageResource(R.mipmap.ybh);
        }
        TextView tv_reason = helper.getView(R.id.tv_reason);
        // The remark row is hidden when the remark is null or empty; otherwise it is shown with a
        // prefix.
        if (!TextUtils.isEmpty(item.remark)) {
            tv_reason.setVisibility(View.VISIBLE);
            tv_reason.setText("备注：" + item.remark);
        } else {
            tv_reason.setVisibility(View.GONE);
        }
    }
}
