package com.solveza.cxy.bean;

import java.util.List;

/**
 * One refund record. Amounts and counts are strings.
 */
public class RefundOrderBean {

    /**
     * store_name : 示例商铺            // 商铺名称
     * add_time : 1604455353               // 退款加点时间
     * refund_amount : 220.00          // 金额
     * order_sn : 202011040942330220
     * highlight : 0
     * goods_num : 10
     * state_str : 待处理
     * order_goods_list : [{"goods_name":"四川安岳柠檬10斤大果6个","goods_id":"204","diff_goods_weight":"10斤/件","goods_image":"1595224872892.jpg","goods_weight":"10斤/件"}]
     * refund_id : 3                               // 退款 Id
     * refund_sn : 202011041020030228.
     */

    public String refund_amount;                                                  //退款总额
    public String add_time;                                                          // 退货时间
    public String store_name;
    /**
     * An int flag, 0 in the sample and also when absent.
     */
    public int highlight;
    public String order_sn;
    public String goods_num;
    public String state_str;
    /**
     * Null when the key is absent. Each entry carries both goods_weight and diff_goods_weight,
     * which are equal in the sample.
     */
    public List<RefundGoodsBean> order_goods_list;
    public String refund_id;
    public String refund_sn;
    /**
     * goods_num and goods_number are separate fields. Only those present in the response get
     * filled.
     */
    public static class RefundGoodsBean {
        /**
         * goods_name : 四川安岳柠檬10斤大果6个
         * goods_id : 204
         * diff_goods_weight : 10斤/件
         * goods_image : 1595224872892.jpg
         * goods_weight : 10斤
         */

        public String goods_name;
        public String goods_id;
        public String diff_goods_weight;
        public String goods_image;
        public String goods_weight;
        public String goods_number;
        public String goods_unit_name;
        public String goods_num;
    }
}
