/*
 * Shows a centered dialog with a tips message about an order amount. On confirm it passes pay_id
 * and a needRequest flag to the callback. needRequest is true when need_pay_amount is empty or not
 * positive. Click listeners are attached in onCreate, and initPopupContent fills the text and
 * shows or hides cancel together with its divider line.
 */
package com.solveza.cxy.view.popwindow;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.view.xpopup.core.CenterPopupView;

public class OrderAmountChangePop extends CenterPopupView implements View.OnClickListener {
    private View cut_off_line;
    private TextView tv_content;
    private TextView tv_cancel;
    private TextView tv_confirm;
    private String pay_id;
    private String dialog_tips;
    private String need_pay_amount;
    private boolean hideCancel;
    /**
     * Set in initPopupContent and read only in confirm.
     */
    private boolean needRequest;
    private Callback callback;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    public interface Callback {
        /**
         * order_id receives the pay_id given to the constructor.
         */
        void onConfirmOrderAmount(String order_id, boolean requestOrderAmount);
    }

    public OrderAmountChangePop(Context context, String pay_id, String dialog_tips, String need_pay_amount, boolean hideCancel) {
        super(context);
        this.pay_id = pay_id;
        this.dialog_tips = dialog_tips;
        this.need_pay_amount = need_pay_amount;
        this.hideCancel = hideCancel;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        cut_off_line = findViewById(R.id.cut_off_line);
        tv_content = findViewById(R.id.tv_content);
        tv_cancel = findViewById(R.id.tv_cancel);
        tv_confirm = findViewById(R.id.tv_confirm);
        tv_cancel.setOnClickListener(this);
        tv_confirm.setOnClickListener(this);
    }

    @Override
    protected void initPopupContent() {
        super.initPopupContent();
        tv_content.setText(dialog_tips);
        // For example, "" or "0" or "-1.5" give true, and "12.80" gives false. A non-numeric
        // amount makes parseDouble throw NumberFormatException.
        if (TextUtils.isEmpty(need_pay_amount) || Double.parseDouble(need_pay_amount) <= 0) {
            needRequest = true;
        } else {
            needRequest = false;
        }
        // The divider is hidden together with cancel, so no separator is left beside the lone
        // confirm button.
        if (hideCancel) {
            tv_cancel.setVisibility(GONE);
            cut_off_line.setVisibility(GONE);
        } else {
            tv_cancel.setVisibility(VISIBLE);
            cut_off_line.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                dismiss();
                break;
            case R.id.tv_confirm:
                confirm();
                break;
        }
    }

    /**
     * The callback runs before dismiss, with the flag worked out when the content was filled. With
     * no callback, confirm only closes.
     */
    private void confirm() {
        if (callback != null) {
            callback.onConfirmOrderAmount(pay_id, needRequest);
        }
        dismiss();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.order_amount_change_pop;
    }
}
