/*
 * Holds one flash-sale activity item: its timing, prices, stock, purchase limits, subscription and
 * push flags, media and sell-through. Prices, limits and stock are strings, while start_time and
 * end_time are longs kept beside their string date forms.
 */
package com.solveza.cxy.bean;

public class ActivityGoods {
    /**
     * The phase codes are 1, 2 and 3. seckillState is a plain int, so nothing here limits it to
     * these values or moves it from one to the next.
     */
    public static final int SECKILL_STATE_WILL_BEGIN = 1;
    public static final int SECKILL_STATE_SECKILLING = 2;
    public static final int SECKILL_STATE_FINISH = 3;
    public int seckillState;
    public String unit;         // 商品单位
    public String limitnum;     // 限购数量
    public String storage;      // 剩余数量
    public String goods_id;     // 商品id
    public long end_time;       // 活动结束时间
    public long start_time;     // 活动开始时间
    public String original_price;   // 原集客价格
    public String activity_price;   // 活动价格
    public String goods_data_id;    // 活动id
    public String is_push;      // 1：通知过；2：未通知过
    public String img;              // 图片
    public boolean is_sub;          // false：未添加，true：已添加
    public String seckillName;      // 活动名称
    public String limit_user_num;   // 每人限购多少件
    public String video_src;        // 视频地址
    public String goods_jingle;         // 商品简述
    public String goods_name;           // 商品名称
    public String subTime;              // 订阅时间
    public String start_date;           // 开始时间
    public String end_date;             // 结束时间
    public String sell_percent;         // 已售多少%
    public String delayed_date;         // 延期的时间
}
