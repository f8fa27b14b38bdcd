/*
 * Displays one payment method: setData stores the bean, picks a logo from its pay_code and shows
 * its name, setCheck swaps the tick image, and the getters read the stored bean for the click
 * handler in ChoosePayMethodModuleView.
 */
package com.solveza.cxy.module.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solveza.cxy.R;
import com.solveza.cxy.bean.PayMethodBean;

/**
 * 支付方式
 */
public class PayMethodView extends LinearLayout {

    private ImageView iv_pay_logo, iv_ch;
    private TextView tv_pay_method;
    private PayMethodBean payMethodBean;

    public PayMethodView(Context context) {
        super(context);
        init();
    }

    public PayMethodView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PayMethodView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.pay_method_view_layout, this, true);
        iv_pay_logo = rootView.findViewById(R.id.iv_pay_logo);
        tv_pay_method = rootView.findViewById(R.id.tv_pay_method);
        iv_ch = rootView.findViewById(R.id.iv_ch);
    }

    public void setData(PayMethodBean payMethodBean) {
        this.payMethodBean = payMethodBean;
        String pay_code = payMethodBean.pay_code;
        // Codes are grouped by family; a code in none of the groups leaves whatever logo the
        // layout or an earlier setData gave it.
        if ("offline".equals(pay_code)) {   //货到付款
            iv_pay_logo.setImageResource(R.mipmap.huodao);
        } else if ("icbc_wxpay".equals(pay_code) || "wxpay".equals(pay_code) ||
                "yee_wxpay".equals(pay_code) || "un_wxpay".equals(pay_code)) {  //微信支付
            iv_pay_logo.setImageResource(R.mipmap.weixin);
        } else if ("alipay".equals(pay_code) || "icbc_ali".equals(pay_code) || "yee_alipay".equals(pay_code) || "un_alipay".equals(pay_code)) {  //支付宝
            iv_pay_logo.setImageResource(R.mipmap.zhifubao);
        }
        tv_pay_method.setText(payMethodBean.name);
    }

    public void setCheck(boolean isChecked) {
        // Only the image changes; the checked state itself is kept by the caller, not by this
        // view.
        iv_ch.setImageResource(isChecked ? R.mipmap.addr_ch : R.mipmap.addr_un);
    }

    public String getPayCode() {
        // Before setData these return an empty code and a select-a-method prompt instead of
        // failing.
        return payMethodBean == null ? "" : payMethodBean.pay_code;
    }

    public String getPayName() {
        return payMethodBean == null ? "请选择支付方式" : payMethodBean.name;
    }
}
