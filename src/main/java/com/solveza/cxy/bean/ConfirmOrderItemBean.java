/*
 * Holds one delivery group on the order confirmation: arrival label, batch, warehouse, volume
 * totals, shipping coupon choice and list, delivery date options, presale send date, and the
 * stores with their goods. Each ShopBean groups one store's totals, freight and goods. Each
 * GoodsListBean carries a goods snapshot plus int flags for the pickup and delivery options. Most
 * amounts, counts and ids are strings; a few flags, ids and the type are ints.
 */
package com.solveza.cxy.bean;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderItemBean {

    /**
     * send_date_lable : 2020年5月22日期前到货
     * delivery_batch : 2
     */

    public String send_date_lable;
    public String delivery_batch;
    /**
     * One entry per store in this delivery group.
     */
    public List<ShopBean> list;
    /**
     * shipping_coupon_price : 2.00
     * shipping_coupon_max_price : 50
     */
    public int shipping_coupon_id;
    public String shipping_coupon_price;

    public String shipping_coupon_max_price;
    public String shipping_coupon_max_price_notice;
    /**
     * Delivery date choices, each a date with a label and its submit and delivery time slots.
     */
    public List<DeliveryTimeBean> send_date_arr;

    /**
     * warehouse_id : 1
     * all_total_volume : 0
     */

    public String warehouse_id;
    public String all_total_volume;
    public String current_total_volume;
    public String type_goods_total;
    public String store_box_amount_total;
    public int type;
    public ArrayList<ShipCouponBean> shipping_coupon_list;
    public String delivery_date;
    public String predict_shipping_amount;

    ///////////////////////////////预售字段////////////////////
    public String send_month;
    public String send_day;

    /**
     * One store's slice of the group: totals, volume, freight, presale and offline markers, and
     * goods list. The totals are text, while activity_id, is_presell, is_offline and is_freight
     * are ints.
     */
    public static class ShopBean {
        /**
         * store_id : 1
         * goods_volume : 1.5
         * store_goods_total : 40
         * store_order_total : 40
         * delivery_date :
         * store_zone : 民族区/南宁市/广西壮族自治区
         * activity_id : 0
         * is_presell : 0
         * warehouse_id : 1
         * store_unpre_goods_total : 40
         * freight : 0.00
         * is_offline : 0
         * config_shipping_amount   预估运费
         */

        public String store_goods_total;
        public String store_order_total;
        public String store_name;
        public String delivery_date;
        public String goods_volume;
        public int activity_id;
        public int is_presell;
        public String freight;
        public int is_offline;
        public int is_freight;
        public String config_shipping_amount;
        public String store_id;
        public String store_zone;
        public String warehouse_id;
        public String store_unpre_goods_total;
        public List<GoodsListBean> goods_list;
        /**
         * A goods line whose snapshot fields are nearly all text, with ints for goods_type,
         * promotion type and the option flags.
         */
        public static class GoodsListBean {
            /**
             * goods_id : 02000004
             * goods_commonid : 4935
             * goods_price : 8.0000
             * promotion_activity_id : 0
             * gc_id : 4322
             * goods_image : board_f1%2FT1igCXXdlbXXcRLCWK_180609.jpg
             * goods_num : 5
             * goods_volume : 0
             * goods_type : 0
             * goods_spec :
             * goods_storage : 999999
             * goods_storage_alarm : 5
             * presell_deliverdate : 0
             * is_presell : 0
             * goods_serial :
             * goods_unit : 0
             * goods_unit_name :
             * goods_unit_num : 1
             * goods_volume_label : 0
             * goods_volume_total_label : 0
             * goods_netweight : 0.00
             * goods_number : 99999999
             * goods_type_price : 0.0000
             * storage_state : true     订单生成时数量<库存量 true : false
             * store_id : 1
             * goods_promotion_type : 0
             * goods_verify : 1
             * goods_promotion_price : 10.00
             * goods_type_trueprice : 633.50         配送端商品详情专用字段（可无视）
             * goods_promotion_starttime : 0  限时折扣开始时间
             * goods_promotion_endtime : 0    限时折扣结束时间
             */
            public int goods_id;
            public String goods_name;
            public String goods_price;
            public String goods_promotion_price;
            public String promotion_activity_id;
            public String gc_id;
            public String goods_image;
            public String goods_num;
            public String goods_volume;
            public String goods_spec;
            public String goods_storage;
            public String goods_storage_alarm;
            public String goods_serial;
            public String goods_unit_num;
            public String goods_volume_total_label;
            public String goods_netweight;
            public String goods_number;
            public String goods_type_price;
            public String store_id;
            public String store_name;
            public String store_flag;
            public String goods_commonid;
            public String brand_name;
            public String goods_grade;
            public String goods_unit_name;
            public String goods_volume_label;
            public String presell_deliverdate;
            public String goods_unit;
            public String goods_type_trueprice;
            public String plateid_top;
            public String plateid_bottom;
            public String goods_custom;
            public String unfreight_start_time;
            public String unfreight_end_time;
            public String goods_attr;
            public String goods_body;
            public String goods_jingle;
            public String goods_pricerange;
            public String goods_verify;
            public String goods_promotion_starttime;
            public String goods_promotion_endtime;

            public int goods_type;
            public int goods_promotion_type;
            /**
             * is_only_dlyp starts at 0 like any unset int, but is_dlyp, is_community,
             * is_store_dlyp and is_logistics start at 1. Unless something sets them, those four
             * read as 1.
             */
            public int is_only_dlyp;    // 0-否, 1-是
            public int is_dlyp = 1;         // 是否显示门店自提
            public int is_community = 1;    // 0-否, 1-是
            public int is_store_dlyp = 1;   // 0-否, 1-是
            public int is_presell;
            public int is_logistics = 1;
            /**
             * storage_state, goods_state and presell_state are booleans and read false when unset.
             */
            public boolean storage_state;
            public boolean goods_state;
            public boolean presell_state;

            /**
             * The fruit box object and fruit_box_id are separate fields, and nothing here keeps
             * them in step.
             */
            public FruitBoxBean fruit_box;
            public int fruit_box_id;
        }
    }
}
