/*
 * Fills one shipping-coupon offer card from a ShipCouponSellBean and forwards taps on the buy
 * button to a BuyClickListener with the coupon's template id. setData sets the name, face value
 * and count, the purchase limit, the expiry line, the current price and a struck-through original
 * price, then attaches the click handler.
 */
package com.solveza.cxy.module.order;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.ShipCouponSellBean;
import com.solveza.cxy.util.SpannableUtil;

/**
 * 运费券购买
 */
public class ShippingCouponView extends LinearLayout {

    private TextView tv_coupon_name, tv_sell_times, tv_expire,
            tv_origin_price, tv_cur_price, tv_amounts, tv_count, tv_buy;
    /**
     * Read only when the button is tapped, so it may be set before or after setData.
     */
    private BuyClickListener listener;

    public ShippingCouponView(Context context) {
        super(context);
        init();
    }

    public ShippingCouponView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ShippingCouponView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.item_ship_coupon_sell_single, this, true);
        tv_coupon_name = rootView.findViewById(R.id.tv_coupon_name);
        tv_sell_times = rootView.findViewById(R.id.tv_sell_times);
        tv_expire = rootView.findViewById(R.id.tv_expire);
        tv_cur_price = rootView.findViewById(R.id.tv_cur_price);
        tv_origin_price = rootView.findViewById(R.id.tv_origin_price);
        tv_buy = rootView.findViewById(R.id.tv_buy);
        tv_amounts = rootView.findViewById(R.id.tv_amounts);
        tv_count = rootView.findViewById(R.id.tv_count);
    }

    public void setListener(BuyClickListener listener) {
        this.listener = listener;
    }

    public void setData(final ShipCouponSellBean bean) {
        //1、券名
        tv_coupon_name.setText(bean.shipping_coupon_name);
        tv_amounts.setText(SpannableUtil.getSizeSpan("¥" + bean.coupon_price, 0, 1, 12));
        tv_count.setText(String.format("x %s张", bean.coupon_num));
        //2、限购
        if (bean.per_limit_num == 0) {
            tv_sell_times.setVisibility(GONE);
        } else {
            tv_sell_times.setVisibility(VISIBLE);
            tv_sell_times.setText(String.format("限购%s次", bean.per_limit_num));
        }
        //3、过期时间
        if (bean.is_color_tips == 1) {
            tv_expire.setTextColor(Color.parseColor("#FF0101"));
        } else {
            tv_expire.setTextColor(ContextCompat.getColor(getContext(), R.color.hint_cad));
        }
        tv_expire.setText(String.format("购买后有效期至%s", bean.expire_date));
        //4、现价
        tv_cur_price.setText(SpannableUtil.getSizeSpan("¥" + bean.sell_price, 0, 1, 15));
        //5、原价
        tv_origin_price.setText(String.format("¥%s", bean.coupon_template_price));
        //中划线
        tv_origin_price.getPaint().setAntiAlias(true);
        // setFlags replaces every paint flag with these two, keeping anti-aliasing while adding
        // the strike-through.
        tv_origin_price.getPaint().setFlags(Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
        // The handler captures this call's bean, so each setData replaces it and a tap sends the
        // latest template id.
        tv_buy.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBuyCoupon(bean.shipping_coupon_template_id);
                }
            }
        });
    }

    public interface BuyClickListener {
        void onBuyCoupon(String template_id);
    }
}
