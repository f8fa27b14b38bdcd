package com.solveza.cxy.event;

/**
 * 从服务器获取
 * 充值优惠券 支付结果事件
 */
public class PayCouponServerResultEvent {


    /**
     * 0支付失败 请重试
     * 1支付成功
     * 2离返回APP 跳转到这里
     */
    public final static int CANCEL = -1;
    public final static int FAIL = 0;
    public final static int SUCCESS = 1;

    public final static int OFFLINE = 2;


    /**
     * The SUCCESS default is always overwritten by the only constructor.
     */
    public int result = SUCCESS;
    public String pay_sn;
    /**
     * amount is not set by the constructor and stays 0.0 until assigned.
     */
    public double amount;//金额 (充值页面需要展示 每次支付结果页面 +1动画)

    public PayCouponServerResultEvent(int result, String pay_sn) {
        this.result = result;
        this.pay_sn = pay_sn;
    }
}
