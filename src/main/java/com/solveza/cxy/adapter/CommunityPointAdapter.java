/*
 * Lists pickup points for a community, showing the name, the full address, the delivery notice and
 * an optional distance. The current-point flag and the choose mark are always hidden.
 */
package com.solveza.cxy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.CommunityPointBean;

import java.util.List;

/**
 * des 小区适配器
 */
public class CommunityPointAdapter extends BaseQuickAdapter<CommunityPointBean, BaseViewHolder> {


    public CommunityPointAdapter(List<CommunityPointBean> data) {
        super(R.layout.item_pick_point, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommunityPointBean item) {
        helper.setGone(R.id.tv_cur_flag, false);
        helper.setGone(R.id.iv_choose, false);
        helper.setText(R.id.tv_point_name, item.community_address_name);
        // The area text and the street address are joined with no separator.
        helper.setText(R.id.tv_point_addr, item.area_info + item.community_address);
        // delivery_day_arr must not be null, since shipping_notice is read from it directly.
        helper.setText(R.id.tv_delivery_time, item.delivery_day_arr.shipping_notice);
        TextView tvDistance = helper.getView(R.id.tv_distance);
        View cutOffView = helper.getView(R.id.cut_off);
        // The distance and its divider are shown or hidden together, so the divider never stands
        // alone.
        if (!TextUtils.isEmpty(item.distance)) {
            tvDistance.setVisibility(View.VISIBLE);
            cutOffView.setVisibility(View.VISIBLE);
            tvDistance.setText("距您" + item.distance);
        } else {
            tvDistance.setVisibility(View.GONE);
            cutOffView.setVisibility(View.GONE);
        }
        // Taps on the view-map area reach the adapter's child-click listener.
        helper.addOnClickListener(R.id.ll_view_map);
    }

}
