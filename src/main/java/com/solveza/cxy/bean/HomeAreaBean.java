package com.solveza.cxy.bean;

/**
 * One ad slot. src_value is a String even though the sample shows a JSON object, so it has to be
 * parsed separately.
 */
public class HomeAreaBean {

    /**
     * ad_id : 2
     * homepage_template_id : 2
     * area_id : 5
     * banner_id : 55a1502e5e072c7bb3f8005107de22c4
     * src_type : 1
     * src_value : {}
     * image : assets/images/api.js
     * sort : 1
     * describe : 广告描述
     * create_time : 1542016225
     */

    public String ad_id;
    public String homepage_template_id;
    public String homepage_module_id;
    public String area_id; //位置id，第几个位置
    public String banner_id; //广告id
    public String src_type; //跳转类型
    public String src_value; //跳转参数
    public String image; //图片
    public String sort;
    public String describe;
    public String create_time;
    public String src_text;
}
