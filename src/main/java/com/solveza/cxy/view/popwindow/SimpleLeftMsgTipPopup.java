/*
 * Centered message dialog that puts a caller-supplied title and message into the layout's text
 * views and closes when tv_get is tapped. It has no callback, so the caller is not told about the
 * tap.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.solveza.cxy.R;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

public class SimpleLeftMsgTipPopup extends CenterPopupView {
    private String title, msg;

    public SimpleLeftMsgTipPopup(@NonNull Context context, String title, String msg) {
        super(context);
        this.title = title;
        this.msg = msg;
    }

    /**
     * Title and message are read from the fields set in the constructor, so their values are fixed
     * at construction.
     */
    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_tip = findViewById(R.id.tv_tip);
        TextView tv_get = findViewById(R.id.tv_get);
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
        return R.layout.layout_text_start_simple_msg;
    }
}
