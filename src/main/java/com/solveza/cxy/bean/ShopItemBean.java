package com.solveza.cxy.bean;

import java.util.List;

/**
 * Store entry. Percentages such as 89.0 arrive as strings. goods_list elements are untyped Objects
 * and must be cast before use.
 */
public class ShopItemBean {

    /**
     *
     * 店铺id    store_id
     * 店铺名称		    store_name
     */

    /**
     * store_state : 1
     * sg_colour : #ffffff
     * goods_rebuy_percent : 89.0
     * goods_quality_percent : 99.0
     * grade_name : 铜牌店铺
     * recommend_goods_ids :
     * store_description :
     * sg_sort : 0
     * sg_icon : https://shop.example/shop/common/default_cat.png
     * onsale_goods_num : 0
     * goods_list : []
     * grade_id : 10
     * store_id : 0
     * store_name : 示例商铺
     */

    public String store_state;
    public String sg_colour;
    public String goods_rebuy_percent;
    public String goods_quality_percent;
    public String grade_name;
    public String recommend_goods_ids;
    public String store_description;
    public String sg_sort;
    public String sg_icon;
    public String onsale_goods_num;
    public List<Object> goods_list;
    public String grade_id;
    public String store_id;
    public String store_name;

}
