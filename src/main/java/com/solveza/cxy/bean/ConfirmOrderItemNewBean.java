/*
 * Holds a confirmation group in a newer layout: shipping amounts and coupon data at the top, the
 * group summary and header tips in info, and the stores with their goods in list. Amounts are text
 * throughout; the coupon id, the coupon-usable flag and delivery_batch are ints. Each goods line
 * carries int flags for pickup, logistics and presale display.
 */
package com.solveza.cxy.bean;

import java.util.ArrayList;
import java.util.List;

public class ConfirmOrderItemNewBean {

    public String shipping_amount;   // 预估运费
    public String paid_shipping_amount; // 物流子单已支付运费
    public String shipping_pay_amount; // 物流子单待支付运费
    public String db_shipping_coupon_id; // 物流子单使用运费抵用券id

    public int shipping_coupon_id;
    public String shipping_coupon_max_price;
    public String shipping_coupon_max_price_notice;
    public List<ShopGroupBean> list; // 店铺商品列表

    /**
     * An int flag rather than a boolean, so callers compare it to a number.
     */
    public int canuse_shippingcoupon;
    public String today_total_shipping_amount;
    public ArrayList<ShipCouponBean> shipping_coupon_list;
    public String shipping_coupon_price;

    /**
     * Group-level summary: totals, warehouse, batch, date, volume, shipping data and the header
     * tips.
     */
    public GroupInfoBean info;

    public static class GroupInfoBean {
        public GroupHeaderBean tips; // 组header数据，包含几日达信息

        public String goods_group_type; // 商品分组类型
        public String store_box_amount_total;    // 物流子单已支付快递箱
        public String store_goods_original_total; // 物流子单商品原价
        public String store_goods_discount_total; // 物流子单商品优惠
        public String store_goods_total; // 物流子单商品实付
        public String pay_shipping_amount;// 物流子单待支付运费
        public String shipping_amount;   // 物流子单预估运费
        public String store_pay_amount;   // 物流子单订单实付金额

        public String warehouse_id;
        public int delivery_batch;
        public String delivery_date;
        public String store_goods_volume_total;
        public String store_goods_num;
        public String volume_unit;
        public ShippingData shipping_data;

        /**
         * 店铺组头部
         */
        public static class GroupHeaderBean {


            public String logistics_type_tip; // 配送方式（时令品配送方式部分包含风险提示）
            public String delivery_date_tip; // 配送信息（包含几日达信息）
            public String payment_tip;       // 支付方式（包含账户余额支付提现提示）
        }
    }

    /**
     * One store's subgroup: address data, box, discount, original and paid totals, presale and
     * collection flags, box count and sale channels, all as text.
     */
    public static class ShopGroupBean {
        public String store_id;
        public String store_name;
        public String store_zone;   // 店铺地址
        public String store_address;
        public String goods_volume;
        public String store_box_amount_total; // 子单包装箱金额
        public String store_goods_discount_total;        // 子单优惠合计
        public String store_goods_original_total;    // 商品原价合计
        public String store_goods_total; // 商品实付合计
        public String is_talls; // 是否有集货仓
        public String is_presell; // 是否有预售的商品
        public String presell_deliverdate; // 预售发货日期
        public String store_box_num; // 快递箱数量
        /**
         * A value such as "1,3" splits on the comma into the two entries "1" and "3".
         */
        public String sale_channels; // 店铺能同时选择的销售渠道,逗号分隔
        public String store_video_goods_total; // 视频可提前达商品总数
        public String activity_id; // 活动ID

        public List<GoodsListBean> goods_list; // 内部商品列表

        /**
         * A goods line with display prices as text and int flags for which pickup, logistics and
         * presale options are shown.
         */
        public static class GoodsListBean {
            public String goods_id;
            public String goods_name;
            public String goods_image;
            public String original_goods_price;           // 商品原价
            public String buy_goods_price;       // 商品实付
            public int goods_promotion_type;
            public String goods_number;
            public String goods_num;
            public String volume;

            public String goods_grade;
            public String fruit_box_name;
            public String fruit_box_price;


            public int is_logistics;    // 时令品 是 1 否 0
            public int is_dlyp;         // 是否显示门店自提
            public int is_store_dlyp;         // 是否显示门店自提
            public int is_community;         //是否显示社区自提
            /**
             * An explicit 0 is the same as Java's default, so both flags read 0 unless they are
             * set.
             */
            public int is_presell = 0;  //是否显示预售
            public int is_only_dlyp = 0; //是否显示仅门店自提
        }
    }
}
