package com.solveza.cxy.bean;

import java.util.List;

public class AllOrderItemBean {
    public String goods_amount;        // 订单
    public String logistics_type_lable;   // 配送方式（例如：商家配送，它显示在200==待配送处）
    public String order_state_label;         // 订单状态
    public String order_state_tip;    // 订单状态提示（例如：待配送状态下，显示（已下单 距离发货 23:20:12,已提交给商家，商家正在配货中...））
    public int goods_num;              // 商品数量（商品列表上面，例如：共 1 件商品）
    public long order_cancel_time;              // 倒计时，剩余取消时间
    public String order_time;             // 下单时间
    public String delivery_date_tip;   // 几日达提示（订单列表上面，例如：5日达）
    public String pay_sn;            // 支付单号
    public String tall_order_state_tip;              // 分期订单用的，仅分期订单有值，普通订单不显示
    public String pay_id;         //  支付id

    /**
     * goods_list is null, not empty, when the payload omits it.
     */
    public List<GoodsSimpleBean> goods_list; // 商品列表数据
    public ButtonGroupBean button_group;    // 按钮组

    /**
     * These are boxed Boolean flags, so an omitted flag stays null rather than false. Unboxing a
     * null flag throws NullPointerException.
     */
    public static class ButtonGroupBean {
        public Boolean if_cancel;   // 取消订单
        public Boolean if_buy_again;   // 再次购买
        public Boolean if_evaluation;   // 评价
        public Boolean if_receive;   // 收货
        public Boolean if_delete;   // 删除订单
        public Boolean if_payment;   // 支付
    }
}
