/*
 * A fruit box record; price, counts and times are all strings that callers parse before doing
 * arithmetic.
 */
package com.solveza.cxy.bean;

public class FruitBoxBean {
    public String fruit_box_id;
    public String fruit_box_name;
    public String fruit_box_desc;
    public String fruit_box_image;
    public String fruit_box_price;
    public String can_box_count;
    public String can_box_amount;
    public String create_time;
    public String update_time;
}
