/*
 * Centered notice that shows a title and message given by the caller and closes itself when the
 * tv_get button is tapped. It reports nothing back to the caller.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

public class PayOfflineTipPopup extends CenterPopupView {
    private String title;
    private String msg;

    public PayOfflineTipPopup(Context context, String title, String msg) {
        super(context);
        this.title = title;
        this.msg = msg;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_tip = findViewById(R.id.tv_tip);
        TextView tv_get = findViewById(R.id.tv_get);
        // The title and message fixed at construction are written into the views once, when the
        // content is set up, and there are no setters to change them later.
        tv_title.setText(title);
        tv_tip.setText(msg);
        tv_get.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_pay_offline_tip;
    }
}
