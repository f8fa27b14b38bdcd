/*
 * Renders one goods cell for a two- or three-column home grid: image, badges, name, price line
 * and, in the two-column case, a cart control. initView inflates the layout and computes the
 * usable row width once. setData then sizes a square image from that width and the column count,
 * picks the sold-out and flag badges, and builds the price text through originalPrice and
 * actPrice. Every setData call restyles the whole cell, so the same view can be bound again with
 * another bean or column count.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.module.home.widget.HomeCartView;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.util.glide.EasyGlide;

public class GridGoodsView extends LinearLayout {

    private View rootView;
    private FrameLayout fl_img;
    private ImageView iv_goods;
    private ImageView iv_flag;
    private ImageView iv_video_flag;
    private ImageView iv_sales_out;
    private TextView tv_goods;
    private TextView tv_price;
    private TextView tv_origin;
    private HomeCartView cartView;
    private LinearLayout ll_price;

    /**
     * Screen width minus the home margin on both sides, fixed at inflation; every image size in
     * setData derives from it.
     */
    private int totalWidth;
    private Context mContext;
    private int imgWidth,imgHeight;
    private int flagWidth,flagHeight;
    private RelativeLayout.LayoutParams lps;
    public GridGoodsView(Context context) {
        super(context);
        initView(context);
    }

    public GridGoodsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        this.mContext=context;
        rootView = LayoutInflater.from(context).inflate(R.layout.home_grid_goods, this, true);
        fl_img = rootView.findViewById(R.id.fl_img);
        ll_price = rootView.findViewById(R.id.ll_price);
        iv_goods = rootView.findViewById(R.id.iv_goods);
        iv_flag = rootView.findViewById(R.id.iv_flag);
        iv_video_flag = rootView.findViewById(R.id.iv_video_flag);
        iv_sales_out = rootView.findViewById(R.id.iv_sales_out);
        tv_goods = rootView.findViewById(R.id.tv_goods);
        tv_price = rootView.findViewById(R.id.tv_price);
        tv_origin = rootView.findViewById(R.id.tv_origin);
        cartView = rootView.findViewById(R.id.cartView);
        totalWidth = DisplayUtil.displayWidth(mContext) - context.getResources().getDimensionPixelSize(R.dimen.home_margin) * 2;

    }

    /**
     * Any col other than 2 takes the three-column branch.
     */
    public void setData(HomeGoodsInfoBean bean, int col) {
       if (col==2){
           // In two columns the side is half the width left after a 10dp gap, less 20dp. If
           // totalWidth is 1000px and 10dp and 20dp convert to 30px and 60px, the side is (1000 -
           // 30) / 2 - 60 = 425px.
           imgHeight=imgWidth= (int) ((totalWidth-DisplayUtil.dip2px(mContext,10)) / 2.0f - DisplayUtil.dip2px(mContext,20));
           ll_price.setGravity(Gravity.START);
           tv_goods.setGravity(Gravity.START);
           tv_goods.setTextSize(15f);
           ((RelativeLayout.LayoutParams)tv_goods.getLayoutParams()).topMargin=DisplayUtil.dip2px(mContext,10);
        }else {
           // Three columns split the width left after a 12dp gap into thirds, then subtract 20dp.
           imgHeight=imgWidth= (int) ((totalWidth-DisplayUtil.dip2px(mContext,12)) / 3f - DisplayUtil.dip2px(mContext,20));
           ll_price.setGravity(Gravity.CENTER_HORIZONTAL);
           tv_goods.setGravity(Gravity.CENTER_HORIZONTAL);
           tv_goods.setTextSize(14f);
           ((RelativeLayout.LayoutParams)tv_goods.getLayoutParams()).topMargin=DisplayUtil.dip2px(mContext,5);
        }
        // A fresh params object centers the square image frame horizontally in its RelativeLayout
        // parent.
        lps=new RelativeLayout.LayoutParams(imgWidth,imgHeight);
        lps.addRule(RelativeLayout.CENTER_HORIZONTAL);
        fl_img.setLayoutParams(lps);
        EasyGlide.getInstance().showImage(10,bean.goods_image_url,iv_goods,R.mipmap.pic_none);
        // An inactive state takes priority over stock: a goods_state other than 1 shows the
        // under-sold badge even when storage is empty, and only an active item with storage of 0
        // or less shows sold out. Large badges are used for two columns and small ones for three.
        if (bean.goods_state != 1) {
            iv_sales_out.setVisibility(VISIBLE);
            iv_sales_out.setImageResource(col == 2 ? R.mipmap.under_sold_l : R.mipmap.under_sold_s);
        } else if(bean.goods_storage<= 0){
            iv_sales_out.setVisibility(VISIBLE);
            iv_sales_out.setImageResource(col == 2 ? R.mipmap.sold_out_l : R.mipmap.sold_out_s);
        } else {
            iv_sales_out.setVisibility(GONE);
        }
        // The flag image is requested at 50dp square for two columns and at 25dp for three.
        if (!TextUtils.isEmpty(bean.goods_flag_image)){
            iv_flag.setVisibility(VISIBLE);
            flagWidth=flagHeight=DisplayUtil.dip2px(mContext,(col==2?50:25));
            EasyGlide.getInstance().showImageOverride(0,bean.goods_flag_image, iv_flag, flagWidth,flagHeight);
        }else {
            iv_flag.setVisibility(GONE);
        }
        iv_video_flag.setVisibility(bean.is_video==1?VISIBLE:GONE);
        tv_goods.setText(bean.goods_name);
        // Only the two-column cell shows the cart control, bound to this goods_id.
        if (col==2){
            cartView.setVisibility(VISIBLE);
            cartView.modifyView(32,28,28,12,-8,-18,8);
            cartView.setData(bean.goods_id);
        }else {
            cartView.setVisibility(GONE);
        }
        // With no price range, the price views keep whatever text and visibility they had before.
        // Only the first range entry is used for prices.
        if (bean.goods_pricerange.isEmpty())return;
        HomeGoodsInfoBean.GoodsPricerangeBean goodsPricerangeBean=bean.goods_pricerange.get(0);

        // Type 5 ignores activity_status and shows a discount whenever the discount field matching
        // goods_type is above 0. goods_type 1 reads discount_price, and any other type reads
        // goods_type_discount_price. parseDouble throws if that field is not a number.
        if (bean.goods_promotion_type==5){
            if (bean.goods_type==1){
                if (Double.parseDouble(goodsPricerangeBean.discount_price)>0){
                    SpannableString span = actPrice(bean, col);
                    tv_price.setText(span);
                    tv_origin.setVisibility(VISIBLE);
                    // setFlags replaces the paint flags rather than adding to them, leaving only
                    // strike-through and anti-aliasing on the original price.
                    tv_origin.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
                    tv_origin.setText(originalPrice(bean,false, col));
                }else {
                    tv_origin.setVisibility(GONE);
                    SpannableString  span= originalPrice(bean,true, col);
                    tv_price.setText(span);
                }
            }else {
                if (Double.parseDouble(goodsPricerangeBean.goods_type_discount_price)>0){
                    SpannableString  span= actPrice(bean, col);
                    tv_price.setText(span);
                    tv_origin.setVisibility(VISIBLE);
                    tv_origin.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
                    tv_origin.setText(originalPrice(bean,false, col));
                }else {
                    tv_origin.setVisibility(GONE);
                    SpannableString  span= originalPrice(bean,true, col);
                    tv_price.setText(span);
                }
            }
        }else if(bean.goods_promotion_type==2||bean.goods_promotion_type==3||bean.goods_promotion_type==4){
            // Types 2 to 4 show a discount only while activity_status is 1 and the discount
            // field matching goods_type is above 0.
            if (bean.activity_status==1&&Double.parseDouble(bean.goods_type==1?goodsPricerangeBean.discount_price:goodsPricerangeBean.goods_type_discount_price)>0){
                SpannableString span = actPrice(bean, col);
                tv_price.setText(span);
                tv_origin.setVisibility(VISIBLE);
                tv_origin.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG |Paint.ANTI_ALIAS_FLAG);
                tv_origin.setText(originalPrice(bean,false, col));
            }else {
                tv_origin.setVisibility(GONE);
                SpannableString  span= originalPrice(bean,true, col);
                tv_price.setText(span);
            }

        }else {
            tv_origin.setVisibility(GONE);
            SpannableString span=originalPrice(bean,true, col);
            tv_price.setText(span);
        }

    }

    /**
     * Builds the regular price string from the first range entry. goods_type 1 uses price with a
     * fixed per-item suffix; other types use goods_type_price followed by the unit name. With
     * addSpan, the range from after the leading currency sign up to the slash is resized, at 15
     * for two columns and 13 for three. For a price of 12.50 the slash sits at index 6, so 1 and 6
     * are passed. Without addSpan, as used for the struck-through original, the text is left
     * unsized.
     */
    private SpannableString originalPrice(HomeGoodsInfoBean bean, boolean addSpan, int col) {
        HomeGoodsInfoBean.GoodsPricerangeBean goodsPricerangeBean=bean.goods_pricerange.get(0);
        String value;
        if (bean.goods_type==1){
            value="¥"+goodsPricerangeBean.price+"/件";
        }else {
            value="¥"+goodsPricerangeBean.goods_type_price+"/"+bean.goods_unit_name;
        }
        if (addSpan){
            if (value.indexOf("/")>0){
                return  SpannableUtil.getSizeSpan(value, 1, value.indexOf("/"),col==2? 15: 13);
            }else {

                return new SpannableString(value);
            }
        }else {
            return new SpannableString(value);
        }
    }
    /**
     * Same format as originalPrice but read from the discount fields, and the amount is always
     * resized because it is the headline price.
     */
    private SpannableString actPrice(HomeGoodsInfoBean bean, int col) {
        HomeGoodsInfoBean.GoodsPricerangeBean goodsPricerangeBean=bean.goods_pricerange.get(0);
        String value;
        if (bean.goods_type==1){
            value="¥"+goodsPricerangeBean.discount_price+"/件";
        }else {
            value="¥"+goodsPricerangeBean.goods_type_discount_price+"/"+bean.goods_unit_name;
        }
        if (value.indexOf("/")>0){
            return  SpannableUtil.getSizeSpan(value, 1, value.indexOf("/"), col==2? 15: 13);
        }else {
            return new SpannableString(value);
        }
    }

}
