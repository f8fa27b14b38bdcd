/*
 * One home page channel entry: its name, image, sort order and jump target.
 */
package com.solveza.cxy.bean;

public class HomeChannelBean {

    /**
     * channel_nav_id : ae7c8ca78f475cad3ef3717d353cf808
     * image : 24274977172229717.png
     * homepage_module_id : 3
     * sort : 0
     * create_time : 1563439338
     * src_type : 1
     * src_value : {"nav_type":1,"src_type":1}
     * homepage_template_id : 1
     */

    public String channel_nav_id;
    public String nav_name;
    public String image;
    public String homepage_module_id;
    public String sort;
    public String create_time;
    public String src_type;
    /**
     * Kept as a String, although the sample value is an object with nav_type and src_type.
     */
    public String src_value;
    public String homepage_template_id;
}
