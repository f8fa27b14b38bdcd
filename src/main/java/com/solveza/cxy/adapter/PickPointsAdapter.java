/*
 * Lists pickup stations, each with a selection icon driven by its isCheck flag, the station name
 * from address, and the full address from dlyp_address. Taps on the ll_nav_map area go to the
 * owner's item-child click listener and are not handled here.
 */
package com.solveza.cxy.adapter;

import androidx.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.DeliveryAddrBean;

import java.util.List;

public class PickPointsAdapter extends BaseQuickAdapter<DeliveryAddrBean, BaseViewHolder> {

    public PickPointsAdapter(@Nullable List<DeliveryAddrBean> data) {
        super(R.layout.item_pick_station_points, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryAddrBean item) {
        // The icon is set in both states on every bind, so recycled rows don't keep a stale check
        // mark.
        helper.setImageResource(R.id.iv_address_check, item.isCheck ? R.mipmap.addr_h : R.mipmap.addr_m);
        helper.setText(R.id.tv_pick_point, item.address);
        helper.setText(R.id.tv_detail_address, item.dlyp_address);
        helper.addOnClickListener(R.id.ll_nav_map);
    }
}
