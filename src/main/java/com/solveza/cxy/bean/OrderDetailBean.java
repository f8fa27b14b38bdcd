package com.solveza.cxy.bean;

import java.util.List;

/**
 * Detail of one order group. Amounts are strings, and order_state uses the same 10/20/30/40 codes
 * as ItemShopOrderBean.
 */
public class OrderDetailBean {

    /**
     * address : {"address_longitude":113.0,"address_dimension":23.0,"address":"示例省示例市示例区示例街道示例商铺"}
     * button_group : {"if_cancel":true}
     * order_state_tip : 还剩50:50自动关闭订单
     * create_time : 1631264545
     * dialog_tips : 订单一旦取消无法恢复
     * customer_service_phone : null
     * logistics_type : 0
     * sale_title : 售货电话
     * order_state : 10
     * order_state_label : 待付款
     * need_pay_amount : 20.00
     * pay_sn : 202109101009050330
     * payment_code : aliAppPay
     * order_cancel_time : 0
     */

    public AddressBean address;                     // 商品地址
    public ButtonGroupBean button_group;            // 底部按钮
    public String order_state_tip;                  // 状态提示
    public String create_time;                      // 创建时间
    public String dialog_tips;                      // 对话Tips
    public String customer_service_phone;           // 电话
    public int logistics_type;                      // 物流类型 0 配送， 1 自提
    public String sale_phone;                          // 售货电话
    public int order_state;                         // 订单状态 10：待付款 20: 待发货 30：待收货 40：已完成
    public String order_state_label;                // 状态标签 getStateLabel 个字段除了待支付与其他Bean中order_state_name 个字段一致
    public String need_pay_amount;                  // 支付费用
    public String pay_sn;                           // 支付 SN
    public String payment_code;                     // 支付方式 aliAppPay、wechatPay
    /**
     * A long, 0 in the sample. 0 is also the value when the key is absent.
     */
    public long order_cancel_time;                  // 订单取消时间

    public String pay_time;                            // 支付时间

    public OrderGroupBean order_group;              // 订单简单内容（商铺，商品，价格）

    /**
     * Boolean wrappers, not primitives. A key missing from the JSON leaves null, and using it
     * directly in an if statement throws NullPointerException. Test with Boolean.TRUE.equals(...).
     */
    public static class ButtonGroupBean {
        public Boolean if_cancel;                   // 取消订单
        public Boolean if_payment;                  // 支付方式
        public Boolean if_receive;                  // 收货
        public Boolean if_delete;                   // 删除订单
        public Boolean if_evaluation;               // 是否评论
        public Boolean if_buy_again;                // 再次购买
    }

    public static class AddressBean {
        /**
         * Primitive doubles default to 0.0 when absent. That is also a real coordinate, so absence
         * cannot be told apart from a point at 0,0.
         */
        public double address_longitude;            // 商铺经度
        public double address_dimension;            // 商铺纬度
        public String address;                      // 商铺名字
        public String address_name;                 // 商铺地址
        public String logistics_type_lable;         // 物流 Label
        public String reciver_name;                 // 收货人名字
        public String reciver_phone;                // 收货人电话
    }


    public static class OrderGroupBean {
        /**
         * Compared as a string: "3" is cold chain, "4" the other groups.
         */
        public String group_type;                   // 是否为冷链 4 其他 3 冷链
        public String goods_original_total;         // 商品总价
        public String pay_amount;                   // 商品支付费用
        public String goods_num;                    // 商品数量
        public String goods_amount;                 // 商品总价
        public String shipping_amount;              // 运费
        public String rpt_amount;                   // 红包优惠
        public String pd_amount;                    // 余额支付
        public String box_amount;                   // 冷链周期费
        public String shipping_coupon_amount;       // 运费券优惠
        public String goods_discount_amount;        // 商品优惠
        public String order_remark;                 // 订单备注
        public String delivery_date_tips;           // 预计送达
        public ShippingData shipping_data;          // 运费信息
        public List<OrderListBean> order_list;      // 商铺信息

        public static class OrderListBean {
            public String order_id;                 // 订单 Id
            public String order_sn;                 // 订单 SN
            public String store_id;                 // 商铺 Id
            public String store_name;               // 商铺名字
            public ButtonBean button;               // 底部按钮
            public List<GoodsListBean> goods_list;  // 商品信息

            /**
             * The same null rule as in ButtonGroupBean applies to these Boolean flags.
             */
            public static class ButtonBean {
                public Boolean if_cancel;           // 是否取消
                public Boolean if_evaluation;       // 是否评论
                public Boolean if_buy_again;        // 再次购买
            }

            public static class GoodsListBean {

                public String goods_grade;
                /**
                 * An int here, while goods ids elsewhere in this package are strings.
                 */
                public int goods_id;
                public String goods_image;
                public String goods_name;
                public String goods_num;
                public String goods_number;
                /**
                 * A Double wrapper, so it is null when absent.
                 */
                public Double goods_original_price;
                public String goods_price;
                public String goods_volume;
                public FruitBoxBean fruit_box;          // 水果礼盒

            }
        }
    }


}
