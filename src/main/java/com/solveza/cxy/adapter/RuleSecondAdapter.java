/*
 * Second level of the rule list. Each row shows a text value, optionally joined with a shipping
 * notice, and rows that have an address offer a tap that opens MapShowLocationActivity on that
 * location.
 */
package com.solveza.cxy.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.MapShowLocationActivity;
import com.solveza.cxy.bean.CommonRuleBean;

import java.util.List;

/**
 * 规则二级适配器
 */

public class RuleSecondAdapter extends BaseQuickAdapter<CommonRuleBean.SecondChildRuleBean, BaseViewHolder> {

    public RuleSecondAdapter(List<CommonRuleBean.SecondChildRuleBean> data) {
        super(R.layout.rule_second_item, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CommonRuleBean.SecondChildRuleBean item) {
        // BaseViewHolder.setGone(id, false) hides a view. A null or empty address hides the prompt
        // and the arrow and removes the click listener, which a recycled row may still carry.
        if (TextUtils.isEmpty(item.address)) {
            helper.setGone(R.id.tv_prompt, false);
            helper.setGone(R.id.iv_next, false);
            helper.itemView.setOnClickListener(null);
        } else {
            helper.setGone(R.id.tv_prompt, true);
            helper.setGone(R.id.iv_next, true);
            helper.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With a receiver name, the map screen also gets the name and phone; otherwise
                    // it gets only coordinates, value and address.
                    if (TextUtils.isEmpty(item.reciver_name)) {
                        MapShowLocationActivity.startMapPage(mContext, item.latitude, item.longitude, item.value, item.address);
                    } else {
                        MapShowLocationActivity.startMapPage(mContext, item.latitude, item.longitude, item.value, item.address, item.reciver_name, item.reciver_phone);

                    }
                }
            });
        }
        // A shipping notice is merged with the value through R.string.community_address_ship_time;
        // otherwise the value alone shows.
        if (TextUtils.isEmpty(item.shipping_notice)) {
            helper.setText(R.id.tv_content, item.value);
        } else {
            helper.setText(R.id.tv_content, String.format(mContext.getString(R.string.community_address_ship_time), item.value, item.shipping_notice));
        }

    }
}
