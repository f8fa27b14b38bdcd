/*
 * One top label: its description, icon and sort order within a template module.
 */
package com.solveza.cxy.bean;

public class HomeLabelBean {
    public String top_tag_id;
    public String describe;
    public String icon;
    public String sort;
    public String create_time;
    public String homepage_template_id;
    public String homepage_module_id;
}
