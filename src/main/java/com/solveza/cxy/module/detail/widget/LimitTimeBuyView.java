/*
 * Shows the flash-sale price row for a goods item. The row holds the sale price with its
 * whole-number part enlarged, the struck-through original price, a per-user purchase limit, and a
 * countdown to the end of the promotion. With no price ranges, the price is masked, a login prompt
 * replaces the original price, and the limit is hidden. The countdown reports its finish to the
 * listener set through setListener, which is looked up at the moment the countdown finishes.
 */
package com.solveza.cxy.module.detail.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.SpannableString;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.LoginActivity;
import com.solveza.cxy.bean.GoodsDetailInfo;
import com.solveza.cxy.bean.GoodsInfoBean;
import com.solveza.cxy.util.PriceUtils;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.view.widget.CountDownView;

public class LimitTimeBuyView extends LinearLayout {
    private TextView tv_act_price, tv_origin_price, tv_limit_count, tv_login;
    private CountDownView countView;
    private CountDownOutListener listener;
    /**
     * Mask shown in place of the price when no price ranges are present.
     */
    private String unknownPrice = "¥***";

    public LimitTimeBuyView(Context context) {
        super(context);
        initView();
    }

    public LimitTimeBuyView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public LimitTimeBuyView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setListener(CountDownOutListener listener) {
        this.listener = listener;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.goods_detail_limit_act_row, this, true);
        tv_act_price = view.findViewById(R.id.tv_act_price);
        tv_origin_price = view.findViewById(R.id.tv_origin_price);
        tv_limit_count = view.findViewById(R.id.tv_limit_count);
        tv_login = view.findViewById(R.id.tv_login_flash);
        countView = view.findViewById(R.id.countView);
    }

    public void setData(GoodsInfoBean.PricerangeItem[] mPricerangeItems, GoodsDetailInfo mGoodsDetailInfo) {
        // Missing ranges are handled as a withheld price: the login prompt is shown, and tapping
        // it opens the login screen.
        if (mPricerangeItems == null || mPricerangeItems.length == 0) {
            tv_act_price.setText(unknownPrice);
            tv_origin_price.setVisibility(GONE);
            tv_login.setVisibility(VISIBLE);
            tv_login.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLogin();
                }
            });
        } else {
            String ps = PriceUtils.getActPrice(mPricerangeItems);
            // 限时购价格
            SpannableString sp = SpannableUtil.getSizeSpan(ps, 1,
                    ps.contains(".") ? ps.indexOf(".") : ps.length(), 28);
            tv_act_price.setText(sp);
            tv_origin_price.setVisibility(VISIBLE);
            // Strike-through is added to the paint's existing flags.
            tv_origin_price.getPaint().setFlags(tv_origin_price.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            tv_origin_price.setText(PriceUtils.getActOriginPrice(mPricerangeItems));
            tv_login.setVisibility(GONE);
        }

        // The limit shows only when it is positive and real prices are shown. With no price ranges
        // it stays hidden even if a limit exists.
        if (mGoodsDetailInfo.goods_info.activity_user_buy_limit_num > 0 && mPricerangeItems != null && mPricerangeItems.length != 0) {
            tv_limit_count.setVisibility(VISIBLE);
            tv_limit_count.setText(String.format("活动限购%s件", mGoodsDetailInfo.goods_info.activity_user_buy_limit_num));
        } else {
            tv_limit_count.setVisibility(GONE);
        }

        // The remaining time is the promotion end minus the server time, in whatever unit those
        // two fields share. For example, an end of 1000 and a server time of 940 pass 60 to the
        // countdown.
        long duration = mGoodsDetailInfo.goods_info.goods_promotion_endtime - mGoodsDetailInfo.server_time;
        // If the promotion has already ended, nothing here changes, so the countdown keeps the
        // visibility the layout or an earlier call gave it.
        if (duration > 0) {
            countView.setVisibility(View.VISIBLE);
            countView.setCountDownListener(new CountDownView.CountDownListener() {
                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
            countView.countDownTime(mGoodsDetailInfo.goods_info.goods_promotion_endtime - mGoodsDetailInfo.server_time);
        }
    }

    private void startLogin() {
        Intent intent = new Intent(getContext(), LoginActivity.class);
        getContext().startActivity(intent);
    }

    public interface CountDownOutListener {
        void onFinish();
    }
}
