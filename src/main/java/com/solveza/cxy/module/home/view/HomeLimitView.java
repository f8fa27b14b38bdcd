/*
 * Shows one or more flash-sale goods cards on the home page, either one full-width card for a
 * single entry or equal-width cards side by side. setData chooses the layout, and setLimitItemView
 * fills each card with its title, name, prices, image, a state label or countdown, and a click
 * that opens the goods detail screen. The state is fixed from the current time when the card is
 * built, with one exception. A running time-limited sale's countdown switches its own card to
 * "ended" when it finishes. Prices are built as strings by originalPrice and convertActPrice, and
 * convertTextSize enlarges the integer part.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.activity.GoodsDetailActivity;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.bean.HomeLimitBean;
import com.solveza.cxy.util.AbDateUtil;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.widget.TextCountDownView;

import java.util.List;

/**
 * 限时/限量抢购展示
 */
public class HomeLimitView extends LinearLayout {

    /**
     * Value of limit_type that selects the countdown branch in setLimitItemView; any other value
     * takes the quantity-limited branch.
     */
    private final static int LIMIT_TIME = 2;
    private final static int LIMIT_COUNT = 3;


    private Context mContext;


    public HomeLimitView(Context context) {
        super(context);
        initView(context);
    }

    public HomeLimitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
    }


    /**
     * Kept so the item builders can read entries by position; replaced on each non-empty setData
     * call.
     */
    private List<HomeLimitBean> mList;

    public void setData(List<HomeLimitBean> mList) {
        // An empty or null list returns before removeAllViews, so cards from an earlier call stay
        // on screen.
        if (mList == null || mList.isEmpty()) {
            return;
        }

        removeAllViews();

        this.mList = mList;

        int size = mList.size();
        // A single entry uses the full-width layout; two or more use the equal-width layout, one
        // card per entry in list order.
        if (size == 1) {
            addView(initLimitOnly());
        } else {
            for (int i = 0; i < size; i++) {
                addView(initLimitEqual(i));
            }
        }


    }


    //生成等宽的两个Item
    private View initLimitEqual(int position) {
        View limitView = LayoutInflater.from(mContext).inflate(R.layout.home_part_limit_merge, this, false);
        // Each card gets half of the screen width after 30dp is taken off for margins. For
        // example, on a 1080px screen at density 3 that is (1080 - 90) / 2 = 495px.
        LinearLayout.LayoutParams paramsLeft = new LinearLayout.LayoutParams((DisplayUtil.displayWidth(mContext) - DisplayUtil.dip2px(mContext, 30f)) / 2, LayoutParams.WRAP_CONTENT);
        // The 5dp gap goes on the right of the first card and on the left of every later card, so
        // two cards are 10dp apart.
        if (position == 0) {
            paramsLeft.rightMargin = DisplayUtil.dip2px(mContext, 5f);
        } else {
            paramsLeft.leftMargin = DisplayUtil.dip2px(mContext, 5f);
        }
        limitView.setLayoutParams(paramsLeft);
        setLimitItemView(limitView, mList.get(position));

        return limitView;
    }

    //生成一个全宽度的Item
    private View initLimitOnly() {
        // Inflated with this as parent only for layout params and not attached; setData adds it.
        View limitView = LayoutInflater.from(mContext).inflate(R.layout.home_part_limit, this, false);
        setLimitItemView(limitView, mList.get(0));
        return limitView;
    }


    /**
     * @param itemView    Item视图
     * @param homeLimitBean 限时商品数据
     */
    private void setLimitItemView(View itemView, HomeLimitBean homeLimitBean) {
        LinearLayout ll_limit_one = itemView.findViewById(R.id.ll_limit_one);//item背景，含标题
        FrameLayout fl_left_time = itemView.findViewById(R.id.fl_left_time);//中间时间戳
        TextView tvActName = itemView.findViewById(R.id.tv_act_name);
        ImageView mIv = itemView.findViewById(R.id.iv);
        final TextView tv_state = itemView.findViewById(R.id.tv_state);
        final TextCountDownView tvCountTime = itemView.findViewById(R.id.tv_count_time);
        tvCountTime.setStyle("#ffffff", 13);
        TextView mTvName = itemView.findViewById(R.id.tv_name);
        TextView mTvDes = itemView.findViewById(R.id.tv_describe);
        TextView mTvPrice = itemView.findViewById(R.id.tv_cur_price);
        TextView tv_original_price = itemView.findViewById(R.id.tv_original_price);

        //limit_type：2 限时抢购，3 限量抢购
        if (3 == homeLimitBean.limit_type) {
            ll_limit_one.setBackgroundResource(R.drawable.shape_limit_amount_bg);
            tvActName.setText("限量疯抢");
        } else {
            ll_limit_one.setBackgroundResource(R.drawable.shape_limit_time_bg);
            tvActName.setText("限时疯抢");
        }

        final HomeGoodsInfoBean homeGoodsInfoBean = homeLimitBean.goods_info;
        mTvName.setText(homeGoodsInfoBean.goods_name);
        mTvDes.setText(homeGoodsInfoBean.goods_jingle);

        //处理价格和单位
        String originalPrice = originalPrice(homeGoodsInfoBean);
        SpannableString actPrice = convertActPrice(homeGoodsInfoBean);
        // setFlags replaces all paint flags, so anti-aliasing is set again together with the
        // strike-through.
        tv_original_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
        mTvPrice.setText(actPrice);
        // originalPrice returns null when there is no price range, which shows as empty text.
        tv_original_price.setText(originalPrice == null ? "" : originalPrice);

        EasyGlide.getInstance().showImage(homeGoodsInfoBean.goods_image_url, mIv, R.mipmap.pic_none);

        // Time in seconds, offset by NetUtil.TIME_STAMP, and compared with start_time and
        // end_time, which are in seconds too (they are multiplied by 1000 only for formatting).
        long currentTimeMills = System.currentTimeMillis() / 1000 + NetUtil.TIME_STAMP;
        //活动类型：2：限时抢购

        if (LIMIT_TIME == homeLimitBean.limit_type) {  //Type 2限时抢购都是要勾稽时间戳的

            // The checks run in order: ended, not started, sold out, then running. A sale with
            // zero stock that has already ended therefore shows "已结束" and not "已抢完".
            if (currentTimeMills >= homeLimitBean.end_time) {
                fl_left_time.setVisibility(GONE);
                tv_state.setVisibility(VISIBLE);
                tv_state.setBackgroundResource(R.drawable.home_limit_state_gray);
                tv_state.setText("已结束");
            } else if (currentTimeMills < homeLimitBean.start_time) {
                fl_left_time.setVisibility(GONE);
                tv_state.setVisibility(VISIBLE);
                tv_state.setBackgroundResource(R.drawable.home_limit_state_red_bg);
                tv_state.setText(AbDateUtil.timeStamp2String(homeLimitBean.start_time * 1000L) + "开抢");
            } else if (homeGoodsInfoBean.goods_storage == 0) {
                fl_left_time.setVisibility(GONE);
                tv_state.setVisibility(VISIBLE);
                tv_state.setBackgroundResource(R.drawable.home_limit_state_gray);
                tv_state.setText("已抢完");
            } else {//时间显示倒计时


                fl_left_time.setVisibility(VISIBLE);
                tv_state.setVisibility(GONE);
                // The countdown gets the remaining seconds; for example, end_time 1000 and a
                // current time of 940 starts it at 60.
                if (homeLimitBean.end_time - currentTimeMills > 0) {
                    tvCountTime.countDownTime(homeLimitBean.end_time - currentTimeMills);
                    // When the countdown finishes, the card switches to the same gray "ended"
                    // state as the first branch, without a rebuild.
                    tvCountTime.setCountDownListener(new TextCountDownView.CountDownListener() {
                        @Override
                        public void onFinish() {
                            fl_left_time.setVisibility(GONE);
                            tv_state.setVisibility(VISIBLE);
                            tv_state.setBackgroundResource(R.drawable.home_limit_state_gray);
                            tv_state.setText("已结束");
                        }
                    });
                }
            }
        } else {  //限量抢购
            // Quantity-limited cards never show the countdown; every outcome uses the state label
            // instead.
            fl_left_time.setVisibility(GONE);
            tv_state.setVisibility(VISIBLE);
            if (currentTimeMills >= homeLimitBean.end_time) {
                tv_state.setBackgroundResource(R.drawable.home_limit_state_gray);
                tv_state.setText("已结束");
            } else if (currentTimeMills < homeLimitBean.start_time) {
                tv_state.setBackgroundResource(R.drawable.home_limit_state_red_bg);
                tv_state.setText(AbDateUtil.timeStamp2String(homeLimitBean.start_time * 1000L) + "开抢");
            } else if (homeGoodsInfoBean.goods_storage == 0) {
                tv_state.setBackgroundResource(R.drawable.home_limit_state_gray);
                tv_state.setText("已抢完");
            } else {
                tv_state.setBackgroundResource(R.drawable.home_limit_state_red_bg);

                // While the sale is running, the label shows the per-order limit, e.g. limit_count
                // 2 gives "限2件".
                tv_state.setText("限" + homeLimitBean.limit_count + "件");
            }
        }


        // Every card opens the goods detail screen with the goods id under the "goods_id" extra.
        itemView.setOnClickListener(v -> {  //跳商品详情
            int goods_id = homeGoodsInfoBean.goods_id;
            Intent intent = new Intent(mContext, GoodsDetailActivity.class);
            intent.putExtra("goods_id", goods_id);
            mContext.startActivity(intent);
        });


    }


    /**
     * 原价
     *
     * @param infoBean
     * @return
     */
    private String originalPrice(HomeGoodsInfoBean infoBean) {
        List<HomeGoodsInfoBean.GoodsPricerangeBean> priceRanges = infoBean.goods_pricerange;
        // Only the first price range is used; with no ranges the method returns null.
        if (!priceRanges.isEmpty()) {
            HomeGoodsInfoBean.GoodsPricerangeBean homeOriginPriceBean = priceRanges.get(0);
            // goods_type 1 prices per piece from price; any other type uses goods_type_price with
            // the goods' own unit name.
            if (infoBean.goods_type == 1) {
                return "¥" + homeOriginPriceBean.price + "/件";
            } else {
                return "¥" + homeOriginPriceBean.goods_type_price + "/" + infoBean.goods_unit_name;
            }
        }

        return null;
    }

    /**
     * 显示活动促销价
     *
     * @param infoBean
     * @return
     */
    private SpannableString convertActPrice(HomeGoodsInfoBean infoBean) {
        String currentPrice;

        if (infoBean.goods_type == 1) {
            currentPrice = "¥" + infoBean.goods_promotion_price + "/件";
        } else {
            currentPrice = "¥" + infoBean.goods_promotion_type_price + "/" + infoBean.goods_unit_name;
        }
        // Index 1 skips the leading "¥" so only the digits after it are enlarged to 15dp.
        return convertTextSize(currentPrice, 15, 1);

    }

    private SpannableString convertTextSize(String origin, int textSize, int startIndex) {
        SpannableString spannableString = new SpannableString(origin);
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(textSize, true);
        // The span ends at the first "." if there is one after index 0, otherwise at the first
        // "/". For example, "¥12.50/件" enlarges "12", and "¥8/件" enlarges "8".
        spannableString.setSpan(sizeSpan, startIndex, origin.indexOf(origin.indexOf(".") > 0 ? "." : "/"), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        return spannableString;
    }
}
