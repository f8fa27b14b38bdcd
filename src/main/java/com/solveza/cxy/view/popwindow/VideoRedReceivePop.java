/*
 * Centered dialog describing a received red packet from a VideoPacketBean: its amount, minimum
 * spend, title and validity window, closed by the iv_close image.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.VideoPacketBean;
import com.solveza.cxy.util.SpannableUtil;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

public class VideoRedReceivePop extends CenterPopupView {
    private VideoPacketBean bean;

    public VideoRedReceivePop(@NonNull Context context, VideoPacketBean bean) {
        super(context);
        this.bean = bean;
    }

    private ImageView iv_close;

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView tv_price = (TextView) findViewById(R.id.tv_price);
        TextView tv_limit = (TextView) findViewById(R.id.tv_limit);
        TextView tv_red_title = (TextView) findViewById(R.id.tv_red_title);
        TextView tv_duration = (TextView) findViewById(R.id.tv_duration);
        // The amount is prefixed with ¥ and the size span runs from index 1 to the end, so only
        // the characters after the symbol are resized. For an rpacket_price of 10 the text is ¥10
        // and the span covers 10; the value 25 is passed straight to SpannableUtil.
        String price = "¥" + bean.rpacket_price;
        tv_price.setText(SpannableUtil.getSizeSpan(price, 1, price.length(), 25));
        String limit = "满" + bean.rpacket_limit + "可用";
        tv_limit.setText(limit);
        tv_red_title.setText(bean.rpacket_title);
        // Start and end dates are joined with 至 exactly as the bean holds them, with no
        // formatting.
        String duration = bean.rpacket_start_date + "至" + bean.rpacket_end_date;
        tv_duration.setText(duration);
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                VideoRedReceivePop.this.dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.video_red_receive_pop;
    }
}
