/*
 * BaseQuickAdapter over RedPacket beans that inflates item_redpacket for each row; convert writes
 * nothing into the row views.
 */
package com.solveza.cxy.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.RedPacket;

/**
 * 优惠券列表适配器
 */

public class RedPacketListAdapter extends BaseQuickAdapter<RedPacket, BaseViewHolder> {


    public RedPacketListAdapter() {
        super(R.layout.item_redpacket);
    }

    @Override
    protected void convert(BaseViewHolder helper, RedPacket item) {
    }
}
