/*
 * Renders one shop card per StoreInfoBean. The header shows the shop's name, its optional
 * main-business text and a grade label, with the grade icon and text tinted by the shop's colour.
 * Below that, a FlexboxLayout holds one tag per percent_list entry. A LinearLayout row shows up to
 * three product tiles, or an empty-state view when the shop has no goods. Each product tile opens
 * GoodsDetailActivity. Tag padding is computed once in the constructor, and tile size is computed
 * from the display width on every bind.
 */
package com.solveza.cxy.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.bean.StoreInfoBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.UiUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.view.ClipedRoundRelativeLayout;
import com.google.android.flexbox.FlexboxLayout;

public class ShopListAdapter extends BaseQuickAdapter<StoreInfoBean, BaseViewHolder> {
    /**
     * Padding for the generated tag TextViews, computed once in the constructor so it is not
     * recalculated for every tag on every bind.
     */
    private int top, left, right, bottom;

    public ShopListAdapter(Context context) {
        super(R.layout.item_list_shop);
        // Horizontal padding is dip2px(6) and vertical padding is dip2px(3), so each tag is wider
        // than it is tall.
        left = right = DisplayUtil.dip2px(context, 6);
        top = bottom = DisplayUtil.dip2px(context, 3);
    }

    @Override
    protected void convert(BaseViewHolder helper, final StoreInfoBean item) {
        helper.setText(R.id.tv_shop_name, item.store_name);
        // BaseViewHolder.setGone(id, visible) shows the view when the flag is true and sets it to
        // GONE when false, so the empty case hides the label.
        if (TextUtils.isEmpty(item.store_zy)) {
            helper.setGone(R.id.tv_simple_sale, false);
        } else {
            helper.setGone(R.id.tv_simple_sale, true);
            helper.setText(R.id.tv_simple_sale, item.store_zy);
        }
        helper.setText(R.id.tv_shop_class, item.grade_name);
        ImageView iv_shop_class = helper.getView(R.id.iv_shop_class);
        EasyGlide.getInstance().showImage(item.sg_icon, iv_shop_class, -1);
        // The tint is applied only for a non-empty colour string. Color.parseColor throws
        // IllegalArgumentException if the string is not a colour it accepts.
        if (!TextUtils.isEmpty(item.sg_colour)) {
            helper.setTextColor(R.id.tv_shop_class, Color.parseColor(item.sg_colour));
            UiUtil.setTintDrwable(iv_shop_class, item.sg_colour);
        }
        FlexboxLayout flexboxLayout = helper.getView(R.id.flex_hot);
        // Rows are recycled, so tags from the previously bound shop must be cleared before adding
        // new ones, or they would accumulate.
        flexboxLayout.removeAllViews();
        // A null percent_list leaves the flexbox empty. Each entry becomes one red, 11sp tag with
        // its own margins.
        if (null != item.percent_list) {
            for (int i = 0; i < item.percent_list.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setPadding(left, top, right, bottom);
                FlexboxLayout.LayoutParams lp = new FlexboxLayout.LayoutParams(
                        FlexboxLayout.LayoutParams.WRAP_CONTENT, FlexboxLayout.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = DisplayUtil.dip2px(mContext, 5);
                lp.topMargin = DisplayUtil.dip2px(mContext, 10);
                textView.setLayoutParams(lp);
                textView.setBackgroundResource(R.drawable.shop_tag_bg);
                textView.setTextColor(ContextCompat.getColor(mContext, R.color.red_f49));
                textView.setTextSize(11);
                textView.setText(item.percent_list.get(i));
                flexboxLayout.addView(textView);
            }
        }
        LinearLayout ll_goods = helper.getView(R.id.ll_goods);
        // Cleared for the same recycling reason as the flexbox. Both the goods path and the empty
        // path add views to this row afterwards.
        ll_goods.removeAllViews();
        if (null != item.goods_list && !item.goods_list.isEmpty()) {
            // At most three tiles are shown. For example, five goods give tiles for indexes 0, 1
            // and 2, while two goods give two tiles.
            for (int i = 0; i < (item.goods_list.size() > 3 ? 3 : item.goods_list.size()); i++) {
                final StoreInfoBean.GoodsListBean goodsListBean = item.goods_list.get(i);
                View layout = LayoutInflater.from(mContext).inflate(R.layout.shop_item_goods, ll_goods, false);
                ClipedRoundRelativeLayout clip_rl = layout.findViewById(R.id.clip_rl);
                clip_rl.setRadius(DisplayUtil.dip2px(mContext, 10));
                final ImageView iv_good = layout.findViewById(R.id.iv_good);
                TextView tv_price = layout.findViewById(R.id.tv_price);
                EasyGlide.getInstance().showImage(10, goodsListBean.goods_image, iv_good, R.mipmap.pic_none);
                String price_tip = "¥" + goodsListBean.goods_price + goodsListBean.goods_unit;
                // The size-11 span covers the text from the start up to the first ".". For
                // example, "¥12.50kg" gets the span over "¥12".
                tv_price.setText(SpannableUtil.getSizeSpan(price_tip, 0, price_tip.indexOf("."), 11));
                layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, GoodsDetailActivity.class);
                        // goods_id is parsed as an int, so a non-numeric id throws
                        // NumberFormatException when the tile is tapped.
                        intent.putExtra("goods_id", Integer.parseInt(goodsListBean.goods_id));
                        intent.putExtra("goods_image_url", goodsListBean.goods_image);
                        intent.putExtra("page", ShopListAdapter.class.getSimpleName());
                        // The tapped tile's iv_good view is passed along with the intent to
                        // UiUtil.startActivityByImageMove.
                        UiUtil.startActivityByImageMove(mContext, intent, iv_good);
                    }
                });
                // Tiles are square: both width and height come from shopItemWidth().
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(shopItemWidth(), shopItemWidth());
                // Index 2 is the last of the three possible tiles, so it gets no right margin and
                // the row does not end with trailing space.
                if (i != 2)
                    lp.rightMargin = DisplayUtil.dip2px(mContext, 7);
                else
                    lp.rightMargin = 0;
                ll_goods.addView(layout, lp);
            }
            // Returning here skips the empty-state view, which is added only when goods_list is
            // null or empty.
            return;
        }
        View layout = LayoutInflater.from(mContext).inflate(R.layout.shop_goods_empty, ll_goods, false);
        // The placeholder is given the same height as a tile so the card keeps its size whether or
        // not the shop has goods.
        layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, shopItemWidth()));
        ll_goods.addView(layout);
    }

    private int shopItemWidth() {
        // The display width, minus dip2px(54), is split three ways. For example, if displayWidth
        // gives 1080 and dip2px gives 162, each tile is (1080 - 162) / 3 = 306 px.
        return (DisplayUtil.displayWidth(mContext) - DisplayUtil.dip2px(mContext, 54)) / 3;
    }
}
