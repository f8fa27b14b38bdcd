package com.solveza.cxy.bean;

import java.util.List;

/**
 * Plain JSON bean, not Parcelable like StoreDetailBean, so it cannot be passed through a Parcel as
 * is. Numbers and percentages come as text, for example goods_quality_percent "100.0%", so strip
 * the "%" before parsing.
 */
public class StoreInfoBean {


    /**
     * total_sale_num : 0
     * recommend_goods_ids : 0
     * store_id : 3
     * store_name : 前置仓运营
     * store_company_name : 前置仓运营
     * store_address : 前置仓运营具体地址
     * area_info : 省 市 区
     * grade_id : 银牌
     * grade_name : null
     * store_logo_image : 门店logo
     * store_avatar_image : 门店头像
     * store_zy : 店内经营:包装食品/酒水饮料/乳制品
     * store_time_text : 8:00-22:00
     * goods_quality_percent : 100.0%
     * goods_rebuy_percent : 100.0%
     * percent_list : ["食品","零食","酒水"]
     * goods_list : 推荐商品列表
     * sg_sort : 10
     * sg_icon : 分类图标
     * sg_colour : rgba(252,129,8,1)
     * sg_name : 分类名称
     * onsale_goods_num : 29896
     * store_state : 1
     */

    public String total_sale_num;
    public String recommend_goods_ids;
    public String store_id;
    public String store_name;
    public String store_company_name;
    public String store_address;
    public String area_info;
    public String grade_id;
    public String grade_name;
    public String store_logo_image;
    public String store_avatar_image;
    public String store_zy;
    public String store_time_text;
    public String goods_quality_percent;
    public String goods_rebuy_percent;
    public String sg_sort;
    public String sg_icon;
    /**
     * Holds a CSS style string such as "rgba(252,129,8,1)". Android's Color.parseColor does not
     * accept that form.
     */
    public String sg_colour;
    public String sg_name;
    public String onsale_goods_num;
    /**
     * 1 means the store is open and 0 closed, as in StoreDetailBean.
     */
    public int store_state;
    public List<String> percent_list;
    public List<GoodsListBean> goods_list;

    public static class GoodsListBean {
        /**
         * goods_id : 115593993791
         * goods_name : 农夫山泉 茶饮料 东方树叶西湖龙井25g*3瓶
         * goods_image : 商品图片
         * goods_jingle :
         * goods_price : 110.00
         * goods_unit : 件
         */

        public String goods_id;
        public String goods_name;
        public String goods_image;
        public String goods_jingle;
        public String goods_price;
        public String goods_unit;
    }
}
