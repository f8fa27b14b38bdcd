/*
 * One goods category: its id, name and image.
 */
package com.solveza.cxy.bean;

public class GoodsClassBean {
    public String gb_image;
    public String gc_id;
    public String gc_name;
}
