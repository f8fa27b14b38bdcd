/*
 * Shows shipping coupons for sale: name, face value, count, sale price, a struck-through template
 * price, an optional purchase limit and an expiry date. coupon_state 1 makes the buy button active
 * and reports taps through the base adapter's child-click listener. Any other state shows the
 * coupon as bought and dims the row.
 */
package com.solveza.cxy.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.ShipCouponSellBean;
import com.solveza.cxy.util.SpannableUtil;

public class ShipCouponSellAdapter extends BaseQuickAdapter<ShipCouponSellBean, BaseViewHolder> {
    public ShipCouponSellAdapter() {
        super(R.layout.item_ship_coupon_sell);
    }

    @Override
    protected void convert(BaseViewHolder helper, ShipCouponSellBean item) {
        helper.setText(R.id.tv_coupon_name, item.shipping_coupon_name);
        helper.setText(R.id.tv_amounts, SpannableUtil.getSizeSpan("¥" + item.coupon_price, 0, 1, 11));
        helper.setText(R.id.tv_count, String.format("x%s张", item.coupon_num));
        helper.setText(R.id.tv_cur_price, SpannableUtil.getSizeSpan("¥" + item.sell_price, 0, 1, 15));
        TextView tv_original = helper.getView(R.id.tv_origin_price);
        tv_original.setText("¥" + item.coupon_template_price);
        tv_original.getPaint().setAntiAlias(true);
        // setFlags replaces all paint flags with exactly these two, rather than adding to the
        // existing ones.
        tv_original.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG); // 设置中划线并加清晰
        TextView tv_times = helper.getView(R.id.tv_sell_times);
        // per_limit_num 0 hides the limit line, while 3, for example, shows 限购3次.
        if (item.per_limit_num == 0) {
            tv_times.setVisibility(View.GONE);
        } else {
            tv_times.setVisibility(View.VISIBLE);
            tv_times.setText(String.format("限购%s次", item.per_limit_num));
        }

        TextView tv_buy = helper.getView(R.id.tv_buy);
        TextView tv_expire = helper.getView(R.id.tv_expire);
        tv_expire.setText(String.format("购买后有效期至%s", item.expire_date));
        // Both branches set the button text, background, row alpha and expiry colour, so a
        // recycled row carries nothing over from the other state.
        if (item.coupon_state == 1) {
            tv_buy.setText("购买");
            helper.addOnClickListener(R.id.tv_buy);
            tv_buy.setBackgroundResource(R.drawable.shape_coupon_use_bg11);
            helper.itemView.setAlpha(1.0f);
            // 是否标红
            if (item.is_color_tips == 1) {
                // is_color_tips 1 turns the expiry text red, and other values use the normal gray.
                tv_expire.setTextColor(Color.parseColor("#FF0101"));
            } else {
                tv_expire.setTextColor(ContextCompat.getColor(mContext, R.color.black_66));
            }
        } else {
            tv_buy.setText("已购买");
            tv_buy.setOnClickListener(null);
            tv_buy.setBackgroundResource(R.drawable.shape_coupon_unable_bg11);
            tv_expire.setTextColor(ContextCompat.getColor(mContext, R.color.black_66));
            helper.itemView.setAlpha(0.4f);
        }
    }
}
