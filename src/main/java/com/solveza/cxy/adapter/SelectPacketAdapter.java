/*
 * Renders red packets for a selection list: condition, title, validity period and a checked or
 * unchecked mark. The amount appears either as a discount with a cap or as a cash price, depending
 * on activity_coupon_type. Unusable packets are dimmed and list the reasons they cannot be
 * applied.
 */
package com.solveza.cxy.adapter;

import android.view.View;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.Discount;

/**
 * cxy.选择红包页面
 */
public class SelectPacketAdapter extends BaseQuickAdapter<Discount.RpacketItem, BaseViewHolder> {
    public SelectPacketAdapter() {
        super(R.layout.item_select_red_packet);
    }

    @Override
    protected void convert(BaseViewHolder helper, Discount.RpacketItem item) {
        helper.setText(R.id.text_packet_condition, item.condition_str);
        helper.setText(R.id.text_packet_limit, item.rpacket_title);
        helper.setText(R.id.text_packet_deadline, String.format("有效期:%s", item.period));
        // check only picks the icon, and the icon itself is hidden below when is_valid is 0.
        if (item.check) {
            helper.setImageResource(R.id.iv_packet_state, R.mipmap.addr_ch);
        } else {
            helper.setImageResource(R.id.iv_packet_state, R.mipmap.addr_un);
        }
        //折扣券
        if ("2".equals(item.activity_coupon_type)) {
            // Type "2" shows the discount text and cap line and hides the currency sign. Every
            // other type, null included, shows rpacket_price with the sign.
            helper.setText(R.id.text_packet_amount,item.redpacket_discount_str);
            helper.setGone(R.id.tv_zhe, true);
            helper.setGone(R.id.tv_discount_capping, true);
            helper.setGone(R.id.tv_rmb, false);
            helper.setText(R.id.tv_discount_capping,mContext.getString(R.string.capping,item.redpacket_discount_max));
        }else{
            helper.setText(R.id.text_packet_amount, item.rpacket_price);
            helper.setGone(R.id.tv_zhe, false);
            helper.setGone(R.id.tv_discount_capping, false);
            helper.setGone(R.id.tv_rmb, true);
        }

        LinearLayout ll_packet_info = (LinearLayout) helper.getView(R.id.ll_packet_info);
        // is_valid 0 draws the info block at half opacity and hides the selection icon. Any other
        // value restores full opacity, because a recycled row may still carry 0.5.
        if (item.is_valid == 0) {
            ll_packet_info.setAlpha(0.5f);
            helper.setGone(R.id.iv_packet_state, false);

            if (item.reason != null && item.reason.size() > 0) {
                helper.setVisible(R.id.linear_reason_container, true);
                // Joins the reasons one per line with no trailing newline, so [a, b] gives "a\nb".
                StringBuilder reason = new StringBuilder();
                for (int i = 0; i < item.reason.size(); i++) {
                    reason.append(item.reason.get(i));
                    if(i!=item.reason.size()-1){
                        reason.append("\n");
                    }
                }
                helper.setText(R.id.text_packet_enable_reason, reason.toString());
                View line = helper.getView(R.id.line);
                line.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            }else{
                // Rows with no reasons hide the reason block, so a recycled row does not show
                // stale reasons.
                helper.setGone(R.id.linear_reason_container, false);
            }
        } else {
            ll_packet_info.setAlpha(1f);
            helper.setGone(R.id.iv_packet_state, true);
            helper.setGone(R.id.linear_reason_container, false);
        }
    }


}
