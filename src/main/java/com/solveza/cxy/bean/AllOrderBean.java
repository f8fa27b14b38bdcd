/*
 * Holds one order as a flat record: ids, store, warehouse and buyer details, state codes, time
 * values, money amounts, and delivery and payment data. It nests the order's goods lines, each
 * with a full goods snapshot, and a group of boolean flags for the actions the order offers. Money
 * is kept as decimal text, times and states as ints, and order_volume as a double, so callers
 * parse amounts before doing any arithmetic.
 */
package com.solveza.cxy.bean;

import java.util.List;

public class AllOrderBean {

    public int order_id;
    public String order_sn;
    public int store_id;
    public String store_name;
    public String store_zone;
    public int warehouse_id;
    public String warehouse_name;
    public int buyer_id;
    public String buyer_name;
    public String buyer_dname;
    public String buyer_email;
    public String buyer_phone;
    public String buyer_mobile;
    /**
     * Time fields here are plain ints. This class applies no unit or format to them, so any
     * conversion to a date is up to the caller.
     */
    public int add_time;
    public int payment_time;
    public int finnshed_time;
    public int delay_time;
    /**
     * Amounts such as goods_amount and order_amount are strings, so they must be parsed to
     * decimals before comparing or summing. Compared as text, "9.00" sorts after "10.00".
     */
    public String goods_amount;
    public String order_amount;
    public String refund_amount;
    public int order_type;
    public int order_from;
    public String shipping_code;
    public int order_state;
    public int refund_state;
    public int lock_state;
    public int delete_state;
    public String payment_code;
    public String refund_goods_amount;
    public String order_change_amount;
    public String order_change_shipping_fee;
    public int pay_sn_channle;
    public String trade_no;
    public int evaluation_state;
    public int eval_refund_state;
    public int evaluation_again_state;
    public int delivery_state;
    public String pay_sn;
    public int logistics_type;
    public int chain_id;
    public int chain_code;
    public int address_id;
    public String refund_shipping_amount;
    public String shipping_fee;
    /**
     * One entry per goods line. Each line repeats order_id and buyer_id and carries its own
     * goods_info snapshot.
     */
    public List<OrderGoodsBean> order_goods;
    public String pay_sn1;
    public double order_volume;
    public String predict_delivery_time;
    public int goods_num;
    public String order_state_name;
    /**
     * Action flags for this order.
     */
    public BottonGroupBean botton_group;
    public String delivery_date;
    public int dlyp_id;
    public String pd_amount;
    public String rcb_amount;
    public int offline_pay_method;
    public int offline_pay_settime;//线下支付结束时间
    public String rpt_amount;
    public int delivery_batch;
    public int api_pay_time;
    public int is_intercept;
    public int delivery_time;

    /**
     * Every flag is a primitive boolean, so a flag that is never set reads as false rather than
     * null, unlike the Boolean flags in the item-list button group.
     */
    public static class BottonGroupBean {
        public boolean if_cancel;
        public boolean if_delete;
        public boolean if_evaluation;
        public boolean if_payment;
        public boolean if_return_rturn;
        public boolean if_receive;
        public boolean if_refund_cancel;
        public boolean if_evaluation_again;
    }

    /**
     * One purchased goods line. Its prices and amounts are decimal text and its quantity is an
     * int; goods_num here counts this line only, while the outer bean has its own goods_num.
     */
    public static class OrderGoodsBean {
        public int rec_id;
        public int order_id;
        public int goods_id;
        public String goods_name;
        public String goods_price;
        public String goods_pay_price;
        public int goods_num;
        public int gc_id;
        public int buyer_id;
        public int promotions_id;
        public int commis_rate;
        public int store_id;
        public String goods_spec;
        public String goods_image;
        public String goods_pay_amount;
        public String goods_shipping_amount;
        public String goods_change_amount;
        public int goods_out_num;
        public int examine_state;
        /**
         * Typed as Object, so it holds whatever value shape is supplied. Callers must check its
         * runtime type before casting.
         */
        public Object goods_contractid;
        public String goods_type;
        public String goods_type_price;

        public int presell_deliverdate;
        public String jin_commis_amount;
        /**
         * Snapshot of the goods record for this line, with its own prices, stock and presale data,
         * kept apart from the line's paid amounts.
         */
        public GoodsInfoBean goods_info;

        /**
         * Goods data carried inside an order line. The sample above lists keys for reference, but
         * only the fields declared below are stored, and they mix ints, booleans and decimal text.
         */
        public static class GoodsInfoBean {
            /**
             * goods_id : 03000748
             * goods_commonid : 5926
             * goods_name : 进口车厘子（大果）JJ级
             * goods_jingle : 进口车厘子（大果）JJ级,
             * gc_id : 4323
             * store_id : 1
             * brand_name : 无
             * goods_price : 79.00
             * goods_promotion_price : 79.00
             * goods_promotion_type : 0
             * promotion_activity_id : 0
             * goods_marketprice : 79.00
             * goods_serial :
             * goods_storage_alarm : 10
             * goods_spec : {"1":"600","2":"400","3":"200","4":"特级"}
             * goods_attr : {"2":"果形：椭圆形,果实横径：30-32MM"}
             * goods_image : board_f1%2FT1%2FimagesvmUXXI1N8I1RCvBVdK_085047.jpg
             * goods_body : None
             * goods_state : true
             * goods_verify : 1
             * goods_addtime : 1586150895
             * goods_edittime : 1586242004
             * areaid_1 : 22
             * areaid_2 : 28
             * color_id : 42
             * transport_id : 0
             * goods_freight : 0.00
             * goods_vat : 0
             * goods_commend : 0
             * goods_stcids : ,0,
             * evaluation_good_star : 5
             * evaluation_count : 0
             * is_virtual : 0
             * virtual_indate : 0
             * virtual_limit : 0
             * virtual_invalid_refund : 1
             * is_fcode : 0
             * is_presell : 0
             * presell_deliverdate : 0
             * is_have_gift : 0
             * is_chain : 0
             * have_gift : 0
             * is_own_shop : 1
             * is_book : 0
             * is_appoint : 0
             * is_second_hand : 0
             * is_reward : 0
             * is_resale : 0
             * resale_day : 0
             * grouporseckill : 0
             * is_lock : 0
             * is_independent : 0
             * goods_type : 0
             * is_custom : 0
             * goods_custom :
             * goods_showtype : 0
             * goods_foreign_id : 0
             * state : 1
             * goods_storage : 100
             * goods_discount : 0.00
             * goods_price_tag : 0.00
             * goods_us_price : 0.00
             * goods_publish_price : 0.00
             * freight_type : 0
             * goods_length : 0
             * goods_width : 0
             * goods_height : 0
             * goods_unit_num : 2
             * goods_unit : 6
             * goods_unit_show : 两斤
             * goods_netweight : 0.500
             * goods_pricerange : [{"quantity":10,"price":450},{"quantity":5,"price":400}]
             * presell_state : false
             * storage_state : false
             * goods_type_state : 0
             * goods_pay_amount : 0
             * goods_number : 100
             */

            public int goods_id;
            public int goods_commonid;
            public String goods_name;
            public String goods_jingle;
            public int gc_id;
            public int store_id;
            public String store_name;
            public String brand_name;
            public String goods_price;
            public String goods_promotion_price;
            public int goods_promotion_type;
            public int promotion_activity_id;
            public String goods_serial;
            public int goods_storage_alarm;
            /**
             * Kept as raw text. The sample shows JSON object text keyed by number strings, so
             * reading single entries means parsing it first.
             */
            public String goods_spec;
            public String goods_attr;
            public String goods_image;
            public String goods_body;
            /**
             * goods_state is a boolean while goods_verify is an int code, so the two are checked
             * in different ways.
             */
            public boolean goods_state;
            public int goods_verify;
            public int goods_storage;
            /**
             * Also raw text. Per the sample it holds a JSON array of quantity and price pairs,
             * which must be parsed before any entry can be read.
             */
            public String goods_pricerange;
            public String store_flag;

            public int plateid_top;
            public int plateid_bottom;
            public String goods_volume;         // 商品体积
            public String goods_netweight;      // 商品净重
            public String goods_volume_label;
            public String goods_volume_total_label;
            public boolean presell_state;       // 预售开关
            /**
             * The int is_presell and the boolean presell_state are separate fields, and this class
             * does not keep them in step.
             */
            public int is_presell;           // 是否预售：0否;1是
            public int presell_deliverdate;     // 预售发货时间
            public boolean storage_state;       // 库存开关
            public String goods_type_trueprice; // 普通订单：无；分期订单：商品显示价格+分享出去的份数*4
            public String goods_type_price;     // 普通订单：无；分期订单：预付金额 + 分期金额
            public int goods_pay_amount;      // 实付金额
            public String goods_number;         //商品编号
            public String goods_custom;   //商品定制文案
            public int goods_num;   // 商品数量
            public int goods_promotion_starttime;   // 限时折扣开始时间
            public int goods_promotion_endtime;     // 限时折扣结束时间
            public String goods_unit_name;                  // 单位名称
            public int goods_unit;                          // 单位ID
            public String store_zone;                       // 店铺省市区
            public int goods_type;                          // 商品类型
            public int unfreight_start_time;
            public int unfreight_end_time;
            public int goods_unit_num;
        }

    }
}
