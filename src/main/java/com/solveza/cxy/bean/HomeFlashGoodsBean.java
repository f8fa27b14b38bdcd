/*
 * One flash sale entry: the activity price and per-user limit as strings, plus the full goods
 * record in goods_info.
 */
package com.solveza.cxy.bean;

public class HomeFlashGoodsBean {
    public String seckill_id;
    public String homepage_template_id;
    public String homepage_module_id;
    public String goods_id;
    public String goods_name;
    public String goods_image;
    public String activity_price;
    public String limit_user_num;
    public String sort;
    public String create_time;

    public HomeGoodsInfoBean goods_info;
}
