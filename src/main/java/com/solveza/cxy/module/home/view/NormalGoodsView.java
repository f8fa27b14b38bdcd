/*
 * Shows one full goods row: it inflates its layout into itself, then `setData` fills the image,
 * video mark, tags, corner flag, stock badge and price lines from a `HomeGoodsInfoBean`, and
 * passes `goods_id` to the embedded cart control. The price branch reads only the first
 * `goods_pricerange` entry. It picks between per-piece fields and per-unit fields by `goods_type`,
 * and decides which of the original, promotion and approximate lines appear by
 * `goods_promotion_type` and `activity_status`. It then styles the amount in the main price text.
 * `initView` runs from both constructors, so the child views exist before any `setData` call.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.module.home.widget.HomeCartView;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.view.widget.GoodsTagGroupView;

public class NormalGoodsView extends LinearLayout {
    private Context mContext;
    //视频标识
    private ImageView iv_video_flag;
    //角标
    private ImageView iv_flag;
    //售罄角标
    private ImageView iv_sales_out;
    private TextView tv_goods_name, tv_gui_ge, tv_price, tv_origin_price, tv_weight_total, tv_promotion_pre_price;
    private GoodsTagGroupView goodsTagGroupView;
    private ImageView iv_good;
    private HomeCartView homeCartView;

    public NormalGoodsView(Context context) {
        super(context);
        initView(context);
    }

    public NormalGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        // Attaching to this view means the inflated children are looked up directly from it.
        View view = LayoutInflater.from(mContext).inflate(R.layout.normal_goods_view, this, true);
        iv_good = view.findViewById(R.id.iv_good);
        iv_video_flag = view.findViewById(R.id.iv_video_flag);
        iv_flag = view.findViewById(R.id.iv_flag);
        iv_sales_out = view.findViewById(R.id.iv_sales_out);
        tv_goods_name = view.findViewById(R.id.tv_goods_name);
        tv_gui_ge = view.findViewById(R.id.tv_gui_ge);
        tv_price = view.findViewById(R.id.tv_price);
        tv_origin_price = view.findViewById(R.id.tv_origin_price);
        tv_weight_total = view.findViewById(R.id.tv_weight_total);
        goodsTagGroupView = view.findViewById(R.id.goodsTagGroupView);
        tv_promotion_pre_price = view.findViewById(R.id.tv_promotion_pre_price);
        homeCartView = view.findViewById(R.id.homeCartView);
    }

    public void setData(final HomeGoodsInfoBean goods) {
        // The cart control receives only the goods id; quantity handling lives in `HomeCartView`.
        homeCartView.setData(goods.goods_id);
        // `pic_none` is passed as the image shown while or instead of the goods picture.
        EasyGlide.getInstance().showImage(goods.goods_image_url, iv_good, R.mipmap.pic_none);
        iv_video_flag.setVisibility(goods.is_video == 1 ? VISIBLE : GONE);
        tv_goods_name.setText(goods.goods_name);
        tv_gui_ge.setText(goods.goods_number);

        // The tag group is hidden for both a null and an empty tag list.
        if (goods.new_goods_flag_arr == null || goods.new_goods_flag_arr.isEmpty()) {
            goodsTagGroupView.setVisibility(View.GONE);
        } else {
            goodsTagGroupView.setVisibility(View.VISIBLE);
            goodsTagGroupView.setData(goods.new_goods_flag_arr);
        }
        // Same badge rules as the horizontal card, using the medium-size images: not state 1 means
        // under-sold, then stock at or below zero means sold-out.
        if (goods.goods_state != 1) {
            iv_sales_out.setVisibility(VISIBLE);
            iv_sales_out.setImageResource(R.mipmap.under_sold_m);
        } else {
            if (goods.goods_storage <= 0) {
                iv_sales_out.setVisibility(VISIBLE);
                iv_sales_out.setImageResource(R.mipmap.sold_out_m);
            } else {
                iv_sales_out.setVisibility(GONE);
            }
        }
        if (!TextUtils.isEmpty(goods.goods_flag_image)) {
            iv_flag.setVisibility(VISIBLE);
            EasyGlide.getInstance().showImage(0, goods.goods_flag_image, iv_flag);
        } else {
            iv_flag.setVisibility(GONE);
        }
        // Unlike the horizontal card, a null price range list is handled here and falls to the
        // branch that hides every price line.
        if (goods.goods_pricerange != null && !goods.goods_pricerange.isEmpty()) {
            tv_price.setVisibility(View.VISIBLE);
            HomeGoodsInfoBean.GoodsPricerangeBean bean = goods.goods_pricerange.get(0);
            if (goods.goods_promotion_type == 5) {
                tv_promotion_pre_price.setVisibility(View.GONE);
                tv_weight_total.setVisibility(View.GONE);
                // The strike-through is set even when the original price ends up hidden;
                // `setFlags` also re-adds anti-aliasing because it replaces all flags.
                tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                if (goods.goods_type == 1) {//按件
                    if (Double.parseDouble(bean.discount_price) > 0) {//活动价存在
                        tv_origin_price.setVisibility(View.VISIBLE);
                        // Per-piece text looks like "¥9.90/件"; the "/" separator is what the
                        // styling step at the end relies on.
                        tv_price.setText("¥" + bean.discount_price + "/件");
                        tv_origin_price.setText("¥" + bean.price + "/件");
                    } else {//无活动价
                        tv_price.setText("¥" + bean.price + "/件");
                        tv_origin_price.setVisibility(View.GONE);
                    }
                } else {//按斤、包等
                    if (Double.parseDouble(bean.goods_type_discount_price) > 0) {//活动价存在
                        tv_origin_price.setVisibility(View.VISIBLE);
                        tv_price.setText("¥" + bean.goods_type_discount_price + "/" + goods.goods_unit_name);
                        tv_origin_price.setText("¥" + bean.goods_type_price + "/" + goods.goods_unit_name);
                    } else {//无活动价
                        tv_price.setText("¥" + bean.goods_type_price + "/" + goods.goods_unit_name);
                        tv_origin_price.setVisibility(View.GONE);
                    }
                }
            } else if (goods.goods_promotion_type == 2 ||
                    goods.goods_promotion_type == 3 ||
                    goods.goods_promotion_type == 4) {
                tv_weight_total.setVisibility(View.GONE);
                // Only the discount field matching goods_type is parsed, and it must be
                // numeric for types 2 to 4.
                if (goods.activity_status == 1 &&
                        Double.parseDouble(goods.goods_type == 1 ? bean.discount_price : bean.goods_type_discount_price) > 0) {//活动进行中且有活动价
                    tv_origin_price.setVisibility(View.VISIBLE);
                    tv_origin_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                    tv_promotion_pre_price.setVisibility(View.GONE);
                    if (goods.goods_type == 1) {//按件
                        tv_price.setText("¥" + bean.discount_price + "/件");
                        tv_origin_price.setText("¥" + bean.price + "/件");
                    } else {//按斤、包等等
                        tv_price.setText("¥" + bean.goods_type_discount_price + "/" + goods.goods_unit_name);
                        tv_origin_price.setText("¥" + bean.goods_type_price + "/" + goods.goods_unit_name);
                    }
                } else {
                    tv_origin_price.setVisibility(View.GONE);
                    // Made visible here but then shown or hidden again below, depending on whether
                    // the matching discount is positive.
                    tv_promotion_pre_price.setVisibility(View.VISIBLE);
                    if (goods.goods_type == 1) {//按件
                        tv_price.setText("¥" + bean.price + "/件");
                        // When the promotion is not running, a positive discount is still
                        // announced on its own line, for example "促销价:¥8.80/件", while the main
                        // price shows the regular amount.
                        if (Double.parseDouble(bean.discount_price) > 0) {
                            tv_promotion_pre_price.setVisibility(View.VISIBLE);
                            tv_promotion_pre_price.setText("促销价:¥" + bean.discount_price + "/件");
                        } else {
                            tv_promotion_pre_price.setVisibility(View.GONE);
                        }
                    } else {
                        tv_price.setText("¥" + bean.goods_type_price + "/" + goods.goods_unit_name);
                        if (Double.parseDouble(bean.goods_type_discount_price) > 0) {
                            tv_promotion_pre_price.setVisibility(View.VISIBLE);
                            tv_promotion_pre_price.setText("促销价:¥" + bean.goods_type_discount_price + "/" + goods.goods_unit_name);
                        } else {
                            tv_promotion_pre_price.setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // Without a promotion, the other pricing basis is shown as an approximation, for
                // example "¥9.90/件" with "约¥19.80/斤" below it for per-piece goods.
                tv_promotion_pre_price.setVisibility(View.GONE);
                tv_origin_price.setVisibility(View.GONE);
                tv_weight_total.setVisibility(View.VISIBLE);
                if (goods.goods_type == 1) {
                    tv_price.setText("¥" + bean.price + "/件");
                    tv_weight_total.setText("约¥" + bean.goods_type_price + "/" + goods.goods_unit_name);
                } else {
                    tv_price.setText("¥" + bean.goods_type_price + "/" + goods.goods_unit_name);
                    tv_weight_total.setText("约¥" + bean.price + "/件");
                }
            }
            // Every branch above writes text of the form "¥amount/unit", so the span runs from
            // index 1, just after "¥", up to the slash; for example, "¥12.50/斤" covers characters
            // 1 to 6, "12.50".
            String price = tv_price.getText().toString().trim();
            if (price.contains("/")) {
                SpannableString substring = SpannableUtil.getSizeSpan(price, 1, price.indexOf("/"), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                tv_price.setText(substring);
            }
        } else {
            // Without a price range, all four price lines are hidden, so a reused view shows no
            // stale prices.
            tv_price.setVisibility(View.GONE);
            tv_origin_price.setVisibility(View.GONE);
            tv_promotion_pre_price.setVisibility(View.GONE);
            tv_weight_total.setVisibility(View.GONE);
        }
    }
}
