package com.solveza.cxy.util;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a label each second as prefix + "HH:mm:ss"; the callback's doStop runs at zero.
 */
public class TimerCountUtil extends CountDownTimer {
    private TextView textView;
    private String prefix;
    private ITimerCallback callback;

    public interface ITimerCallback {
        void doStop();
    }

    public TimerCountUtil(long millisInFuture, TextView textView, String prefix) {
        super(millisInFuture, 1000);
        this.textView = textView;
        this.prefix = prefix;
    }

    public void setCallback(ITimerCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        textView.setText(prefix + format(millisUntilFinished));
    }

    @Override
    public void onFinish() {
        textView.setText(prefix + format(0));
        if (callback != null) {
            callback.doStop();
        }
    }

    // 3723000 -> "01:02:03"; a part second counts as a whole one
    static String format(long millis) {
        long seconds = (millis + 999) / 1000;
        return String.format("%02d:%02d:%02d", seconds / 3600, seconds % 3600 / 60, seconds % 60);
    }
}
