/*
 * One limited-offer entry: limit type and count as ints, start and end times as longs, the
 * promotion price as text and the full goods record.
 */
package com.solveza.cxy.bean;

public class HomeLimitBean {
    public String homepage_module_id;
    public String homepage_template_id;
    public String goods_id;
    public String goods_describe;
    public String goods_name;
    public String goods_image;
    public int limit_type;
    public String promotion_price;
    public int limit_count;
    public long start_time;
    public long end_time;
    public String sort;
    public String id_limit;
    public String limit_id;
    public String create_time;

    public HomeGoodsInfoBean goods_info;
}
