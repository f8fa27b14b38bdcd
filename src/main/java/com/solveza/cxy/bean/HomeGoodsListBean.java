/*
 * One home page goods list entry: sort order, flag and image, plus the full goods record.
 */
package com.solveza.cxy.bean;

public class HomeGoodsListBean {
    public String goods_list_id;
    public String homepage_template_id;
    public String homepage_module_id;
    public String goods_id;
    public String sort;
    public String goods_flag;
    public String goods_image;
    public String create_time;

    public HomeGoodsInfoBean goods_info;
}
