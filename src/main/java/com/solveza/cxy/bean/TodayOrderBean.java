/*
 * Holds an order ready for today's delivery: recipient, address and delivery slot details, a list
 * of ordered goods, and an optional full-gift item. Amounts and ids are kept as strings just as
 * they arrive, so any arithmetic must parse them first. Only logistics_type is numeric.
 */
package com.solveza.cxy.bean;

import java.util.List;

public class TodayOrderBean {

    /**
     * pay_amount : 1
     * address_id : 5
     * true_name : 收货人姓名
     * mob_phone : 收货人手机号
     * area_id : 12438
     * community_point_id : 4
     * delivery_batch : 3
     * delivery_date : 01:30-02:30
     * predict_delivery_time : 11月5日 01:30-02:30
     * shopname : 店铺名称
     * buyer_id : 37
     * warehouse_id : 1
     * order_goods : 订单商品列表
     */

    public String pay_amount;
    public String address_id;
    public String true_name;
    public String mob_phone;
    public String area_id;
    public String community_point_id;
    public String delivery_batch;
    public String delivery_date;
    public String predict_delivery_time;
    public String shopname;
    public String buyer_id;
    public String warehouse_id;
    /**
     * Not listed in the sample above; it stays null unless the data supplies it.
     */
    public String order_tips;
    /**
     * An int, so it reads as 0 when the data does not set it.
     */
    public int logistics_type;
    public String  presell_deliverdate;
    /**
     * A single gift object here, whereas ValidOrderBean holds a list of the same shape.
     */
    public FullGiftGoodsInfo fullgift_order_good;
    public List<OrderGoodsBean> order_goods;

    public static class FullGiftGoodsInfo {
        public String goods_id;
        public String full_gift_limit;
        public String goods_name;
        public String goods_num;
        public String goods_image;
        public String unit_name;
    }


    /**
     * One ordered goods line; goods_num is a string such as "1", not a number.
     */
    public static class OrderGoodsBean {
        /**
         * goods_id : 400040750053
         * goods_image : 175/0c302f84bance766d72bd81d9b93a24789173.jpg
         * goods_name : 牛肉香肠
         * goods_num : 1
         * presell_deliverdate : 0
         * order_id : 115719770340
         */

        public String goods_id;
        public String goods_image;
        public String goods_name;
        public String goods_num;
        public String presell_deliverdate;
        public String order_id;
    }
}
