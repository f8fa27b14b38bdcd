/*
 * Shows a presale countdown running from the server's current time to the presale end time. When
 * the countdown finishes, it forwards the event to the listener set through setListener. If the
 * presale end has already passed, the timer shows zeros instead of counting.
 */
package com.solveza.cxy.module.detail.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.GoodsDetailInfo;
import com.solveza.cxy.view.widget.CountDownView;

/**
 * 预售
 */
public class PresellView extends LinearLayout {
    private CountDownView countView;
    private CountDownOutListener listener;

    public PresellView(Context context) {
        super(context);
        initView();
    }

    public PresellView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PresellView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setListener(CountDownOutListener listener) {
        this.listener = listener;
    }

    private void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.goods_detail_pre_sell_row, this, true);
        countView = view.findViewById(R.id.countView);
    }

    public void setData(GoodsDetailInfo mGoodsDetailInfo) {
        // The duration is the presale end minus the server time. For example, an end of 500 and a
        // server time of 200 leave 300 to count down.
        long duration = mGoodsDetailInfo.goods_info.presell_end_time - mGoodsDetailInfo.server_time;
        if (duration > 0) {
            countView.setVisibility(VISIBLE);
            // The listener field is read when the countdown finishes, so setListener can be called
            // before or after setData.
            countView.setCountDownListener(new CountDownView.CountDownListener() {
                @Override
                public void onFinish() {
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
            countView.countDownTime(mGoodsDetailInfo.goods_info.presell_end_time - mGoodsDetailInfo.server_time);
        } else {
            // An end time at or before the server time shows 00 00 00 without starting the
            // countdown, so no finish callback follows.
            countView.setCountTime("00", "00", "00");
        }
    }


    public interface CountDownOutListener {
        void onFinish();
    }
}
