package com.solveza.cxy.bean;

public class PayMethodBean {


    /**
     * pay_code : aliAppPay
     * name : 支付宝
     * is_online : 1
     * open : 0
     */

    public int is_online;               // 是否在线支付
    /**
     * Int flags read as 0 when their key is missing.
     */
    public int open;                    // 是否开启此功能
    public String pay_code;             // 支付方式 Switch 是需要
    public String name;                 // 支付方式名称
    public String message;              // 0元支付可用   #除了0元支付是没有值的

    /**
     * Starts false and is set on the client when this method is picked.
     */
    public boolean isCheck;                 // 是否被选择
}
