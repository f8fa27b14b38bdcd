/*
 * Shows a prompt text followed by an hours:minutes:seconds countdown, and tells a
 * CountDownListener when the count ends. countDownTime starts a CountDownTimer. Each tick splits
 * the remaining time into two-digit fields and writes them through setCountTime. A new count
 * cancels any running one, and detaching from the window cancels it as well.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.LogUtil;

public class TextCountDownView extends LinearLayout {

    private TextView tv_pre_prompt, tv_time;

    private long time;

    private CountDownTimer countDownTimer;
    private CountDownListener listener;

    public TextCountDownView(Context context) {
        super(context);
        initView(context, null);
    }

    public TextCountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TextCountDownView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    private void initView(Context context, AttributeSet attrs) {
        initUi(context);
    }

    private void initUi(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.count_down_text_view, this, false);
        tv_pre_prompt = view.findViewById(R.id.tv_pre_prompt);
        tv_time = view.findViewById(R.id.tv_time);
        addView(view);
    }

    public void setPrompt(String pre) {
        tv_pre_prompt.setText(pre);
    }

    public void setStyle(String color, int size) {
        tv_pre_prompt.setTextSize(size);
        tv_time.setTextSize(size);
        tv_pre_prompt.setTextColor(Color.parseColor(color));
        tv_time.setTextColor(Color.parseColor(color));
    }

    /**
     * Joins already-formatted parts with colons; can also be called directly to show a fixed time.
     */
    public void setCountTime(String h, String m, String s) {
        tv_time.setText(h + ":" + m + ":" + s);
    }

    /**
     * 按秒倒计时, 每秒显示剩余的时:分:秒
     * @param time 剩余秒数
     */
    public void countDownTime(final long time) {
        LogUtil.e("TextCountDownView", "===cutDown===" + this.toString());
        this.time = time;
        cancelCountDown();
        // Seconds become milliseconds for the timer, with one tick per second.
        countDownTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                long msecond = millisUntilFinished / 1000;//秒
                // Whole days are split off first and are not shown, so hours stay within 0 to 23.
                // For example, 90061 seconds gives days 1, h 1, m 1 and s 1, and displays
                // 01:01:01.
                long days = msecond / 86400;//取整 得到天
                long h = (msecond - (days * 60 * 60 * 24)) / 3600;//取模，得到小时
                long m = (msecond - (days * 60 * 60 * 24) - (h * 60 * 60))/60;//取模 得到分钟
                long s = msecond - (days * 60 * 60 * 24) - (h * 60 * 60) - (m * 60);//取模，得到秒
                // Values under 10 get a leading zero so each field is two digits, e.g. 5 becomes
                // "05".
                String hour = h < 10 ? "0" + h : ""+h;
                String min = m < 10 ? "0" + m : ""+m;
                String se = s < 10 ? "0" + s : ""+s;

                setCountTime(hour, min, se);
            }

            @Override
            public void onFinish() {
                // Clears the field so a later cancelCountDown or a new count sees no running
                // timer.
                cancelCountDown();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    public void cancelCountDown() {
        if (null != countDownTimer) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.e("TextCountDownView", "===onAttach===" + this.toString());
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.e("TextCountDownView", "===onDetach===" + this.toString());
        // Cancelling stops the timer, so it no longer updates the text or reports finish once the
        // view leaves the window.
        cancelCountDown();
    }

    public interface CountDownListener {
        void onFinish();
    }
}
