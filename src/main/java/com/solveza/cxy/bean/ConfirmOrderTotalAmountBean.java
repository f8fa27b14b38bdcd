/*
 * Holds the totals for an order being confirmed: the amount to pay, can_use_pd_amount, and each
 * kind of discount. All of them are decimal text, as in the sample, so any arithmetic needs
 * parsing first.
 */
package com.solveza.cxy.bean;

public class ConfirmOrderTotalAmountBean {

    /**
     * pay_amount : 33.33
     * can_use_pd_amount : 0.00
     * reduction_discount_amount : 0.00
     * rpacket_discount_amount : 0.00
     * shipping_coupon_discount_amount : 2.00
     * discount_amount : 0.00
     * goods_discount_amount : 0.00
     * platform_discount_amount : 0.00
     */

    public String pay_amount;
    public String can_use_pd_amount;
    public String reduction_discount_amount;
    public String rpacket_discount_amount;
    public String shipping_coupon_discount_amount;
    public String discount_amount;
    public String goods_discount_amount;
    public String platform_discount_amount;
}
