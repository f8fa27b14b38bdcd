/*
 * Reports a client payment result. Each constructor leaves some field at its default: (type, cd)
 * leaves info null, and (type, result) leaves code at 0, which by the list above reads as
 * cancelled. Receivers must therefore not assume both code and info are filled.
 */
package com.solveza.cxy.event;

import java.util.Map;

public class PayClientResultEvent {

    /**
     * 1支付宝 2微信
     */
    public int type;
    /**
     * 1支付成功 2支付失败 3确认结果（历史遗留问题，废弃） 0支付取消
     */
    public int code;
    public Map<String, String> info;

    public PayClientResultEvent(int type, int code, Map<String, String> info) {
        this.type = type;
        this.code = code;
        this.info = info;
    }

    public PayClientResultEvent(int type, int cd) {
        this.type = type;
        this.code = cd;
    }

    public PayClientResultEvent(int type, Map<String, String> result) {
        this.type = type;
        this.info = result;
    }

}
