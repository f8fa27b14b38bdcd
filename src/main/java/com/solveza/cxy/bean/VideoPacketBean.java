package com.solveza.cxy.bean;

/**
 * 视频赠送红包
 */
public class VideoPacketBean {

    /**
     * rpacket_end_date : 2019-11-22
     * rpacket_desc : 通用金额通用限制
     * rpacket_limit : 100
     * member_id : 31
     * send_name : 平台赠送
     * rpacket_price : 10.00
     * rpacket_title : 小猪佩奇5
     * rpacket_start_date : 2019-11-21
     */

    public String rpacket_end_date;
    public String rpacket_desc;
    public String rpacket_limit;
    public String member_id;
    public String send_name;
    /**
     * The amount arrives as text with two decimals, for example "10.00", so parse it before
     * comparing.
     */
    public String rpacket_price;
    public String rpacket_title;
    /**
     * Start and end dates are "yyyy-MM-dd" strings, not parsed dates.
     */
    public String rpacket_start_date;
}
