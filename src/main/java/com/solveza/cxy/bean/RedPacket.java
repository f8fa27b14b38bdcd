package com.solveza.cxy.bean;

/**
 * 红包信息 Bean
 */
public class RedPacket {

    /**
     * States are strings, so compare with equals, as in STATE_EFFICACY.equals(rpacket_state).
     */
    public static final String STATE_EFFICACY = "1";             // 红包状态 有效
    public static final String STATE_LOSE_EFFICACY = "3";        // 红包状态 过期

    /**
     * rpacket_limit : 100.00
     * rpacket_end_date : 1886444223
     * rpacket_state : 1
     * unuse_num : 0
     * rpacket_start_date : 1607392818
     * rpacket_code : 6c255d7894fe08183eaf17ac498812e510011607392818
     * rpacket_price : 20.00
     * his_num : 0
     */

    public String rpacket_limit;                             // 金额条件： 无金额门槛请参考公式：优惠金额/金额条件=优惠比例  抵 优惠券
    /**
     * A ten-digit seconds timestamp in the sample. Multiply by 1000 for a Date.
     */
    public String rpacket_end_date;                          // 优惠券截止日期
    public String his_num;
    public String rpacket_state;                             // 优惠券状态 1 有效  3 过期
    public String unuse_num;
    public String rpacket_start_date;                        // 优惠券开始日期
    public String rpacket_code;                              // 优惠券 CODE
    public String rpacket_price;                             // 优惠券优惠价格
}
