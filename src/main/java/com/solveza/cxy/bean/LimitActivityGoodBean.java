package com.solveza.cxy.bean;

/**
 *     时限性购买商品
 */
public class LimitActivityGoodBean {

    /**
     * end_date : 2020-11-11
     * start_date : 2020-10-11
     * activity_price : 200.00
     * goods_name : 生活超市之光车厘子（pc端）
     * original_price : 4.80
     * goods_data_id : 634
     * video_src : http://video.example/9363e05d5285890812764802169/v.f30.mp4
     * goods_id : 3244501
     * storage : 10
     * img : http://shop.example/modules/gallery/shop-modules/store_8/0/0/1602572042495.png
     * goods_jingle : 生活超市之光车厘子
     * unit : 公斤
     * limitnum : 50
     */

    public int is_push;                          // 是否推送商品 0不推送，1推送
    /**
     * Plain date strings in yyyy-MM-dd form in the sample. They are not timestamps.
     */
    public String end_date;                      // 结束时间
    public String goods_data_id;                 // 时限购买商品 Id
    public String start_date;                    // 开始时间
    public String activity_price;                // 活动价格
    public String goods_name;                    // 商品名字
    public String original_price;                // 原始价格
    /**
     * A boxed Long stays null when the key is absent, and unboxing it in arithmetic then throws
     * NullPointerException.
     */
    public Long start_time;                      // 活动开始时间戳
    public Long end_time;                        // 活动结束时间戳
    public String video_src;                     // 介绍视频
    public String goods_id;                      // 商品 Id
    public int storage;                          // 库存
    public String img;                           // 封面图片
    public String goods_jingle;                  // 商品广告词
    public String unit;                          // 单位
    /**
     * An int limit, while limit_user_num is a String that must be parsed before the two are
     * compared.
     */
    public int limitnum;                         // 活动可以购买数量
    public String limit_user_num;                // 用户在此活动已经购买的数量
    public String delayed_date;                  // 预售交货时间 24-02-2020 02:00
}
