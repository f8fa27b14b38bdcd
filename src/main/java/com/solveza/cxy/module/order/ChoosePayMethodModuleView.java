/*
 * Builds a single-choice list of payment rows inside ll_pay_method_list and reports the chosen
 * code and name through OnChoosePayMethodListener. setData rebuilds every row, keeps paymentCheck
 * as a flag list parallel to the child views, and picks the initial row from the target code or,
 * when that is empty, from the default code. Each row's click handler toggles its flag, clears
 * another checked row and reports the new choice, or empty strings when the row is unchecked. The
 * listener has to be set before setData, because the initial choice is reported only during that
 * call.
 */
package com.solveza.cxy.module.order;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.PayMethodBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择支付方式列表
 */
public class ChoosePayMethodModuleView extends LinearLayout {

    private OnChoosePayMethodListener listener;
    private LinearLayout ll_pay_method_list;
    /**
     * Checked flags by row index; entry i belongs to child view i because both are cleared and
     * refilled in the same loop of setData.
     */
    private List<Boolean> paymentCheck;
    /**
     * Set once an initial choice has been reported, so the last row knows whether it still has to
     * report an empty choice.
     */
    private boolean hintTarget;

    public ChoosePayMethodModuleView(Context context) {
        super(context);
        init();
    }

    public ChoosePayMethodModuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ChoosePayMethodModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.choose_pay_method_module_view, this, true);
        ll_pay_method_list = rootView.findViewById(R.id.ll_pay_method_list);
    }

    public void setChoosePayMethodListener(OnChoosePayMethodListener listener) {
        this.listener = listener;
    }

    public void setData(List<PayMethodBean> data, String target_pay_code, String default_pay_code) {
        hintTarget = false;
        if (paymentCheck == null) {
            paymentCheck = new ArrayList<>();
        }
        paymentCheck.clear();
        ll_pay_method_list.removeAllViews();
        final int size = data.size();
        for (int i = 0; i < size; i++) {
            final PayMethodView payMethodView = new PayMethodView(getContext());
            payMethodView.setTag(i);
            payMethodView.setData(data.get(i));
            // An empty target with a non-empty default checks rows matching the default; otherwise
            // rows are matched against the target. For codes [alipay, wxpay], target "" and
            // default "wxpay", paymentCheck becomes [false, true].
            if (TextUtils.isEmpty(target_pay_code) && !TextUtils.isEmpty(default_pay_code)) {
                payMethodView.setCheck(data.get(i).pay_code.equals(default_pay_code));
                paymentCheck.add(data.get(i).pay_code.equals(default_pay_code));
            } else {
                payMethodView.setCheck(data.get(i).pay_code.equals(target_pay_code));
                paymentCheck.add(data.get(i).pay_code.equals(target_pay_code));
            }
            // Reports the initial choice: a default match when the target is empty, else a target
            // match; if nothing was reported by the last index, ("", "") is sent. With target "x"
            // and no such row, only the last row fires, with empty strings.
            if (TextUtils.isEmpty(target_pay_code) && data.get(i).pay_code.equals(default_pay_code)) { //默认为推荐支付方式
                if (listener != null) {
                    listener.onChooseMethod(data.get(i).pay_code, data.get(i).name);
                    hintTarget = true;
                }
            } else if (data.get(i).pay_code.equals(target_pay_code)) {
                if (listener != null) {
                    listener.onChooseMethod(target_pay_code, data.get(i).name);
                    hintTarget = true;
                }
            } else if (i == size - 1) {
                if (!hintTarget) {
                    if (listener != null) {
                        listener.onChooseMethod("", "");
                        hintTarget = false;
                    }
                }
            }
            payMethodView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tag holds the row index set when the row was built, which also indexes
                    // paymentCheck and the child list.
                    int pos = (int) payMethodView.getTag();
                    boolean currentCheck = paymentCheck.get(pos);
                    String pay_code = "";
                    String pay_name = "";
                    // Clicking a checked row unchecks it and reports empty strings, so the list
                    // can end with no choice at all.
                    if (currentCheck) {
                        payMethodView.setCheck(false);
                        paymentCheck.set(pos, false);
                        pay_code = "";
                        pay_name = "";
                    } else {
                        // Unchecks the first checked row, found by its flag index, before checking
                        // this one.
                        int checkIndex = paymentCheck.indexOf(true);
                        if (checkIndex != -1) {
                            PayMethodView view = (PayMethodView) ll_pay_method_list.getChildAt(checkIndex);
                            view.setCheck(false);
                            paymentCheck.set(checkIndex, false);
                        }
                        payMethodView.setCheck(true);
                        paymentCheck.set(pos, true);
                        pay_code = payMethodView.getPayCode();
                        pay_name = payMethodView.getPayName();
                    }
                    if (listener != null) {
                        listener.onChooseMethod(pay_code, pay_name);
                    }
                }
            });
            ll_pay_method_list.addView(payMethodView);
        }
    }


    public interface OnChoosePayMethodListener {
        void onChooseMethod(String pay_code, String pay_method);
    }
}
