/*
 * Popup built on AttachPopupView that only displays a title and a message given at construction.
 * It sets no click handlers of its own.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.view.xpopup.core.AttachPopupView;

public class PermissionTipsPopup extends AttachPopupView {
    private String title;
    private String msg;

    public PermissionTipsPopup(Context context, String title, String msg) {
        super(context);
        this.title = title;
        this.msg = msg;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_tip = findViewById(R.id.tv_tip);
        // The constructor's texts are written once when the content is set up, and the fields have
        // no setters, so the shown text cannot be updated later.
        tv_title.setText(title);
        tv_tip.setText(msg);

    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_permission_tips;
    }
}
