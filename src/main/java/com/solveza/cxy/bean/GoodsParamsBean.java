/*
 * One extended attribute of a goods item: name, value and unit, with its ids and times as strings.
 */
package com.solveza.cxy.bean;

public class GoodsParamsBean {
    public String gc_ext_attribute_id; //拓展属性id
    public String goods_ext_attribute_id;//拓展属性商品id
    public String goods_id; //商品id
    public String attribute_name; //属性名称
    public String attribute_value; //内容
    public String unit; //单位
    public String create_time;
    public String update_time;
}
