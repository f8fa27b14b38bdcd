/*
 * Goods record reused by the home page modules (flash sale, goods list, limit and tab list), the
 * rank list and the detail page's store recommendations. It holds display text, flags, stock,
 * promotion data and a list of price tiers. Several keys in the sample, such as country_name and
 * goods_salenum, have no field here.
 */
package com.solveza.cxy.bean;

import java.util.List;

public class HomeGoodsInfoBean {

    /**
     * goods_id : 7
     * goods_jingle : 整箱购买，花样百出~全程冷链，全水果，不触地~
     * country : 1
     * country_name : 国产
     * goods_storage : 100
     * store_id : 12
     * store_name : 3星级农产品批发市场
     * is_only_dlyp : 0
     * goods_state : 10
     * goods_praise_rate : 90
     * goods_promotion_price : 0.02
     * goods_promotion_type_price :
     * sg_icon : /data/upload/qiugou/2017/06/0.46774300 1496886070.png
     * sg_colour : #FF5A5E
     * goods_price : 1000.00
     * goods_salenum : 0
     * is_presell : 0
     * switch_presell : 0
     * is_video : 1
     * goods_type : 1
     * activity_status : 1
     * goods_promotion_type : 0
     * goods_type_price :
     * goods_pricerange : [{"price":"1000.00","number":"1","unit":"箱","goods_type_price":"1000.00|1|箱,","goods_type_discount_price":"","discount_price":""}]
     * goods_old_price :
     * goods_onsale_addtime : 1527604231
     * goods_number : 1*5
     * goods_unit_name : 箱、1000.00、1,
     * goods_flag_arr : ["买赠","限还折扣","限量促销","秒杀","满减","预售","促销","拼团","独立配送","未售","骁勇"]
     * new_goods_flag_arr : [{"id":"4","marker_name":"省","img":"/data/upload/shop/store/goods/flag/456789.png","src_type":"0","src_value":""},{"id":"5","marker_name":"特产","img":"/data/upload/shop/store/goods/flag/g5.png","src_type":"0","src_value":""},{"id":"12","marker_name":"独立配送","img":"/data/upload/shop/store/goods/flag/g10.png","src_type":"0","src_value":""}]
     */

    public int goods_id;
    public String goods_jingle;
    public int country;
    public String goods_brand;
    public String goods_number;
    public int goods_storage;
    public String goods_image;
    public int store_id;

    public String store_name;
    public int is_only_dlyp;
    public int goods_state;
    public int goods_type;
    public int activity_status;
    /**
     * In the sample form, unit, price and number are joined with 、 and followed by a trailing
     * comma, as in 箱、1000.00、1,.
     */
    public String goods_unit_name;
    public String goods_name;
    public String store_zone;
    public String goods_grade;
    public String goods_flag_image;


    public String goods_praise_rate;
    /**
     * Promotion and old prices are strings, so an empty value stays empty rather than becoming
     * zero.
     */
    public String goods_promotion_price;
    public String goods_promotion_type_price;
    public String sg_icon;          //超前惠图标
    public String sg_colour;        //超前惠背景颜色
    public int goods_promotion_type;
    public String goods_old_price;
    public int goods_addtime;
    public String goods_image_url;
    public String video_src;


    public int is_video;
    public int is_presell;
    /**
     * Two forms of flags: goods_flag_arr is plain label strings, while new_goods_flag_arr is a
     * list of TagBean objects.
     */
    public List<TagBean> new_goods_flag_arr;

    public List<GoodsPricerangeBean> goods_pricerange;

    public List<String> goods_flag_arr;


    /**
     * One price tier with every value as text. In the sample, goods_type_price joins price, number
     * and unit with | and ends with a comma, and the sample's unit key has no field here.
     */
    public static class GoodsPricerangeBean {
        /**
         * price : 1000.00
         * number : 1
         * unit : 箱
         * goods_type_price : 1000.00|1|箱,
         * goods_type_discount_price :
         * discount_price :
         */

        public String price;
        public String number_range;

        public String goods_type_price;
        public String goods_type_discount_price;
        public String discount_price;
        public String number;
    }
}
