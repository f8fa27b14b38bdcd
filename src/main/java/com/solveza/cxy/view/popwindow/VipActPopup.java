/*
 * Centered promotion dialog showing a text and two images. iv_close just dismisses, while
 * iv_go_see asks NetUtil for an Intent for the stored url, starts it with the stored Context and
 * then dismisses.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solveza.cxy.R;
import com.solveza.cxy.util.netutil.NetUtil;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

public class VipActPopup extends CenterPopupView {
    private String content;
    private Context context;
    private String url;

    public VipActPopup(@NonNull Context context, String content, String url) {
        super(context);
        this.content = content;
        this.context = context;
        this.url = url;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView tv_content = findViewById(R.id.tv_content);
        ImageView iv_go_see = findViewById(R.id.iv_go_see);
        ImageView iv_close = findViewById(R.id.iv_close);
        tv_content.setText(content);
        iv_close.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_go_see.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // FLAG_ACTIVITY_NEW_TASK is needed because the Context may not be an Activity, and
                // Android requires that flag to start an activity from a non-Activity context.
                // setFlags also replaces any flags the returned Intent already carried.
                Intent intent = NetUtil.getIntentWithUrl(context, url);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
                dismiss();
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.vip_act_pop;
    }
}
