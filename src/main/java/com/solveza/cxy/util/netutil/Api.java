/*
 * Holds the relative server endpoint paths the app calls, as string constants grouped by area:
 * public config, member center, orders and refunds, recommended goods, payment codes, checkout,
 * payment result sync and logistics. SyncPayResultUtil posts its payment check to SYN_PAY_RESULT.
 */
package com.solveza.cxy.util.netutil;

public class Api {

    /**
     * Paths carry no leading slash and no host.
     */
    public static final String COMMON_CONFIG = "app/public/config";
    public static final String MEMBER_CENTER_INFO = "app/home/center";//会员中心
    public static final String ORDER_LIST = "app/order/order-list";
    public static final String ORDER_DETAIL = "app/order/order-detail";
    public static final String ORDER_REFUND_LIST = "app/refund/list";
    public static final String ORDER_WAIT_PAY_INFO = "app/home/unpay-order-num";

    public static final String RANK_GOODS_LIST = "app/goods/rank-goods-list";//精品推荐
    public static final String ORDER_CONFIRM_RECEIVE = "app/order/receive";//确认收货
    public static final String ORDER_BUY_AGAIN = "app/order/order-buy-again";//再次购买
    public static final String CANCEL_ORDER = "app/order/cancel-order";

    public static final String TODAY_ORDER_LIST = "app/order/today-order-total";
    public static final String TODAY_ORDER_DETAIL = "app/order/today-order-detail";
    /**
     * Both this and PAYMENT_LIST return payment codes, but from different areas: this one from
     * pay, PAYMENT_LIST from order.
     */
    public static final String PAYMENT_INVOICE_LIST = "app/pay/payment-code";

    public static final String DEL_ORDER = "app/order/order-del";//删除订单

    public static final String PAYMENT_LIST = "app/order/online-payment-code";//线上支付方式
    /**
     * Checkout is two calls: this one prices the order, then SUBMIT_ORDER places it.
     */
    public static final String CONFIRM_ORDER = "app/buy/pre_buy";//预算订单
    public static final String SUBMIT_ORDER = "app/buy/buy";//提交订单订单
    public static final String PAY_AGAIN = "app/buy/again-pay";
    /**
     * The body posted here gets a payment_code field added by SyncPayResultUtil.
     */
    public static final String SYN_PAY_RESULT = "app/pay/sync-payment-query";

    public static final String DELIVERY_ORDER_PAY = "app/logistics-pay/pay";//配送单支付
    public static final String LOGISTICS_LIST = "app/logistics/list";
    public static final String LOGISTICS_DETAIL = "app/logistics/detail";
}
