package com.solveza.cxy.bean;

public class PayWxBean {

    /**
     * appId : YOUR_WX_APP_ID
     * partnerId : YOUR_WX_PARTNER_ID
     * prepayId : YOUR_PREPAY_ID
     * packageValue : Sign=WXPay
     * noncestr : YOUR_NONCE_STR
     * timestamp : 1598257997
     * sign : YOUR_SIGN
     */

    public String appId = "";
    public String partnerId = "";
    public String prepayId = "";
    public String packageValue = "";
    public String noncestr = "";
    public String timestamp = "";
    public String sign = "";
}
