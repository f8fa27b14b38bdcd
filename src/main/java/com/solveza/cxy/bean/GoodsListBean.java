/*
 * A goods item as shown in a list, with its prices grouped into four labelled slots.
 */
package com.solveza.cxy.bean;

public class GoodsListBean {

    /**
     * goods_id : 16
     * goods_name : 高冷之花澳大利亚蓝莓
     * goods_storage : 100
     * goods_number : 0.25kg
     * goods_unit_name : 盒、15.00、0.25kg,
     * goods_price_range : {"price":{"prefix":"","price":"15.0","unit":"份"},"advance_price":{},"underlined_price":{"prefix":"继续查看规格","price":"","unit":""},"about_price":{"prefix":"￥15.0元/份","price":"","unit":""}}
     * goods_state : 10
     * actual_sale_count : 0
     * goods_type : 1
     * goods_grade : first_class
     * activity_status : 0
     * goods_promotion_type : 0
     * is_only_dlyp : 0
     */

    public int goods_id;
    public String goods_name;
    public int goods_storage;
    public String goods_number;
    public String goods_unit_name;
    /**
     * Four price slots, each a GoodsPriceBean of prefix, price and unit text; in the sample,
     * advance_price is an empty object and underlined_price carries only a prefix.
     */
    public GoodsPriceCollectionBean goods_price_range;
    /**
     * The sample value is 10; GoodsInfoBean documents 0 as off the shelf and 10 as normal.
     */
    public int goods_state;
    public String goods_image;
    public String actual_sale_count;
    public String store_name;
    public int goods_type;
    public String goods_grade;
    public int activity_status;
    /**
     * A String here, unlike the int goods_promotion_type in GoodsInfoBean.
     */
    public String goods_promotion_type;
    public String goods_flag_image;
    public int is_only_dlyp;

    public static class GoodsPriceCollectionBean {
        /**
         * price : {"prefix":"","price":"15.0","unit":"份"}
         * advance_price : {}
         * underlined_price : {"prefix":"继续查看规格","price":"","unit":""}
         * about_price : {"prefix":"￥15.0元/份","price":"","unit":""}
         */

        public GoodsPriceBean price;
        public GoodsPriceBean advance_price;
        public GoodsPriceBean underlined_price;
        public GoodsPriceBean about_price;
    }

    /**
     * All three parts are strings, so the displayed price keeps the server's formatting, such as
     * 15.0.
     */
    public static class GoodsPriceBean {
        /**
         * prefix : 即将开始
         * price : 15.0
         * unit : 份
         */

        public String prefix;
        public String price;
        public String unit;
    }
}
