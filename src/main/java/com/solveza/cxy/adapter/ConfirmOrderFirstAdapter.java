/*
 * Top level of a three-level order-confirmation list. Each row is one ConfirmOrderItemNewBean with
 * tips, a nested ConfirmOrderSecondAdapter of shops (which in turn nests ConfirmOrderThirdAdapter
 * for goods), a price summary, and shipping and shipping-coupon blocks. The delivery type string
 * decides which of those blocks appear. The remark text is read from a map the caller owns, keyed
 * by adapter position. Taps on the remark, the shipping question icon and the coupon row are only
 * registered as child clicks, so the owner's child-click listener must handle them.
 */
package com.solveza.cxy.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.ConfirmOrderItemNewBean;

import java.util.HashMap;

public class ConfirmOrderFirstAdapter extends BaseQuickAdapter<ConfirmOrderItemNewBean, com.chad.library.adapter.base.BaseViewHolder> {
    /**
     * "is_community" enables the community notice. "isnot_dlyp" or "is_community" enables the
     * shipping and coupon blocks. Any other value hides them all.
     */
    private String deliveryType;
    private String community_shipping_notice;
    /**
     * The caller's map is stored as given, so a remark the caller puts under a position appears
     * the next time that row is bound.
     */
    private HashMap<Integer, String> remarkCacheMap;

    public ConfirmOrderFirstAdapter(String deliveryType, String community_shipping_notice, HashMap<Integer, String> remarkCacheMap) {
        super(R.layout.confirm_order_goods_item_new_layout);
        this.deliveryType = deliveryType;
        this.community_shipping_notice = community_shipping_notice;
        this.remarkCacheMap = remarkCacheMap;
    }

    @Override
    protected void convert(BaseViewHolder helper, ConfirmOrderItemNewBean item) {
        // The key is the holder's adapter position, so the caller must store remarks under the
        // same position numbering.
        helper.setText(R.id.tv_mark, getRemark(remarkCacheMap, helper.getAdapterPosition()));
        helper.setText(R.id.tv_order_type, item.info.tips.logistics_type_tip);
        TextView tvOrderInfo = helper.getView(R.id.tv_order_info);
        TextView tvPreSellTip = helper.getView(R.id.tv_pre_sell_tip);
        // With no payment tip, the delivery tip takes the main line in dark text and the pre-sell
        // line is hidden. Otherwise the payment tip takes the main line in the primary colour and
        // the delivery tip moves to the pre-sell line. The colour is set in both branches because
        // views are recycled.
        if (TextUtils.isEmpty(item.info.tips.payment_tip)) {
            tvPreSellTip.setVisibility(View.GONE);
            tvOrderInfo.setTextColor(ContextCompat.getColor(mContext, R.color.color_2a2d37));
            tvOrderInfo.setText(item.info.tips.delivery_date_tip);
        } else {
            tvPreSellTip.setVisibility(View.VISIBLE);
            tvPreSellTip.setText(item.info.tips.delivery_date_tip);
            tvOrderInfo.setTextColor(ContextCompat.getColor(mContext, R.color.colorPrimary));
            tvOrderInfo.setText(item.info.tips.payment_tip);
        }
        // A fresh shop adapter is built per bind so a recycled row never shows another group's
        // shops.
        ConfirmOrderSecondAdapter goodsAdapter = new ConfirmOrderSecondAdapter();
        RecyclerView rvShopGoods = helper.getView(R.id.rv_shop_goods);
        rvShopGoods.setLayoutManager(new LinearLayoutManager(mContext));
        rvShopGoods.setHasFixedSize(true);
        rvShopGoods.setAdapter(goodsAdapter);
        goodsAdapter.setNewData(item.list);


        // Each value fills a %s placeholder as the server sent it. For example, store_goods_num 3
        // puts 3 into the goods-count label, and a discount of 5.00 shows as "-¥5.00".
        helper.setText(R.id.tv_origin_with_goods_num, String.format("商品原价(共%s件)", item.info.store_goods_num));
        helper.setText(R.id.tv_origin_price, String.format("¥%s", item.info.store_goods_original_total));
        helper.setText(R.id.tv_discount_price, String.format("-¥%s", item.info.store_goods_discount_total));
        helper.setText(R.id.tv_box_price, String.format("¥%s", item.info.store_box_amount_total));
        helper.setText(R.id.tv_store_total_amount, String.format("¥%s", item.info.store_pay_amount));

        TextView tvCommunityRule = helper.getView(R.id.tv_community_rule);
        // In BaseViewHolder.setGone the boolean means visible. So the question icon is hidden when
        // the community notice shows, and shown and made clickable otherwise.
        if ("is_community".equals(deliveryType) && !TextUtils.isEmpty(community_shipping_notice)) {
            tvCommunityRule.setVisibility(View.VISIBLE);
            tvCommunityRule.setText(community_shipping_notice);
            helper.setGone(R.id.iv_shipping_qa, false);
        } else {
            tvCommunityRule.setVisibility(View.GONE);
            helper.setGone(R.id.iv_shipping_qa, true);
            helper.addOnClickListener(R.id.iv_shipping_qa);
        }
        if ("isnot_dlyp".equals(deliveryType) || "is_community".equals(deliveryType)) {
            // When shipping data exists, both shipping layouts appear. The refund amount and
            // refund description are each shown only when non-empty. When it is null, all four
            // shipping views are hidden.
            if (null != item.info.shipping_data) {
                helper.setGone(R.id.ll_shipping_should_pay, true);
                helper.setGone(R.id.ll_shipping_module, true);
                helper.setGone(R.id.tv_shipping_price, true);
                if (!TextUtils.isEmpty(item.info.shipping_data.refund_shipping_amount)) {
                    helper.setGone(R.id.tv_over_shipping_price, true);
                    helper.setText(R.id.tv_over_shipping_price, item.info.shipping_data.refund_shipping_amount);
                } else {
                    helper.setGone(R.id.tv_over_shipping_price, false);
                }
                if (!TextUtils.isEmpty(item.info.shipping_data.refund_shipping_desc)) {
                    helper.setGone(R.id.tv_over_shipping_tips, true);
                    helper.setText(R.id.tv_over_shipping_tips, item.info.shipping_data.refund_shipping_desc);
                } else {
                    helper.setGone(R.id.tv_over_shipping_tips, false);
                }
                helper.setText(R.id.tv_shipping_price, String.format("¥%s", item.info.shipping_data.shipping_pay_amount));
                helper.setText(R.id.tv_volume, String.format("(体积%sm³)", item.info.shipping_data.goods_total_volume));
                helper.setText(R.id.tv_today_total_shipping, String.format("¥%s", item.info.shipping_data.today_total_shipping_amount));
                helper.setText(R.id.tv_today_paid_shipping, String.format("-¥%s", item.info.shipping_data.paid_shipping_amount));
            } else {
                helper.setGone(R.id.ll_shipping_should_pay, false);
                helper.setGone(R.id.ll_shipping_module, false);
                helper.setGone(R.id.tv_over_shipping_price, false);
                helper.setGone(R.id.tv_over_shipping_tips, false);
            }
            // The coupon row is shown and made clickable only when canuse_shippingcoupon is
            // exactly 1.
            if (1 == item.canuse_shippingcoupon) {
                helper.setGone(R.id.constraint_coupon, true);
                helper.addOnClickListener(R.id.constraint_coupon);
                TextView tvMoreCoupon = helper.getView(R.id.tv_more_coupon);
                TextView tvShipCouponAmounts = helper.getView(R.id.tv_ship_coupon_amounts);
                // Three states are possible. With no coupons, a grey hint is shown. With a coupon
                // chosen (id above 0), a red minus amount at 13sp is shown, with the max-price
                // notice beside it if present. With coupons but none chosen, the notice appears as
                // a 10sp white-on-red badge, or the row is blank.
                if (item.shipping_coupon_list != null && !item.shipping_coupon_list.isEmpty()) {
                    if (item.shipping_coupon_id > 0) {
                        if (TextUtils.isEmpty(item.shipping_coupon_max_price_notice)) {
                            tvMoreCoupon.setVisibility(View.GONE);
                        } else {
                            tvMoreCoupon.setVisibility(View.VISIBLE);
                            tvMoreCoupon.setText(item.shipping_coupon_max_price_notice);
                        }
                        tvShipCouponAmounts.setBackground(null);
                        tvShipCouponAmounts.setTextSize(13f);
                        tvShipCouponAmounts.setTextColor(ContextCompat.getColor(mContext, R.color.red_ff35));
                        tvShipCouponAmounts.setText(String.format("- ¥%s", item.shipping_coupon_price));
                    } else {
                        tvMoreCoupon.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(item.shipping_coupon_max_price_notice)) {
                            tvShipCouponAmounts.setBackground(ContextCompat.getDrawable(mContext, R.drawable.ship_coupon_red_bg));
                            tvShipCouponAmounts.setTextSize(10f);
                            tvShipCouponAmounts.setTextColor(ContextCompat.getColor(mContext, R.color.white));
                            tvShipCouponAmounts.setText(item.shipping_coupon_max_price_notice);
                        } else {
                            tvShipCouponAmounts.setBackground(null);
                            tvShipCouponAmounts.setText("");
                            tvShipCouponAmounts.setHint("");
                        }
                    }
                } else {
                    tvMoreCoupon.setVisibility(View.GONE);
                    tvShipCouponAmounts.setBackground(null);
                    tvShipCouponAmounts.setTextSize(12f);
                    tvShipCouponAmounts.setTextColor(ContextCompat.getColor(mContext, R.color.hint_cad));
                    tvShipCouponAmounts.setText("");
                    tvShipCouponAmounts.setHint("暂无可用运费券");
                }
            } else {
                helper.setGone(R.id.constraint_coupon, false);
            }
        } else {
            // Any other delivery type hides every shipping and coupon view, so recycled rows from
            // another type do not leak them.
            helper.setGone(R.id.ll_shipping_module, false);
            helper.setGone(R.id.ll_shipping_should_pay, false);
            helper.setGone(R.id.tv_over_shipping_tips, false);
            helper.setGone(R.id.constraint_coupon, false);
        }
        // The remark is clickable on every row regardless of delivery type.
        helper.addOnClickListener(R.id.tv_mark);
    }

    /**
     * A missing key gives "". With a map of {0: "A"}, position 0 shows "A" and position 1 shows an
     * empty remark.
     */
    private String getRemark(HashMap<Integer, String> map, int i) {
        return map.get(i) == null ? "" : map.get(i);
    }
}
