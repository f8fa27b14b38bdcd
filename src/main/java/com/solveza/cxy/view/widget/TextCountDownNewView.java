/*
 * Counts down whole seconds in a single text view, renders the remaining milliseconds through a
 * time pattern, and tells a CountDownListener when the count ends. A count starts directly through
 * countDownTime, or on attach from a target time and compare type given earlier through
 * setCompareTime. Only one CountDownTimer is held at a time: starting a new count cancels the old
 * one. Detaching also cancels it, so reattaching recomputes the count from the clock.
 */
package com.solveza.cxy.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.util.LogUtil;
import com.solveza.cxy.util.netutil.NetUtil;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class TextCountDownNewView extends LinearLayout {

    private TextView tv_time;

    private CountDownTimer countDownTimer;
    private CountDownListener listener;

    private String timeFormat = "HH:mm:ss";
    private SimpleDateFormat dateFormat;

    /**
     * Target in seconds, compared with the clock's seconds in onAttachedToWindow; used only when
     * compareType is "bigger" or "smaller".
     */
    private long desTime;//目标时间
    private String compareType;//类型

    public TextCountDownNewView(Context context) {
        super(context);
        initView(context, null);
    }

    public TextCountDownNewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public TextCountDownNewView(Context context, AttributeSet attrs, int defStyleAttr) {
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
        View view = LayoutInflater.from(context).inflate(R.layout.count_down_text_new_view, this, false);
        tv_time = view.findViewById(R.id.tv_time);
        addView(view);
    }

    public void setStyle(String color, int size) {
        tv_time.setTextSize(size);
        tv_time.setTextColor(Color.parseColor(color));
    }

    public void setFormat(String timeFormat) {
        this.timeFormat = timeFormat;
    }

    //添加比较时间 compareTime为目标时间
    public void setCompareTime(long compareTime, String compareType) {
        this.desTime = compareTime;
        this.compareType = compareType;
    }

    /**
     * 按秒倒计时, 每秒按时间格式显示剩余时间
     * @param time 剩余秒数
     */
    public void countDownTime(long time) {
        LogUtil.e("TextCountDownView", "===cutDown===" + this.toString());
        cancelCountDown();

        // Zero or negative remaining time skips the timer and reports finish at once, as when a
        // target has already passed.
        if (time <= 0) {
            if (listener != null) {
                listener.onFinish();
            }
            return;
        }

        // Total length is the seconds converted to milliseconds, ticking once per second; e.g.
        // time 90 runs for 90000 ms.
        countDownTimer = new CountDownTimer(1000 * time, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                tv_time.setText(msToFormat(millisUntilFinished, timeFormat));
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

    private String msToFormat(long timer, String format) {
        // The formatter is built once, from the pattern in effect on first use, and reused for
        // later ticks.
        if (null == dateFormat) {
            dateFormat = new SimpleDateFormat(format, Locale.getDefault());
            // Using GMT+0 makes the value read as a duration with no local zone offset: 3725000 ms
            // formats as 01:02:05 with HH:mm:ss.
            dateFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        }
        return dateFormat.format(timer);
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
        // Nothing starts unless a compare type was set; types other than the two below are
        // ignored.
        if (null != tv_time && !TextUtils.isEmpty(compareType)) {
            // Current time in seconds plus the NetUtil.TIME_STAMP offset.
            String timeStamp = String.valueOf(System.currentTimeMillis()/1000 + NetUtil.TIME_STAMP);
            if ("bigger".equals(compareType)) {
                // Counts down to a future target: target 1000 with now 940 gives 60 seconds.
                countDownTime(desTime - Long.parseLong(timeStamp));
            } else if ("smaller".equals(compareType)) {
                // Reverses the subtraction for a target already passed: target 940 with now 1000
                // gives 60 seconds.
                countDownTime(Long.parseLong(timeStamp) - desTime);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.e("TextCountDownView", "===onDetach===" + this.toString());
        // Stops ticks from updating a view that is no longer on screen.
        cancelCountDown();
    }

    public interface CountDownListener {
        void onFinish();
    }
}
