/*
 * Holds today's order detail, split into four parts: the delivery address, the overall totals, a
 * per-store list of orders, and delivery info at the top level. Each OrderBean carries its own
 * goods lines and a button-state object. Money values and counts are strings such as "8.00" or
 * "8", so totals must be parsed before any sum or comparison. The top-level total_amount is an
 * object, while the string total_amount fields live inside TotalAmountBean and OrderBean.
 */
package com.solveza.cxy.bean;

import java.util.List;

/**
 * 今日订单详情
 */
public class TodayOrderDetailNewBean {

    /**
     * address : 收货地址信息
     * delivery_date : 06:30-17:00
     * delivery_tip : 配送提示
     * list : 订单列表
     * logistics_type : 0
     * shipping_rule_url : 运费规则链接
     * total_amount : {"activity_discount_amount":"0.00","goods_amount":"8.00","goods_num":"8","pay_amount":"8","pd_amount":"0.00","predict_shipping_amount":"0.00","shipping_coupon_amount":"0","shipping_coupon_id":"0","order_amount":"8","total_amount":"8","pay_shipping_amount":"0.00","refund_shipping_amount":"0.00","refund_shipping_tip":"","rpt_amount":"0.00","box_amount":"0.00","order_volume":"0.8"}
     */

    public AddressBean address;
    public String delivery_date;
    public String delivery_tip;
    /**
     * An int, so it defaults to 0 when not set, which is also the value in the sample.
     */
    public int logistics_type;
    public String shipping_rule_url;
    /**
     * Not a number; the sum itself is TotalAmountBean.total_amount.
     */
    public TotalAmountBean total_amount;
    public List<OrderBean> list;

    /**
     * The recipient address. It holds both a combined coordinate string and a separate longitude
     * string, and a pickup-point contact that sits beside the normal recipient name and phone.
     */
    public static class AddressBean {
        /**
         * member_id :
         * address : 详细地址
         * address_dimension : 纬度,经度
         * address_longitude : 经度
         * community_reciver_name : 自提点收货人
         * community_reciver_phone : 自提点收货人电话
         * is_talls : 0
         * community_point_id : 0
         * dlyp_id : 9
         * true_name : 收货人姓名
         * shopname :
         * mob_phone : 收货人手机号
         */

        public String member_id;
        public String address;
        public String address_dimension;
        public String address_longitude;
        public String community_reciver_name;
        public String community_reciver_phone;
        /**
         * The three ints below read as 0 when not set, so 0 cannot be told apart from a missing
         * value.
         */
        public int is_talls;
        public int community_point_id;
        public int dlyp_id;
        public String true_name;
        public String shopname;
        public String mob_phone;
        /**
         * order_remark and delivery_date are not in the sample; they stay null unless the data
         * sets them.
         */
        public String order_remark;
        public String  delivery_date;

    }

    /**
     * All amounts are strings. In the sample, goods_amount "8.00" and total_amount "8" carry
     * different decimal formats, so compare them as parsed numbers, not as text.
     */
    public static class TotalAmountBean {
        /**
         * activity_discount_amount : 0.00
         * goods_amount : 8.00
         * goods_num : 8
         * pay_amount : 8
         * pd_amount : 0.00
         * predict_shipping_amount : 0.00
         * shipping_coupon_amount : 0
         * shipping_coupon_id : 0
         * order_amount : 8
         * total_amount : 8
         * pay_shipping_amount : 0.00
         * refund_shipping_amount : 0.00
         * refund_shipping_tip :
         * rpt_amount : 0.00
         * box_amount : 0.00
         * order_volume : 0.8
         */

        public String activity_discount_amount;
        public String goods_amount;
        public String goods_num;
        public String pay_amount;
        public String pd_amount;
        public String predict_shipping_amount;
        public String shipping_coupon_amount;
        public String shipping_coupon_id;
        public String order_amount;
        public String total_amount;
        public String pay_shipping_amount;
        public String refund_shipping_amount;
        public String refund_shipping_tip;
        public String rpt_amount;
        public String box_amount;
        public String order_volume;
        /**
         * Not in the sample, so it may be null; guard it before parsing.
         */
        public String goods_original_amount;
    }

    /**
     * One store's order inside today's detail; goods_num and total_amount are strings per order,
     * such as "2".
     */
    public static class OrderBean {
        /**
         * button : {"if_cancel":false}
         * goods_num : 2
         * order_id : 116288629824
         * order_state_tip : 订单已完成
         * pay_id : 116288629748
         * store_id : 556
         * store_name : 门店名称
         * total_amount : 2
         * order_goods : 订单商品列表
         */

        public ButtonBean button;
        /**
         * Both this count and each goods line's goods_num are strings, so summing them needs a
         * parse.
         */
        public String goods_num;
        public String order_id;
        public String order_state_tip;
        public String pay_id;
        public String store_id;
        public String store_name;
        public String total_amount;
        public List<OrderGoodsBean> order_goods;

        /**
         * Holds flags for which buttons to show on the order.
         */
        public static class ButtonBean {
            /**
             * if_cancel : false
             */

            public Boolean if_cancel;
        }

        /**
         * One goods line of an order. It repeats order_id and store_id from its parent OrderBean.
         */
        public static class OrderGoodsBean {
            /**
             * goods_grade :
             * goods_id : 400006819081
             * goods_image : 180/6ec5cec8162a9b44e8e65fc3f7e23571.jpg
             * goods_name : 商品名称
             * goods_num : 1
             * goods_number : 1
             * goods_price : 1
             * order_id : 116288629824
             * store_id : 556
             * store_name : 门店名称
             */

            public String goods_grade;
            public String goods_id;
            public String goods_image;
            public String goods_name;
            /**
             * goods_num and goods_number both appear, with equal values in the sample.
             */
            public String goods_num;
            public String goods_number;
            public String goods_price;
            public String order_id;
            public String store_id;
            public String store_name;
            /**
             * A nested FruitBoxBean object; it stays null unless the data includes it.
             */
            public FruitBoxBean fruit_box;
        }
    }
}
