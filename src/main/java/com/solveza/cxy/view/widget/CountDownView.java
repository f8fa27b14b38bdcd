/*
 * Shows a remaining time as an optional day label followed by hour, minute and second blocks split
 * by two separators, and can run that countdown itself. Constructors read styling from XML, then
 * initUi inflates the layout, sizes and colors each TextView, and adds it as the only child.
 * countDownTime starts a CountDownTimer whose ticks split the remaining milliseconds into fields
 * and pass them through setCountTime. When the timer ends it is cleared and the listener is told.
 * cancelCountDown stops the current timer, and detaching from the window calls it.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.LogUtil;

/**
 * 一段时间倒计时展示view
 */

public class CountDownView extends LinearLayout {
    private int     time_block_width;
    private int     time_block_height;
    private int     time_size;
    private int     time_color;
    private int     time_block_bg;
    private int     break_color;
    private int     break_size;
    private int     break_width;
    private int     break_height;
    private int     day_color;
    private TextView tv_day;
    private TextView tv_hours;
    private TextView tv_minutes;
    private TextView tv_seconds;
    private TextView tv_hour_minute_break;
    private TextView tv_minute_second_break;
    /**
     * Only one timer is held; countDownTime replaces it and cancelCountDown clears it to null.
     */
    private CountDownTimer countDownTimer;
    /**
     * Optional; it gets onFinish only when a countdown runs to its end, not when it is cancelled.
     */
    private CountDownListener listener;

    public interface CountDownListener {
        void onFinish();
    }

    public void setCountDownListener(CountDownListener listener) {
        this.listener = listener;
    }

    public CountDownView(Context context) {
        super(context);
        initView(context, null);
    }


    public CountDownView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public CountDownView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        initAttar(context, attrs);
        initUi(context);
    }

    /**
     * With null attrs nothing is read and every size and color stays 0, so the blocks and
     * separators get zero width and height and their texts are transparent.
     */
    private void initAttar(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.CountDownView);
            // Defaults are converted from dp or sp with the current screen metrics, so they scale
            // across devices.
            time_block_width = array.getDimensionPixelSize(7, dip2px(context, 20));
            time_block_height = array.getDimensionPixelSize(6, dip2px(context, 16));
            time_size = array.getDimensionPixelSize(9, sp2px(context, 12));
            time_color = array.getColor(8, 0xff3b8d4f);
            time_block_bg = array.getResourceId(5, R.drawable.shape_solid_white);
            break_color = array.getColor(1, 0xffffffff);
            day_color = array.getColor(4, 0xffffffff);
            break_size = array.getDimensionPixelSize(2, sp2px(context, 12));
            break_width = array.getDimensionPixelSize(3, dip2px(context, 10));
            // break height is read from the time block height attribute
            break_height = array.getDimensionPixelSize(6, dip2px(context, 16));
            array.recycle();
        }
    }

    private void initUi(Context context) {
        // Inflated with no parent, so the root's layout_ attributes are ignored and addView gives
        // it default params.
        View view = LayoutInflater.from(context).inflate(R.layout.count_down_view, null);
        tv_day = (TextView) view.findViewById(R.id.tv_day);
        tv_hours = (TextView) view.findViewById(R.id.tv_hours);
        tv_hour_minute_break = (TextView) view.findViewById(R.id.tv_hour_minute_break);
        tv_minutes = (TextView) view.findViewById(R.id.tv_minutes);
        tv_minute_second_break = (TextView) view.findViewById(R.id.tv_minute_second_break);
        tv_seconds = (TextView) view.findViewById(R.id.tv_seconds);
        // One LayoutParams object is shared by all three time blocks, so changing it later would
        // resize all of them together.
        LayoutParams time_params = new LayoutParams(time_block_width, time_block_height);
        tv_hours.setLayoutParams(time_params);
        tv_hours.setTextColor(time_color);
        tv_hours.setTextSize(TypedValue.COMPLEX_UNIT_PX, time_size);
        tv_hours.setBackgroundResource(time_block_bg);
        tv_minutes.setLayoutParams(time_params);
        tv_minutes.setTextColor(time_color);
        tv_minutes.setTextSize(TypedValue.COMPLEX_UNIT_PX, time_size);
        tv_minutes.setBackgroundResource(time_block_bg);
        tv_seconds.setLayoutParams(time_params);
        tv_seconds.setTextColor(time_color);
        tv_seconds.setTextSize(TypedValue.COMPLEX_UNIT_PX, time_size);
        tv_seconds.setBackgroundResource(time_block_bg);

        tv_day.setTextColor(day_color);
        tv_day.setTextSize(TypedValue.COMPLEX_UNIT_PX, time_size);

        // The day label has the same height as a time block and keeps a 5dp gap before the next
        // view.
        LayoutParams day_params = new LayoutParams(LayoutParams.WRAP_CONTENT, time_block_height);
        day_params.rightMargin=dip2px(context,5);
        tv_day.setLayoutParams(day_params);

        // Also shared, here by both separators.
        LayoutParams break_params = new LayoutParams(break_width, break_height);
        tv_hour_minute_break.setTextColor(break_color);
        tv_hour_minute_break.setTextSize(TypedValue.COMPLEX_UNIT_PX, break_size);
        tv_hour_minute_break.setLayoutParams(break_params);
        tv_minute_second_break.setTextColor(break_color);
        tv_minute_second_break.setTextSize(TypedValue.COMPLEX_UNIT_PX, break_size);
        tv_minute_second_break.setLayoutParams(break_params);

        addView(view);
    }

    /**
     * 设置剩余时间
     *
     * @param hours
     * @param min
     * @param sec
     */
    public void setCountTime(String hours, String min, String sec) {
        tv_hours.setText(hours);
        tv_minutes.setText(min);
        tv_seconds.setText(sec);
    }

    /**
     * 设置剩余时间（含天数）
     *
     * @param day
     * @param hours
     * @param min
     * @param sec
     */
    public void setCountTime(String day, String hours, String min, String sec) {
        // An empty or null day hides the label (GONE) so it takes no space, rather than showing
        // blank text.
        if(TextUtils.isEmpty(day)){
            tv_day.setVisibility(GONE);
        }else{
            tv_day.setVisibility(VISIBLE);
            tv_day.setText(day);
        }
        setCountTime(hours,min,sec);
    }

    /**
     * 开始倒计时
     *
     * @param seconds 倒计时总秒数
     */
    public void countDownTime(long seconds) {
        // Stops any running timer first, so two timers cannot write to the same TextViews.
        cancelCountDown();
        // Total length is seconds times 1000 ms, with a tick each second; the first tick arrives
        // right after start.
        countDownTimer = new CountDownTimer(seconds * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {

                // Integer division floors, so 90061000 ms gives 1 s, 1 min, 1 h (25 % 24) and 1
                // day (25 / 24); a leftover fraction of a second is dropped.
                long second = (millisUntilFinished / 1000) % 60;
                long mins = (millisUntilFinished / 1000 / 60) % 60;
                long hours = (millisUntilFinished / 1000 / 60 / 60) % 24;
                long day = (millisUntilFinished / 1000 / 60 / 60) / 24;
                String hour_ = "", min_ = "", sec_ = "", day_ = "";
                // Hours, minutes and seconds are padded to two digits, e.g. 5 becomes 05.
                if (hours < 10) {
                    hour_ = "0" + hours;
                } else {
                    hour_ = hours + "";
                }

                if (mins < 10) {
                    min_ = "0" + mins;
                } else {
                    min_ = mins + "";
                }
                if (second < 10) {
                    sec_ = "0" + second;
                } else {
                    sec_ = second + "";
                }
                // Under one day, day_ stays empty, which hides the day label through setCountTime.
                if (day > 0) {
                    day_ = day + "天";
                }
                setCountTime(day_,hour_, min_, sec_);
            }

            @Override
            public void onFinish() {
                // Clears the finished timer so a later cancelCountDown has nothing to stop.
                cancelCountDown();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        };
        countDownTimer.start();
    }

    /**
     * 取消倒计时
     */
    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.e("CountDownView","===onDetach==="+ toString());
        // Stops ticks from updating the detached view and keeps the listener from firing after it
        // leaves the window.
        cancelCountDown();
    }

    private int sp2px(Context context, float pxValue) {
        // scaledDensity includes the user's font scale; adding 0.5 before the int cast rounds to
        // nearest, e.g. 12 at 1.33 gives 16.46, stored as 16.
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue * fontScale + 0.5f);
    }

    private int dip2px(Context context, float dpValue) {
        // Rounds to nearest like sp2px but uses plain screen density: 16 at 1.33 gives 21.28 +
        // 0.5, stored as 21.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
