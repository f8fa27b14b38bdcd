/*
 * Renders a goods detail page's activity price block: activity name, current price, struck-through
 * original price, a login prompt and a purchase-limit row. setData takes one of three paths. With
 * no price ranges, the price is masked and the login prompt opens LoginActivity. priceType 3 gets
 * both prices from PriceUtils. priceType 5 builds the price from the first range item with mixed
 * text sizes. Any other priceType only hides the login prompt and leaves the price views as they
 * were. The limit row is set separately from detailInfo.goods_info.limit_count on every path.
 */
package com.solveza.cxy.module.detail.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.bean.GoodsDetailInfo;
import com.solveza.cxy.bean.GoodsInfoBean;
import com.solveza.cxy.util.PriceUtils;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.view.simplifyspan.SimplifySpanBuild;
import com.solveza.cxy.view.simplifyspan.unit.SpecialTextUnit;

public class ComActBuyView extends LinearLayout {

    private TextView tv_act_name;
    private TextView tv_act_price;
    private TextView tv_origin_price;
    private TextView tv_login, tv_mounts;
    private LinearLayout ll_amounts; // 购买上限提示
    /**
     * Masked price shown in place of any number when no price range is available.
     */
    private String unknownPrice = "¥***";

    public ComActBuyView(Context context) {
        super(context);
        initView();
    }

    public ComActBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public ComActBuyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.com_act_buy_view_layout, this, true);

        tv_login = view.findViewById(R.id.tv_login_limit);
        tv_act_name = view.findViewById(R.id.tv_act_name);
        tv_act_price = view.findViewById(R.id.tv_act_price);
        tv_origin_price = view.findViewById(R.id.tv_origin_price);
        tv_mounts = view.findViewById(R.id.tv_mounts);

        ll_amounts = view.findViewById(R.id.ll_amounts);
    }


    /**
     * detailInfo and its goods_info must be non-null, because limit_count is read after every
     * branch, including the masked-price one.
     */
    public void setData(String data, GoodsInfoBean.PricerangeItem[] rangePriceList,GoodsDetailInfo detailInfo, int priceType) {
        tv_act_name.setText(data);

        if (rangePriceList == null || rangePriceList.length == 0) {
            // 价格不公开时，显示 ¥*** ，价格未登录显示立即登录
            tv_act_price.setText(unknownPrice);
            tv_origin_price.setVisibility(GONE);
            tv_login.setVisibility(VISIBLE);

            // A new listener replaces the previous one on each such call, so repeated calls never
            // stack listeners.
            tv_login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLogin();
                }
            });
        } else {
            tv_login.setVisibility(GONE);
            if (3 == priceType) {
                String actPrice = PriceUtils.getActPrice(rangePriceList);
                // index is where the integer part ends: at the first dot, or at the end when there
                // is none. For an actPrice with its dot at position 3, characters 1 and 2 get size
                // 28.
                int index = actPrice.contains(".") ? actPrice.indexOf(".") : actPrice.length();
                SpannableString price = SpannableUtil.getSizeSpan(actPrice, 1, index, 28);
                tv_act_price.setText(price);
                tv_origin_price.setVisibility(VISIBLE);
                // OR-ing the flag keeps the paint's existing flags. Because the flag is set on the
                // paint, it stays for later calls too.
                tv_origin_price.getPaint().setFlags(tv_origin_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
                tv_origin_price.setText(PriceUtils.getActOriginPrice(rangePriceList));
            } else if (5 == priceType) {
                // Only the first range item is used; the list is known to be non-empty here.
                GoodsInfoBean.PricerangeItem pricerangeItem = rangePriceList[0];
                SimplifySpanBuild builder = new SimplifySpanBuild();
                if (!TextUtils.isEmpty(pricerangeItem.showPrice)) {
                    // split takes a regex, so the dot is escaped. "12.5" gives ["12", "5"] and
                    // "12" gives ["12"]. A value with two dots gives three parts, which skips the
                    // two-part branch, so only the first part is shown.
                    String[] priceSplit = pricerangeItem.showPrice.split("\\.");
                    String intPart = ""; // 整数部分
                    String floatPart = "";// 小数部分
                    if (priceSplit.length == 2) {
                        intPart = priceSplit[0];
                        floatPart = priceSplit[1];
                    } else {
                        intPart = priceSplit[0];
                    }
                    // 现价
                    builder.append(new SpecialTextUnit("¥").setTextSize(14));
                    builder.append(new SpecialTextUnit(intPart).setTextSize(28));

                    if (priceSplit.length == 2) {
                        builder.append(".");
                        builder.append(new SpecialTextUnit(floatPart).setTextSize(14));
                    }
                    // The unit is shown through the slash_and format string, in white at size 14,
                    // after the whole price.
                    builder.append(new SpecialTextUnit(getContext().getString(R.string.slash_and, pricerangeItem.unit)).setTextColor(ContextCompat.getColor(getContext(),R.color.white)).setTextSize(14));
                }
                // When showPrice is empty, nothing was appended, so the builder is built with no
                // units.
                tv_act_price.setText(builder.build());

                if (pricerangeItem.hasDiscountPrice ) {// 有折扣价时需要显示一个原价
                    if (!TextUtils.isEmpty(pricerangeItem.originPrice)) {
                        tv_origin_price.setVisibility(VISIBLE);
                        // Unlike the current price, the original price is plain text: the rmb
                        // string, the number and the unit run together with no slash.
                        tv_origin_price.setText(getContext().getString(R.string.rmb) + pricerangeItem.originPrice + pricerangeItem.unit);
                        tv_origin_price.getPaint().setFlags(tv_origin_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线
                    } else {
                        tv_origin_price.setVisibility(GONE);
                    }
                } else {
                    tv_origin_price.setVisibility(GONE);
                }

            }
        }
        // A limit of 0 or below counts as no limit and hides the row.
        if (detailInfo.goods_info.limit_count > 0) {
            ll_amounts.setVisibility(VISIBLE);
            // Appending "" turns the int into text. Passing the int directly would call the
            // setText overload that takes a string resource id.
            tv_mounts.setText(detailInfo.goods_info.limit_count+"");
        } else {
            ll_amounts.setVisibility(GONE);
        }
    }


    private void startLogin() {
        Intent mIntent = new Intent(getContext(), LoginActivity.class);
        getContext().startActivity(mIntent);
    }
}
