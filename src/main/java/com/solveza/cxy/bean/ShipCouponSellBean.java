package com.solveza.cxy.bean;

/**
 * 运费券［列表中的被销售列表］
 */

public class ShipCouponSellBean {

    /**
     * coupon_template_price : 1.00
     * city_id : 44
     * coupon_storage : 298
     * valid_day : 0
     * coupon_num : 0
     * expire_date : 2020-08-26 00:00:00
     * shipping_coupon_desc : 运费券 北京  安徽
     * shipping_coupon_name : 运费券1
     * coupon_end_time : 1598371199
     * coupon_state : 1
     * shipping_coupon_template_id : 8
     * sell_price : 1.00
     * coupon_start_time : 1598457600
     * is_color_tips : 1
     * per_limit_num : 0
     * coupon_price : 100
     * create_time : 2020-08-26
     * per_limit_day : 每天限购3张
     */

    public String coupon_template_price;                // 运费券抵金额
    /**
     * Money fields here are strings. Parse them before comparing sell_price with coupon_price.
     */
    public String city_id;                              // 城市 Id
    public String coupon_storage;                       // 运费券剩余数量
    /**
     * valid_day and coupon_num read as 0 when absent, the same as a real zero.
     */
    public int valid_day;                               // 持有后生效天数
    public int coupon_num;                              // 持有数量
    public String expire_date;                          // 失效日期
    public String shipping_coupon_desc;                 // 适用地区
    public String shipping_coupon_name;                 // 运费券名字
    /**
     * Ten-digit seconds timestamps in the sample, held in longs.
     */
    public long coupon_end_time;                        // 活动结束时间
    public int coupon_state;                            // 运费券是否可用 1 可用 0 不可用（没有库存）
    public String shipping_coupon_template_id;          // 运费券 Id
    public String sell_price;                           // 运费券售价
    public long coupon_start_time;                      // 活动开始时间
    public int is_color_tips;                           // 红色 Tips 显示
    public int per_limit_num;                           // 活动限购
    public String coupon_price;                         // 运费券可以抵扣的具体金额
    public String create_time;                          // 运费券创建时间
    /**
     * Display text such as 每天限购3张, not a number.
     */
    public String per_limit_day;                        // 活动限购时间
}
