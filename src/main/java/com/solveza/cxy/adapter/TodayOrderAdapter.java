/*
 * Binds one card per today's order. The card shows a delivery or pick-up heading chosen by
 * logistics_type, plus the recipient, time and paid amount. A horizontal strip of goods pictures
 * uses TodayOrderGoodsPicAdapter, and an optional gift block appears when the order carries a
 * gift. Taps on the re-buy button are forwarded to the adapter's child-click listener.
 */
package com.solveza.cxy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.TodayOrderBean;
import com.solveza.cxy.util.ChildTouchListener;
import com.solveza.cxy.util.glide.EasyGlide;

public class TodayOrderAdapter extends BaseQuickAdapter<TodayOrderBean, BaseViewHolder> {
    /**
     * These logistics_type codes are compared against item.logistics_type. Note that community is
     * 3 and store is 4.
     */
    final int ORDER_TYPE_NOMAL = 1;
    final int ORDER_TYPE_DLYP = 2;
    final int ORDER_TYPE_STORE = 4;
    final int ORDER_TYPE_COMMUNITY = 3;

    public TodayOrderAdapter() {
        super(R.layout.item_today_order_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, TodayOrderBean item) {
        // The time row is visible for every type except store (4). For example, a normal order (1)
        // shows it and a store order hides it.
        helper.setGone(R.id.rl_time, item.logistics_type != ORDER_TYPE_STORE);
        // Store (4) and type 2 orders are titled "pick-up time". Normal (1) and community (3)
        // orders are titled "estimated delivery".
        if (item.logistics_type == ORDER_TYPE_STORE || item.logistics_type == ORDER_TYPE_DLYP) {
            helper.setText(R.id.tv_delivery_title, "自提时间");
        } else {
            helper.setText(R.id.tv_delivery_title, "预计送达");
        }
        helper.setText(R.id.tv_delivery_type, item.order_tips);
        helper.setText(R.id.tv_shop_name, item.shopname);
        helper.setText(R.id.tv_name, item.true_name);
        helper.setText(R.id.tv_mobile, item.mob_phone);
        // A missing predict_delivery_time leaves the date followed by a single space.
        helper.setText(R.id.tv_time, item.delivery_date + " " + (!TextUtils.isEmpty(item.predict_delivery_time) ? item.predict_delivery_time : ""));
        helper.setText(R.id.tv_pay_amounts, "¥" + item.pay_amount);
        RecyclerView rv_goods = helper.getView(R.id.rv_goods);
        // Without goods, the strip is hidden instead of keeping the previous row's adapter.
        if (null != item.order_goods && !item.order_goods.isEmpty()) {
            rv_goods.setVisibility(View.VISIBLE);
            rv_goods.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
            rv_goods.setHasFixedSize(true);
            rv_goods.setAdapter(new TodayOrderGoodsPicAdapter(item.order_goods));
            // The touch listener receives the whole card view, so touches on the strip are tied to
            // the parent row.
            rv_goods.setOnTouchListener(new ChildTouchListener(helper.itemView));
        } else {
            rv_goods.setVisibility(View.GONE);
        }
        // The gift block appears only when a gift exists and has a non-empty name. A gift with an
        // empty name is treated as no gift.
        if (item.fullgift_order_good != null && !TextUtils.isEmpty(item.fullgift_order_good.goods_name)) {
            helper.setGone(R.id.ll_gift_container, true);
            final TodayOrderBean.FullGiftGoodsInfo gift_good = item.fullgift_order_good;
            helper.setText(R.id.text_gift_name, gift_good.goods_name);
            // The format string receives the threshold, the gift name and the unit, in that order.
            helper.setText(R.id.text_gift_hint, mContext.getString(R.string.order_gift_hint,
                    gift_good.full_gift_limit, gift_good.goods_name, gift_good.unit_name));
            EasyGlide.getInstance().showImage(10, gift_good.goods_image, (ImageView) helper.getView(R.id.image_gift), R.mipmap.pic_none);
        } else {
            helper.setGone(R.id.ll_gift_container, false);
        }
        // The re-buy button's clicks go to the adapter's OnItemChildClickListener, which is set by
        // the host.
        helper.addOnClickListener(R.id.tv_buy_agin);
    }

}
