/*
 * One home page tab: name, description, sort order, the goods ids as one string and a list of
 * goods records.
 */
package com.solveza.cxy.bean;

import java.util.List;

public class HomeTabListBean {
    public String tab_id;
    public String homepage_module_id;
    public String homepage_template_id;
    public String tab_name;
    public String tab_desc;
    public String sort;
    public String create_time;

    public String goods_ids;
    public List<HomeGoodsInfoBean> goods_info_arr;
}
