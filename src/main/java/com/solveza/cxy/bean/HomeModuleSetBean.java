/*
 * Module settings: an image, a jump target, and flash sale start and end times.
 */
package com.solveza.cxy.bean;

public class HomeModuleSetBean {
    public String image;
    public String src_type;
    public String src_value;
    public long seckill_endtime;
    public String src_text;
    public long seckill_starttime;
}
