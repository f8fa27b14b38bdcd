package com.solveza.cxy.bean;

/**
 * 观看视频获取红包的时间和可领取状态
 */
public class VideoRedBean {

    /**
     * is_recieve : 1  1不可领取 0可以领取
     * date : 2019-11-27
     * rpacket_price : 10.00
     * rpacket_limit : 1
     * rpacket_title : 红包
     * rpacket_desc : ww
     * expire_day : 6
     */

    public String is_recieve;
    public String date;
    public String rpacket_price;
    public String rpacket_limit;
    public String rpacket_title;
    public String rpacket_desc;
    public String expire_day;
    /**
     * watch_time is the only int here. is_recieve is a string where "1" means not claimable and
     * "0" claimable, so compare it as text.
     */
    public int watch_time;
}
