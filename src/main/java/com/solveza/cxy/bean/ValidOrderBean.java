/*
 * Holds a validated order: amounts, delivery slot and recipient, a summary list of goods, and a
 * list of full-gift items. Amounts are strings such as "5" or "0.00", and only a few counters and
 * ids are ints, which default to 0 when not set. Its gift data is a list, unlike the single object
 * in TodayOrderBean.
 */
package com.solveza.cxy.bean;

import java.util.List;

public class ValidOrderBean {

    /**
     * order_amount : 5
     * order_tips :
     * order_goods : [{"goods_id":"400047813493","goods_name":"rio锐澳多口味鸡尾酒整箱330ml*8 预调微醺电音洋酒度酒精度度微醺女士畅饮","goods_image":"176/d96a50f1583061d3d7985309a0953540.jpg","goods_num":"1"},{"goods_id":"400049556930","goods_name":"消费积分产品9","goods_image":"179/5e867cebf0bf5805a5ca3c684a5aeeb8.jpg","goods_num":"1"},{"goods_id":"400049557434","goods_name":"消费积分产品10","goods_image":"179/5e867cebf0bf5805a5ca3c684a5aeeb8.jpg","goods_num":"1"},{"goods_id":"400049557438","goods_name":"消费积分产品12","goods_image":"179/5e867cebf0bf5805a5ca3c684a5aeeb8.jpg","goods_num":"1"},{"goods_id":"400049557432","goods_name":"消费积分产品7","goods_image":"179/5e867cebf0bf5805a5ca3c684a5aeeb8.jpg","goods_num":"1"}]
     * unpay_goods_num : 1
     * total_amount : 5
     * address_id : 0
     * delivery_date : 11:00-13:00
     * pay_shipping_amount : 0.00
     * predict_shipping_amount : 0.00
     * mob_phone :
     * shipping_coupon_amount : 0
     * true_name :
     * dlyp_id : 8
     * community_point_id : 0
     * delivery_batch : 1
     * shopname :
     * predict_delivery_time : 2019-12-30 11:00-13:00
     * order_volume : 0.16
     * buyer_id : 632
     * warehouse_id : 1
     */

    public String order_amount;
    public String order_tips;
    /**
     * An int count, 1 in the sample.
     */
    public int unpay_goods_num;
    public String total_amount;
    public String address_id;
    public String delivery_date;
    public String pay_shipping_amount;
    public String predict_shipping_amount;
    public String mob_phone;
    public String shipping_coupon_amount;
    public String true_name;
    /**
     * dlyp_id and community_point_id are ints here, although TodayOrderBean keeps
     * community_point_id as a string.
     */
    public int dlyp_id;
    public int community_point_id;
    public String delivery_batch;
    public String shopname;
    /**
     * Holds a date followed by a time range, such as "2019-12-30 11:00-13:00" in the sample.
     */
    public String predict_delivery_time;
    public String order_volume;
    public String buyer_id;
    public String warehouse_id;
    /**
     * Each entry carries only an id, name, image path and count, enough for a goods summary.
     */
    public List<GoodsImgBean> order_goods;
    /**
     * Not in the sample; it reads as 0 when not set.
     */
    public int order_type;
    public List<FullGiftGoodsInfo> fullgift_order_good;

    /**
     * Same field set as TodayOrderBean.FullGiftGoodsInfo but a separate class, so the two cannot
     * be assigned to each other.
     */
    public static class FullGiftGoodsInfo {
        public String goods_id;
        public String full_gift_limit;
        public String goods_name;
        public String goods_num;
        public String goods_image;
        public String unit_name;
    }

    /**
     * goods_image holds a relative path such as "176/....jpg" in the sample, not a full URL.
     */
    public static class GoodsImgBean {
        public String goods_num;
        public String goods_name;
        public String goods_id;
        public String goods_image;
    }
}
