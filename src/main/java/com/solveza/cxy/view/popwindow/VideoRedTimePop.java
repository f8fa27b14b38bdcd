/*
 * Centered countdown dialog telling how many more seconds of video earn a red packet of the given
 * amount. setLeftTime updates the count from outside, and initPopupContent builds the same text
 * from the stored time. A call made before the views exist is therefore still shown once they do.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solveza.cxy.R;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

public class VideoRedTimePop extends CenterPopupView {
    private int time;
    private String packet_price;
    private TextView tv_left_time;

    public VideoRedTimePop(@NonNull Context context, int time, String packet_price) {
        super(context);
        this.time = time;
        this.packet_price = packet_price;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tv_left_time = (TextView) findViewById(R.id.tv_left_time);
        String left = "再观看" + time + "s可得" + packet_price + "元红包";
        tv_left_time.setText(left);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoRedTimePop.this.dismiss();
            }
        });
    }

    public void setLeftTime(int sec) {
        // Negative seconds are clamped to zero, so -3 shows 再观看0s可得 followed by the price. The
        // null check skips the view update until tv_left_time has been found.
        time = sec < 0 ? 0 : sec;
        if (tv_left_time != null) {
            tv_left_time.setText("再观看" + time + "s可得" + packet_price + "元红包");
        }
    }

    private ImageView iv_close;

    @Override
    protected int getImplLayoutId() {
        return R.layout.video_red_time_pop;
    }
}
