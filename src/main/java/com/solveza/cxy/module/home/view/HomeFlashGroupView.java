/*
 * Renders a flash-sale section made of a header image, a countdown and a side-scrolling goods list
 * in HomeSideSlipView. setData compares seckill_starttime and seckill_endtime with the current
 * time to pick a state: 1 when both times are ahead, 2 when only the end is ahead, otherwise 3. It
 * passes that state to the goods list and styles the countdown through setBefore, setIn or setEnd.
 * A TextCountDownView listener moves the state forward when a countdown reaches zero. Header taps
 * and extra taps on goods go to listener.
 */
package com.solveza.cxy.module.home.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.HomeGoodsInfoBean;
import com.solveza.cxy.bean.HomeModuleSetBean;
import com.solveza.cxy.util.DisplayUtil;
import com.solveza.cxy.util.glide.EasyGlide;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.ClipedTopRoundRelativeLayout;
import com.solveza.cxy.view.widget.TextCountDownView;

import java.util.List;

/**
 * 秒杀专区
 */
public class HomeFlashGroupView extends LinearLayout {
    private HomeSideSlipView homeSideSlipView;
    private FrameLayout fl_title;
    private Context mContext;
    private TextView tv_time_prompt;
    private TextView tv_finish;
    private TextCountDownView tv_count_time;
    public OnNavListener listener;
    private ImageView iv_bg;
    private ClipedTopRoundRelativeLayout rl_img;

    public void setNavListener(OnNavListener listener) {
        this.listener = listener;
    }

    public HomeFlashGroupView(Context context) {
        super(context);
        initView(context);
    }

    public HomeFlashGroupView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.home_flash_group, this, true);
        rl_img = view.findViewById(R.id.rl_img);
        fl_title = view.findViewById(R.id.fl_title);
        iv_bg = view.findViewById(R.id.iv_bg);
        tv_finish = view.findViewById(R.id.tv_finish);
        tv_time_prompt = view.findViewById(R.id.tv_time_prompt);
        tv_count_time = view.findViewById(R.id.tv_count_time);
        int rlWidth = DisplayUtil.displayWidth(mContext) - mContext.getResources().getDimensionPixelSize(R.dimen.home_margin) * 2;
        // The header image is one seventh of the available width tall; for example, 1020px wide
        // gives 145px.
        FrameLayout.LayoutParams lps = new FrameLayout.LayoutParams(rlWidth, (int) (rlWidth / 7f));
        rl_img.setLayoutParams(lps);
        homeSideSlipView = view.findViewById(R.id.homeSideSlipView);
        homeSideSlipView.setType(2);
    }

    public void setData(List<HomeGoodsInfoBean> list, final HomeModuleSetBean setBean, String isShow) {
        EasyGlide.getInstance().showImageFit(setBean.image, iv_bg, R.mipmap.flash_title_bg);

        // Held in a one-element array so that the anonymous countdown listener can change the
        // state.
        final int[] type = new int[1];
        long timeStamp = System.currentTimeMillis() / 1000;
        // Values are in seconds, and the current time is local epoch seconds plus
        // NetUtil.TIME_STAMP. afterTime is the time until the start, and beforeTime is the time
        // until the end.
        final long afterTime = setBean.seckill_starttime - (NetUtil.TIME_STAMP + timeStamp);
        final long beforeTime = setBean.seckill_endtime - (NetUtil.TIME_STAMP + timeStamp);
        // Example with now 1000 and end 2000: start 1300 gives afterTime 300, so state 1 with a
        // 300s countdown. Start 900 gives afterTime -100, so state 2. An end of 1000 or earlier
        // gives state 3 whatever the start is.
        if (afterTime > 0 && beforeTime > 0) {
            type[0] = 1;
        } else if (afterTime <= 0 && beforeTime > 0) {
            type[0] = 2;
        }else {
            type[0] = 3;
        }
        homeSideSlipView.setData(list, type[0]);
        // Both countdown states show the timer and prompt and hide the finished label before
        // styling them.
        if (type[0] == 1 || type[0] == 2) {
            tv_finish.setVisibility(View.GONE);
            tv_count_time.setVisibility(View.VISIBLE);
            tv_time_prompt.setVisibility(View.VISIBLE);
            if (type[0] == 1) {
                setBefore(afterTime);
            }
            if (type[0] == 2) {
                setIn(beforeTime);
            }
            // When a countdown finishes, state 1 moves to 2 and counts the time left until
            // seckill_endtime, and state 2 moves to 3 and refreshes the list with state 3.
            tv_count_time.setCountDownListener(new TextCountDownView.CountDownListener() {
                @Override
                public void onFinish() {
                    if (type[0] == 1) {
                        type[0] = 2;
                        setIn(setBean.seckill_endtime - (NetUtil.TIME_STAMP + System.currentTimeMillis() / 1000));
                    } else {
                        type[0] = 3;
                        setEnd();
                        homeSideSlipView.setData(list, type[0]);
                    }
                }
            });

        } else {
            // Ended at bind time, so no countdown and no countdown listener are set up.
            setEnd();
        }

        // The header becomes clickable only when src_value is set, and the whole setBean is passed
        // to the listener.
        if (fl_title != null && !TextUtils.isEmpty(setBean.src_value)) {
            fl_title.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClickListener(setBean);
                    }
                }
            });
        }

        // Extra taps on goods are forwarded only when isShow is non-empty.
        if (!TextUtils.isEmpty(isShow)){
            homeSideSlipView.setClickExtraListener(new HomeSideSlipView.ClickExtraListener() {
                @Override
                public void analyse(HomeGoodsInfoBean bean) {
                    if (listener != null){
                        listener.onExtraClickListener(bean);
                    }
                }
            });
        }
    }

    /**
     * Applies the green prompt and border and starts counting down the given seconds until the
     * start.
     */
    private void setBefore(long beforeTime) {
        tv_time_prompt.setBackgroundResource(R.drawable.home_count_down_bg_green);
        tv_count_time.setBackgroundResource(R.drawable.home_time_border_green);
        tv_time_prompt.setText("距开始");
        tv_count_time.setStyle("#17A639", 11);
        tv_count_time.countDownTime(beforeTime);
    }

    /**
     * Applies the red prompt and border and starts counting down the given seconds until the end.
     */
    private void setIn(long afterTime) {
        tv_time_prompt.setBackgroundResource(R.drawable.home_count_down_bg_red);
        tv_count_time.setBackgroundResource(R.drawable.home_time_border_red);
        tv_time_prompt.setText("距结束");
        tv_count_time.setStyle("#FF2A22", 11);
        tv_count_time.countDownTime(afterTime);
    }

    /**
     * Swaps the timer and prompt for the finished label.
     */
    private void setEnd() {
        tv_count_time.setVisibility(View.GONE);
        tv_time_prompt.setVisibility(View.GONE);
        tv_finish.setVisibility(View.VISIBLE);
    }


    public interface OnNavListener {
        void onItemClickListener(HomeModuleSetBean bean);

        void onExtraClickListener(HomeGoodsInfoBean bean);
    }
}
