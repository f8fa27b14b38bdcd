/*
 * Shows one goods card for a horizontal home row: it inflates its layout into itself, sizes the
 * card to one third of the usable screen width, and `setData` fills the image, badges, name and
 * prices from a `HomeGoodsInfoBean`. The image box is first given a fixed 210:118 size, then
 * resized when Glide delivers the bitmap so the picture fits inside it. Price text comes from the
 * first `goods_pricerange` entry. `originalPrice`, `actPrice` and `priceUnit` choose per-piece or
 * per-unit fields by `goods_type`. `initView` must run first, because `setData` depends on the
 * `itemWidth` it computes.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.glide.EasyGlide;

/**
 * 首页横向商品
 */

public class HorizontalGoodsView extends LinearLayout {
    private ImageView iv_goods, iv_sales_out, iv_flag;
    private TextView tv_goods, tv_price, tv_origin, tv_goods_unit;
    private Context mContext;
    /**
     * Number of cards that share the screen width in `itemWidth`.
     */
    private int spanCount = 3;
    private int totalWidth, imgWidth, imgHeight, flagWidth,
            flagHeight, itemWidth;
    private RelativeLayout.LayoutParams imgLayoutParams;
    private RelativeLayout rl_all;
    private View rootView;
    private FrameLayout fl_img;

    public HorizontalGoodsView(Context context) {
        super(context);
        initView(context);
    }

    public HorizontalGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // With attachToRoot true, inflate returns this view itself, so `rootView` is this and the
        // lookups below search the inflated children.
        rootView = LayoutInflater.from(mContext).inflate(R.layout.home_horizontal_goods, this, true);
        rl_all = rootView.findViewById(R.id.rl_all);
        fl_img = rootView.findViewById(R.id.fl_img);
        iv_goods = rootView.findViewById(R.id.iv_goods);
        iv_flag = rootView.findViewById(R.id.iv_flag);
        iv_sales_out = rootView.findViewById(R.id.iv_sales_out);
        tv_goods = rootView.findViewById(R.id.tv_goods);
        tv_price = rootView.findViewById(R.id.tv_price);
        tv_origin = rootView.findViewById(R.id.tv_origin);
        tv_goods_unit = rootView.findViewById(R.id.tv_goods_unit);
        // Usable width is the display width minus 8dp on each side; for example, if 8dp is 24px on
        // a 1080px screen, `totalWidth` is 1080 - 48 = 1032.
        totalWidth = DisplayUtil.displayWidth(mContext) - DisplayUtil.dip2px(mContext, 8) * 2;
        // Each card has 2dp margins on both sides, so 2dp*2 is removed per column before dividing;
        // if 2dp is 6px, that gives (1032 - 36) / 3 = 332.
        itemWidth = (totalWidth - DisplayUtil.dip2px(mContext, 2) * 2 * spanCount) / spanCount;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        // These margins are the 2dp per side that `itemWidth` already subtracted, so three cards
        // fill `totalWidth` exactly.
        layoutParams.leftMargin = layoutParams.rightMargin = DisplayUtil.dip2px(mContext, 2);
        rl_all.setLayoutParams(layoutParams);
    }

    public void setData(HomeGoodsInfoBean goods) {
        // The image box is the card width minus 16dp, with a 210:118 aspect; for example, if 16dp
        // is 48px, a 332px card gives a 284px-wide box and int(118 * 284 / 210) = 159 px high.
        int itemWidth = this.itemWidth - DisplayUtil.dip2px(mContext, 16);
        int imgHeight = (int) (118f * itemWidth / 210f);
        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(itemWidth, imgHeight);
        frameLayoutParams.gravity = Gravity.CENTER;
        iv_goods.setLayoutParams(frameLayoutParams);
        imgLayoutParams = new RelativeLayout.LayoutParams(itemWidth, imgHeight);
        imgLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // `fl_img` is sized to the full box so the card height stays fixed even before the bitmap
        // arrives or if it differs in shape.
        fl_img.setLayoutParams(imgLayoutParams);
        Glide.with(mContext)
                .load(goods.goods_image_url)
                .asBitmap()
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // The box size is recomputed here because the fit step below overwrites
                        // one of the two values.
                        int itemWidth = HorizontalGoodsView.this.itemWidth - DisplayUtil.dip2px(mContext, 16);
                        int imgHeight = (int) (118f * itemWidth / 210f);
                        int realWidth = resource.getWidth();
                        int realHeight = resource.getHeight();
                        // Fit the bitmap inside the image box, keeping its aspect ratio
                        if (realWidth * 1f / itemWidth >= realHeight * 1f / imgHeight) {
                            imgHeight = realHeight * itemWidth / realWidth;
                        } else {
                            itemWidth = realWidth * imgHeight / realHeight;
                        }
                        FrameLayout.LayoutParams frameLayoutParams = new FrameLayout.LayoutParams(itemWidth, imgHeight);
                        frameLayoutParams.gravity = Gravity.CENTER;
                        iv_goods.setLayoutParams(frameLayoutParams);
                        iv_goods.setImageBitmap(resource);
                    }

                    @Override
                    public void onLoadFailed(Exception e, Drawable errorDrawable) {
                        super.onLoadFailed(e, errorDrawable);
                    }
                });
        // `goods_state` is checked before stock, so goods not in state 1 show the under-sold badge
        // whatever their `goods_storage`; only state 1 with stock at or below zero shows sold-out.
        if (goods.goods_state != 1) {
            iv_sales_out.setVisibility(VISIBLE);
            iv_sales_out.setImageResource(R.mipmap.under_sold_s);
        } else {
            if (goods.goods_storage <= 0) {
                iv_sales_out.setVisibility(VISIBLE);
                iv_sales_out.setImageResource(R.mipmap.sold_out_s);
            } else {
                iv_sales_out.setVisibility(GONE);
            }
        }
        if (!TextUtils.isEmpty(goods.goods_flag_image)) {
            iv_flag.setVisibility(VISIBLE);
            // The corner flag is requested at a fixed 30dp square.
            flagWidth = flagHeight = DisplayUtil.dip2px(mContext, 30);
            EasyGlide.getInstance().showImageOverride(0, goods.goods_flag_image, iv_flag, flagWidth, flagHeight);
        } else {
            iv_flag.setVisibility(GONE);
        }
        tv_goods.setText(goods.goods_name);
        // Only the first price range entry is read; when the list is empty, no price or unit text
        // is set, and the views keep their previous values.
        if (!goods.goods_pricerange.isEmpty()) {
            HomeGoodsInfoBean.GoodsPricerangeBean bean = goods.goods_pricerange.get(0);
            if (goods.goods_promotion_type == 5) {
                if (goods.goods_type == 1) {
                    // `Double.parseDouble` throws `NumberFormatException` if the discount field is
                    // not a number, so these fields must hold numeric text.
                    if (Double.parseDouble(bean.discount_price) > 0) {
                        String goodsPrice = actPrice(goods);
                        tv_price.setText(goodsPrice);
                        tv_origin.setVisibility(VISIBLE);
                        // `setFlags` replaces all paint flags, so anti-aliasing is set again here
                        // along with the strike-through.
                        tv_origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        // Produces, for example, "原价12.5元/件" for per-piece goods, or "原价12.5元/斤"
                        // when the unit name is 斤.
                        String originPrice = "原价" + originalPrice(goods) + priceUnit(goods, false);
                        tv_origin.setText(originPrice);
                    } else {
                        tv_origin.setVisibility(INVISIBLE);
                        String goodsPrice = originalPrice(goods);
                        tv_price.setText(goodsPrice);
                    }
                } else {
                    if (Double.parseDouble(bean.goods_type_discount_price) > 0) {
                        String goodsPrice = actPrice(goods);
                        tv_price.setText(goodsPrice);
                        tv_origin.setVisibility(VISIBLE);
                        tv_origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                        String originPrice = "原价" + originalPrice(goods) + priceUnit(goods, false);
                        tv_origin.setText(originPrice);
                    } else {
                        tv_origin.setVisibility(INVISIBLE);
                        String goodsPrice = originalPrice(goods);
                        tv_price.setText(goodsPrice);
                    }
                }
            } else if (goods.goods_promotion_type == 2 ||
                    goods.goods_promotion_type == 3 ||
                    goods.goods_promotion_type == 4) {
                // Types 2 to 4 show the discount only while activity_status is 1 and the
                // discount field for the goods_type is positive.
                if (goods.activity_status == 1 &&
                        Double.parseDouble(actPrice(goods)) > 0) {
                    String goodsPrice = actPrice(goods);
                    tv_price.setText(goodsPrice);
                    tv_origin.setVisibility(VISIBLE);
                    tv_origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    String originPrice = "原价" + originalPrice(goods) + priceUnit(goods, false);
                    tv_origin.setText(originPrice);
                } else {
                    tv_origin.setVisibility(INVISIBLE);
                    String goodsPrice = originalPrice(goods);
                    tv_price.setText(goodsPrice);
                }
            } else {
                // For other promotion types, the crossed-out price comes from `goods_old_price`,
                // and only when it is non-empty and positive; the main price is always the regular
                // one.
                if (!TextUtils.isEmpty(goods.goods_old_price) && Double.parseDouble(goods.goods_old_price) > 0) {
                    tv_origin.setVisibility(VISIBLE);
                    tv_origin.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    String originPrice = "原价" + goods.goods_old_price + priceUnit(goods, false);
                    tv_origin.setText(originPrice);
                } else {
                    tv_origin.setVisibility(INVISIBLE);
                }
                tv_price.setText(originalPrice(goods));
            }
            // The short unit form is "件" or the bare unit name, without the "元/" prefix.
            tv_goods_unit.setText(priceUnit(goods, true));
        }
    }

    /**
     * Returns `price` for per-piece goods (`goods_type` 1) and `goods_type_price` otherwise,
     * always from the first range entry.
     */
    private String originalPrice(HomeGoodsInfoBean goods) {
        HomeGoodsInfoBean.GoodsPricerangeBean bean = goods.goods_pricerange.get(0);
        return goods.goods_type == 1 ? bean.price : bean.goods_type_price;
    }

    /**
     * Mirrors `originalPrice` for the discount fields, so a caller parsing the result gets the
     * discount matching `goods_type`.
     */
    private String actPrice(HomeGoodsInfoBean goods) {
        HomeGoodsInfoBean.GoodsPricerangeBean bean = goods.goods_pricerange.get(0);
        return goods.goods_type == 1 ? bean.discount_price : bean.goods_type_discount_price;
    }

    /**
     * `isShort` drops the "元/" prefix; for example, goods of another type with unit 包 give "包" or
     * "元/包".
     */
    private String priceUnit(HomeGoodsInfoBean bean, boolean isShort) {
        if (bean.goods_type == 1) {
            return isShort ? "件" : "元/" + "件";
        } else {
            return isShort ? bean.goods_unit_name : "元/" + bean.goods_unit_name;
        }
    }
}
