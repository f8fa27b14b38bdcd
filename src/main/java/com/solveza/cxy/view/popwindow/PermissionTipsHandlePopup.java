/*
 * Centered dialog showing a title and a message, with confirm and cancel buttons that only pass
 * the choice on to PermissionHandleListener. Neither button dismisses the dialog here, so it stays
 * open until the listener or the caller closes it.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

public class PermissionTipsHandlePopup extends CenterPopupView {
    private String title;
    private String msg;
    private PermissionHandleListener listener;

    public void setListener(PermissionHandleListener listener) {
        this.listener = listener;
    }

    public PermissionTipsHandlePopup(Context context, String title, String msg) {
        super(context);
        this.title = title;
        this.msg = msg;
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        TextView tv_title = findViewById(R.id.tv_title);
        TextView tv_tip = findViewById(R.id.tv_tip);
        TextView tv_cancel = findViewById(R.id.tv_cancel);
        TextView tv_confirm = findViewById(R.id.tv_confirm);
        tv_title.setText(title);
        tv_tip.setText(msg);
        tv_confirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener, a tap on either button has no effect and the dialog stays on
                // screen.
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        tv_cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.layout_permission_tips_handle;
    }

    /**
     * One callback for each button. Each runs while the popup is still showing, since the popup
     * never dismisses itself.
     */
    public interface PermissionHandleListener {
        void onConfirm();
        void onCancel();
    }
}
