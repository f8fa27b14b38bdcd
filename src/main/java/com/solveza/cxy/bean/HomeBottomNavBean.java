/*
 * One bottom navigation entry with separate images for its unchecked and checked states.
 */
package com.solveza.cxy.bean;

public class HomeBottomNavBean {
    public String id;
    public String homepage_template_id;
    public String img_nocheck;
    public String img_check;
    public String platform;
    public String create_time;
    public String update_time;
}
