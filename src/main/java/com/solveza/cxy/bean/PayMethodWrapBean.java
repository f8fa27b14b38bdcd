/*
 * Wraps the payment-method list with a tip text and the amount to pay, which is kept as a string.
 */
package com.solveza.cxy.bean;

import java.util.List;

public class PayMethodWrapBean {


    /**
     * dialog_tips : 剩余50:49将自动关闭订单
     * need_pay_amount : 12
     */

    public String dialog_tips;                      // 提示信息
    public String need_pay_amount;                  // 支付总和

    public List<PayMethodBean> payment_list;        // 支付方式
}
