package com.solveza.cxy.bean;

/**
 * Shipping amounts arrive as strings such as "2.50". Parse them before adding them to order
 * totals.
 */
public class ShippingData {

    /**
     * goods_total_volume : 0.00       // 总重量          1 区域号 2 同城  3 相邻  4 广东  5 省外
     * paid_shipping_amount : 2.50     // 支出费用
     * refund_shipping_amount : 2.50   // 退款费用
     * today_total_shipping_amount : 0.00
     * refund_shipping_desc :
     * shipping_rule_url :
     * shipping_pay_amount : 1.00
     */

    public String goods_total_volume;
    public String paid_shipping_amount;
    public String refund_shipping_amount;
    public String today_total_shipping_amount;
    public String refund_shipping_desc;
    public String shipping_rule_url;
    public String shipping_pay_amount;
}
