/*
 * Bottom level of the order-confirmation list, with one row per goods item. It loads the image,
 * tags the name, shows quantity, weight and volume, styles the price and the struck-through
 * original price, and adds an optional fruit-box line. A corner badge is chosen first from the
 * presale flag and then from the promotion type.
 */
package com.solveza.cxy.adapter;

import android.text.SpannableString;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.app.SolvezaCxyApplication;
import com.solveza.cxy.bean.ConfirmOrderItemNewBean;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.UiUtil;

public class ConfirmOrderThirdAdapter extends BaseQuickAdapter<ConfirmOrderItemNewBean.ShopGroupBean.GoodsListBean, BaseViewHolder> {

    public ConfirmOrderThirdAdapter() {
        super(R.layout.confirm_order_goods_item_third_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, ConfirmOrderItemNewBean.ShopGroupBean.GoodsListBean item) {
        ImageView goodsIv = helper.getView(R.id.goods_iv);
        // Loaded through the application context, with pic_none shown while loading and on error.
        Glide.with(SolvezaCxyApplication.get()).load(item.goods_image).placeholder(R.mipmap.pic_none).error(R.mipmap.pic_none).diskCacheStrategy(DiskCacheStrategy.SOURCE).centerCrop().into(goodsIv);
        TextView goodsNameTv = helper.getView(R.id.goods_name_tv);
        // The same is_only_dlyp == 1 test shows the delivery tag and passes the literal tag text
        // to UiUtil.setTagName. Any other value passes an empty string.
        helper.setGone(R.id.tv_delivery_tag, 1 == item.is_only_dlyp);
        UiUtil.setTagName(goodsNameTv, item.goods_grade, item.goods_name, 1 == item.is_only_dlyp ? "仅限自提" : "");
        helper.setText(R.id.goods_num_tv, "x " + item.goods_num);

        helper.setText(R.id.goods_weight_tv, item.goods_number);
        helper.setText(R.id.tv_volume, item.volume);
        SpannableString buyGoodsPrice = new SpannableString("¥" + item.buy_goods_price);
        // When the price has a decimal point, getSizeSpan covers the integer digits. For "12.50"
        // the text is "¥12.50", indexOf(".") in the price is 2, and the range is 1 to 3, which is
        // "12". The +1 shifts past the leading ¥. Prices without a point are shown unstyled.
        helper.setText(R.id.goods_price_tv, buyGoodsPrice.toString().contains(".") ? SpannableUtil.getSizeSpan("¥" + item.buy_goods_price, 1, item.buy_goods_price.indexOf(".") + 1, 20) : buyGoodsPrice);
        if (!TextUtils.isEmpty(item.original_goods_price)) {
            // setVisible toggles VISIBLE and INVISIBLE, so the original-price slot keeps its space
            // when empty.
            helper.setVisible(R.id.tv_original_price, true);
            helper.setText(R.id.tv_original_price, SpannableUtil.getStrikethroughSpan("¥" + item.original_goods_price));
        } else {
            helper.setVisible(R.id.tv_original_price, false);
        }
        LinearLayout llBox = helper.getView(R.id.ll_box);
        TextView tvBoxInfo = helper.getView(R.id.tv_box_info);
        // The box line shows only when both name and price are non-empty. The text from the first
        // "(" to the end is coloured. The box count repeats the goods quantity.
        if (!TextUtils.isEmpty(item.fruit_box_name) && !TextUtils.isEmpty(item.fruit_box_price)) {
            llBox.setVisibility(View.VISIBLE);
            String boxInfo = String.format(mContext.getString(R.string.confirm_fruit_box), item.fruit_box_name, item.fruit_box_price);
            tvBoxInfo.setText(SpannableUtil.getFontColorSpan(boxInfo, boxInfo.indexOf("("), boxInfo.length(), "#F18E00"));
            helper.setText(R.id.tv_box_amounts, "x " + item.goods_num);
        } else {
            llBox.setVisibility(View.GONE);
        }
        // 0=普通 2=限时抢购 3=限购商品 4 = 秒杀
        // is_presell = 0 不是预售 1-预售
        if (item.is_presell == 1) {
            helper.setGone(R.id.iv_left_top, true);
            helper.setGone(R.id.iv_flash_sale, false);
            helper.setImageResource(R.id.iv_left_top, R.mipmap.class_pre_sale);
        } else {
            switch (item.goods_promotion_type) {
                case 2:
                    helper.setGone(R.id.iv_left_top, true);
                    helper.setGone(R.id.iv_flash_sale, false);
                    helper.setImageResource(R.id.iv_left_top, R.mipmap.class_limited_time);
                    break;
                case 3:
                    helper.setGone(R.id.iv_left_top, true);
                    helper.setGone(R.id.iv_flash_sale, false);
                    helper.setImageResource(R.id.iv_left_top, R.mipmap.class_limits_num);
                    break;
                case 4:
                    helper.setGone(R.id.iv_left_top, false);
                    helper.setGone(R.id.iv_flash_sale, true);
                    helper.setImageResource(R.id.iv_flash_sale, R.mipmap.seckill_tag);
                    break;
                default:
                    helper.setGone(R.id.iv_left_top, false);
                    helper.setGone(R.id.iv_flash_sale, false);
                    break;
            }
        }
    }
}
