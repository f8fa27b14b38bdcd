/*
 * Binds one order's goods lines to rows: a Glide-loaded image, graded name, quantity, weight,
 * volume and price with its integer part sized. A struck-through original price appears when that
 * price is positive, and a fruit-box line appears when the item carries one. A row tap opens
 * GoodsDetailActivity, handing goods_iv to UiUtil.startActivityByImageMove.
 */
package com.solveza.cxy.adapter;

import android.content.Intent;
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
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.app.SolvezaCxyApplication;
import com.solveza.cxy.bean.OrderDetailBean;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.UiUtil;

/**
 * 订单详情 商品适配器
 */
public class OrderDetailGoodsAdapter extends BaseQuickAdapter<OrderDetailBean.OrderGroupBean.OrderListBean.GoodsListBean, BaseViewHolder> {

    public OrderDetailGoodsAdapter() {
        super(R.layout.order_detail_item_goods_layout);
    }

    @Override
    protected void convert(BaseViewHolder helper, OrderDetailBean.OrderGroupBean.OrderListBean.GoodsListBean item) {
        ImageView goods_iv = helper.getView(R.id.goods_iv);
        // pic_none serves as both placeholder and error image. DiskCacheStrategy.SOURCE keeps the
        // original downloaded data on disk.
        Glide.with(SolvezaCxyApplication.get())
                .load(item.goods_image)
                .placeholder(R.mipmap.pic_none)
                .error(R.mipmap.pic_none)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .centerCrop()
                .into(goods_iv);
        UiUtil.setTagName((TextView) helper.getView(R.id.goods_name_tv), item.goods_grade, item.goods_name);

        helper.setText(R.id.goods_num_tv, "x " + item.goods_num);
        helper.setText(R.id.goods_weight_tv, item.goods_number);
        helper.setText(R.id.tv_volume, item.goods_volume);

        SpannableString price = new SpannableString("¥" + item.goods_price);
        if (price.toString().contains(".")) {
            // The range is shifted by one for the "¥" prefix. Example: "12.80" becomes "¥12.80",
            // and range 1..3 covers "12" at size 20.
            price = SpannableUtil.getSizeSpan("¥" + item.goods_price, 1, item.goods_price.indexOf(".") + 1, 20);
        }
        helper.setText(R.id.goods_price_tv, price);

        // Shown only for a positive original price; setVisible keeps the view's space when it is
        // hidden.
        if (item.goods_original_price > 0) {
            helper.setVisible(R.id.tv_original_price, true);
            SpannableString spannableString = SpannableUtil.getStrikethroughSpan("¥" + item.goods_original_price);
            helper.setText(R.id.tv_original_price, spannableString);
        } else {
            helper.setVisible(R.id.tv_original_price, false);
        }

        LinearLayout ll_box = helper.getView(R.id.ll_box);
        TextView tv_box_info = helper.getView(R.id.tv_box_info);
        // Needs a non-null fruit_box with a non-empty name. Text from the first "(" to the end is
        // coloured, and the box count mirrors goods_num.
        if (item.fruit_box != null&&!TextUtils.isEmpty(item.fruit_box.fruit_box_name)) {
            ll_box.setVisibility(View.VISIBLE);
            String str = String.format(mContext.getString(R.string.confirm_fruit_box), item.fruit_box.fruit_box_name, item.fruit_box.fruit_box_price);
            tv_box_info.setText(SpannableUtil.getFontColorSpan(str, str.indexOf("("), str.length(), "#F18E00"));
            helper.setText(R.id.tv_box_amounts, "x " + item.goods_num);
        } else {
            ll_box.setVisibility(View.GONE);
        }

        helper.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                intent.putExtra("goods_id", item.goods_id);
                intent.putExtra("goods_image_url", item.goods_image);
                // prePage carries the simple class name of the hosting context.
                intent.putExtra("prePage", mContext.getClass().getSimpleName());
                UiUtil.startActivityByImageMove(mContext, intent, goods_iv);
            }
        });
    }
}
