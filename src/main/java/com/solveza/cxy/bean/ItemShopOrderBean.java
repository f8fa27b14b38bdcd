package com.solveza.cxy.bean;

import java.util.List;

/**
 * Order row as sent by the server. Money fields are strings, so totals must be parsed before any
 * arithmetic. Int fields stay 0 when their key is absent.
 */
public class ItemShopOrderBean {

    /**
     * address_id :
     * delivery_time :
     * order_from : 2
     * buyer_name : 收货人
     * trade_no :
     * order_id : 160
     * order_state : 10
     * lock_state : 0
     * logistics_type : 0
     * buyer_id : 90
     * order_type : 1
     * warehouse_id : 4
     * finnshed_time :
     * goods_amount : 0.01
     * rpt_amount : 0
     * add_time : 1607668320
     * chain_code :
     * shipping_code :
     * store_id : 33
     * order_sn : 202012111905200090
     * pd_amount : 0
     * refund_shipping_amount : 0.00
     * buyer_phone : 1xxxxxxxxxx
     * refund_goods_amount : 0.01
     * delay_time : 0
     * pay_sn : 202012111905200090
     * pay_sn_channle:""
     * buyer_email :
     * chain_id : 0
     * order_amount : 0.01
     * goods_num : 1
     * evaluation_again_state : 0
     * warehouse_name : 活动区
     * refund_amount : 0.01
     * dlyp_id : 33
     * is_intercept : 0
     * buyer_dname : 示例用户
     * order_state_name : 待支付
     * shipping_fee : 0
     * refund_state : 2
     * evaluation_state : 0
     * order_change_shipping_fee : 0
     * eval_refund_state : 0
     * buyer_mobile :
     * order_change_amount : 0
     * finnshed_time:""
     * payment_code : aliAppPay
     * store_name : 示例商铺
     * payment_time:""
     * api_pay_time:""
     * delivery_date : 1607638327
     * pay_sn1 : 202012111905200090
     * botton_group : {"if_evaluation":false,"if_return_rturn":false,"if_delete":false,"if_evaluation_again":false,"if_receive":false,"if_refund_cancel":false,"if_payment":false,"if_cancel":true}
     * goods_list : [{"buyer_id":"90","gc_id":"31","goods_name":"自贡餐餐无忧儿童趣味燃面5包装","goods_info":"喜欢你也不要错过你","goods_num":"1","jin_commis_amount":"0","goods_pay_amount":"0.01","store_id":"33","rec_id":"156","evaluation_time":"1607687965","order_id":"160","promotions_id":"1311","goods_out_num":"0","goods_type":"1","goods_image":"1607317052104.jpg","discount":"0.00","goods_price":0.01,"goods_change_amount":"0","goods_contractid":"0","goods_type_price":"0.01","commis_rate":"0","examine_state":"0","goods_pay_price":"0.01","presell_deliverdate":"0","goods_shipping_amount":"0.00","goods_id":"48","goods_spec":[],"goods_name":"自贡餐餐无忧儿童趣味燃面5包装","goods_type_discount_price":"0.00"}]
     * delivery_state : 1
     * pay_sn_channle:""
     * delete_state : 0
     */

    public String address_id;                           // 这是收货地址ID  不是一个有用的字段
    public String delivery_time;                        // 发货时间
    public String delivery_date;                        // 送达日期（戳）
    public String buyer_phone;                          // 买家手机号
    public int order_from;                              // 订单来源
    public String trade_no;                             // 微信支付交易号
    public String order_state_name;                     // 订单状态文字描述：待付款，待发货
    public String finnshed_time;
    public String payment_time;                         // 微信支付成功时间
    public String delay_time;                           // 订单延迟时间
    public String buyer_name;                           // 收货人姓名
    public String order_id;                             // 订单ＩＤ
    /**
     * Compared as an int. order_state_name carries the matching text, for example 10 with 待支付 in
     * the sample.
     */
    public int order_state;                             // 订单状态   10-待付款   20-待发货    30-待收货   40-已完成
    public int lock_state;                              // 锁定状态
    public int logistics_type;                          // 配送方式    0=>同城配送    1=>到店自提
    public String pay_sn_channle;
    public String pay_sn1;                           // 支付ＳＮ
    public String buyer_id;                             // 买家ＩＤ
    public int order_type;                               // 订单类型
    public String payment_code;                         // 支付方式   aliAppPay=>支付宝支付   wxwapPay=>微信支付
    public String warehouse_id;                         // 仓库的ID
    /**
     * In the sample, goods_amount 0.01 plus shipping_fee 0 gives order_amount 0.01.
     */
    public String goods_amount;                         // 商品总价格（无运费）
    public String rpt_amount;
    /**
     * Ten-digit seconds timestamp in the sample (1607668320). Multiply by 1000 before building a
     * java.util.Date.
     */
    public String add_time;                             // 订单添加时间（戳）
    public String chain_code;
    public String shipping_code;
    public String store_id;                             // 商铺ID
    public String store_name;                           // 商铺名称
    public String order_sn;                             // 订单SN
    public String pd_amount;                            // 还钱钱包支付金额
    public String rcb_amount;
    public String refund_shipping_amount;               // 退款运费总计
    /**
     * The sample adds up: refund_goods_amount 0.01 plus refund_shipping_amount 0.00 gives
     * refund_amount 0.01.
     */
    public String refund_amount;                        // 退款总额（商品价格＋运费）
    public String refund_goods_amount;                  // 退款产品总价
    /**
     * pay_sn and pay_sn1 hold the same value in the sample. trade_no is a separate field.
     */
    public String pay_sn;                               // 支付ＳＮ  与微信支付 交易号不为一个对象
    public String buyer_email;
    public String chain_id;
    public String order_amount;                         // 订单总价（格商品价格＋运费）
    public String goods_num;                            // 商品数目
    public int evaluation_again_state;                  // 是否可以追评  0=不可以  1=可以（只要评论过一次，此状态改为1）
    public String warehouse_name;                       // 仓库名称
    public String dlyp_id;
    public int is_intercept;                            // 是否拦截状态
    public String buyer_dname;                          // 买家昵称
    public String shipping_fee;                         // 运费
    /**
     * refund_state and eval_refund_state use separate code sets. A 10 in eval_refund_state is not
     * a refund_state value.
     */
    public int refund_state;                            // 退款状态 0 => 没有退款，可以进行退款，  1 => 不可以退款，没有退货商品  2 => 可以退款
    public int evaluation_state;                        // 评论状态 0 => 没有评论， 1 =》 评论过一次
    public String order_change_shipping_fee;
    public int eval_refund_state;                       // 10 => 可以退货 其余为正常
    public int delivery_state;                          // 发货状态  1=》已发货   2 => 未发货
    public String buyer_mobile;                         // 买家手机号
    public String order_change_amount;
    public String api_pay_time;
    public int offline_pay_method;
    public int delete_state;                            // 是否删除   0=>正常   1=>删除
    /**
     * Null when the response has no botton_group object. Inside it, every flag defaults to false,
     * so a missing key reads as the action being unavailable.
     */
    public BottonGroupBean botton_group;                // 底部按钮群组
    public String offline_pay_settime;

    /**
     * Null, not empty, when the key is missing, so check it before iterating.
     */
    public List<OrderGoodsListBean> order_goods_list;   // 商品详情 List

    /**
     * One boolean per bottom action. A key missing from the JSON leaves its flag false.
     */
    public static class BottonGroupBean {
        /**
         * if_evaluation : false            /是否评论
         * if_return_rturn : false          // 是否退货
         * if_delete : false                // 是否删除
         * if_evaluation_again : false      // 是否追评
         * if_receive : false               // 是否收货
         * if_refund_cancel : false         // 是否退款
         * if_payment : false               // 是否支付
         * if_cancel : true                 //是否取消
         */

        public boolean if_evaluation;
        public boolean if_return_rturn;
        public boolean if_delete;
        public boolean if_evaluation_again;
        public boolean if_receive;
        public boolean if_refund_cancel;
        public boolean if_payment;
        public boolean if_cancel;
    }

    /**
     * One purchased line item. Values such as goods_price and goods_num are kept as strings, even
     * though the sample sends goods_price as a number.
     */
    public static class OrderGoodsListBean {
        /**
         * buyer_id : 90
         * gc_id : 31
         * goods_name : 自贡餐餐无忧儿童趣味燃面5包装
         * goods_info : 喜欢你也不要错过你
         * goods_num : 1
         * jin_commis_amount : 0
         * goods_pay_amount : 0.01
         * store_id : 33
         * rec_id : 156
         * evaluation_time : 1607687965
         * order_id : 160
         * promotions_id : 1311
         * goods_out_num : 0
         * goods_type : 1
         * goods_image : 1607317052104.jpg
         * discount : 0.00
         * goods_price : 0.01
         * goods_change_amount : 0
         * goods_contractid : 0
         * goods_type_price : 0.01
         * commis_rate : 0
         * examine_state : 0
         * goods_pay_price : 0.01
         * presell_deliverdate : 0
         * goods_shipping_amount : 0.00
         * goods_id : 48
         * goods_spec : []
         * goods_type_discount_price : 0.00
         */

        public String buyer_id;                     // 买家ＩＤ
        public String gc_id;
        public String goods_name;                   // 商品名字
        public String goods_info;                   // 商品详情
        public String goods_num;                    // 商品数目
        public String jin_commis_amount;
        public String goods_pay_amount;
        public String store_id;                     // 商铺ＩＤ
        public String rec_id;                       // Record ID
        public String order_id;                     // Order ID
        public String promotions_id;                // Promotion ID
        public String goods_out_num;
        public String goods_type;                   // 商品类型
        public String goods_image;                  // 商品图片
        public String goods_price;                  // 商品价格
        public String goods_change_amount;
        public String goods_contractid;
        public String goods_type_price;
        public String presell_deliverdate;
        public String goods_shipping_amount;
        public String goods_id;                     // 商品ＩＤ
        public String goods_pay_price;              // 最后支付价格
        public String goods_spec;
        /**
         * Ints, unlike the string fields around them, so they read as 0 when absent.
         */
        public int commis_rate;
        public int examine_state;
    }
}
