/*
 * Binds delivery addresses to rows: the recipient labelled with the shop name or a phone-based
 * fallback, the phone, a default tag and the full address. Only when from equals "order" does each
 * row show a check icon, reflecting selection or an expired address.
 */
package com.solveza.cxy.adapter;

import android.text.TextUtils;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.DeliveryAddrBean;

import java.util.List;

/**
 * 订单 地址适配器
 */
public class OrderAddrAdapter extends BaseQuickAdapter<DeliveryAddrBean, BaseViewHolder> {

    /**
     * Any value other than "order", including the empty default, gives address-management mode
     * with no check icon.
     */
    private String from = "";

    public OrderAddrAdapter(List<DeliveryAddrBean> data, String from) {
        super(R.layout.order_address_item_layout, data);
        this.from = from;
    }

    @Override
    protected void convert(BaseViewHolder helper, DeliveryAddrBean item) {
        if (TextUtils.isEmpty(item.shopname)) {
            // With no shop name, the label falls back to the mobile number followed by a shop
            // suffix.
            helper.setText(R.id.receiver_name_tv, item.true_name + "(" + item.mob_phone + "的门店)");
        } else {
            helper.setText(R.id.receiver_name_tv, item.true_name + "(" + item.shopname + ")");
        }
        // The mobile number is preferred; tel_phone is used only when mobile is empty.
        helper.setText(R.id.receiver_phone_tv, TextUtils.isEmpty(item.mob_phone) ? item.tel_phone : item.mob_phone);
        //是否为默认地址
        helper.setGone(R.id.default_tv, TextUtils.equals("1", item.is_default));

        helper.setText(R.id.address_content_tv, item.area_info + item.address);
        if ("order".equals(from)) {//订单中使用
            helper.setGone(R.id.address_check_iv, true);
            // A non-zero is_today_address is selectable and shows its check state. A zero shows
            // the expired icon, whatever isCheck holds.
            if (0 != item.is_today_address) {
                helper.setImageResource(R.id.address_check_iv, item.isCheck ? R.mipmap.addr_ch : R.mipmap.addr_un);
            } else {
                helper.setImageResource(R.id.address_check_iv, R.mipmap.shixiao);
            }
        } else {//地址管理中使用
            helper.setGone(R.id.address_check_iv, false);
        }
        // Hides the divider on the last row by adapter position.
        helper.setVisible(R.id.divider_view, helper.getAdapterPosition() != getItemCount() - 1);
        helper.addOnClickListener(R.id.address_arrow_iv);
    }
}
