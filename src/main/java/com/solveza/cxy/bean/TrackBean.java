/*
 * One entry in the user's browsing history: the viewed goods, its category ids, its image and a
 * tiered price list. It also has an isCheck flag that is set only on the client. Every id and date
 * is a string, and goods_price reuses the price-range type of ShopGoodsBean.
 */
package com.solveza.cxy.bean;

import java.util.List;

/**
 * 我的足迹
 */
public class TrackBean {


    /**
     * gc_id_1 : 13
     * gc_id : 43,44
     * goods_id : 100010354681
     * gc_id_2 : 43
     * goods_name : 【会员日93折2】金龙鱼胡椒脆皮鱼拌料的拌料粉 98g
     * id : 37152
     * goods_image : 177/b8f91e1613173a3327417ef00865358c.jpg
     * member_id : 29
     * goods_price : [{"store_gc_id":"46","store_gc_name":"家庭厨房","goods_id":"100010354681","gc_id":"13,43,44","gc_name":"厨房调味,调味品,方便速食","range_name":"1件以上15.86","range_extend":"半价券158.60","range_price":"15.86"},{"store_gc_id":"46","store_gc_name":"家庭厨房","goods_id":"100010354681","gc_id":"13,43,44","gc_name":"厨房调味,调味品,方便速食","range_name":"2件以上27.72","range_extend":"半价券277.20","range_price":"27.72"},{"store_gc_id":"46","store_gc_name":"家庭厨房","goods_id":"100010354681","gc_id":"13,43,44","gc_name":"厨房调味,调味品,方便速食","range_name":"4件以上50.42","range_extend":"半价券504.20","range_price":"50.42"},{"store_gc_id":"46","store_gc_name":"家庭厨房","goods_id":"100010354681","gc_id":"13,43,44","gc_name":"厨房调味,调味品,方便速食","range_name":"5件以上58.08","range_extend":"半价券580.80","range_price":"58.08"},{"store_gc_id":"46","store_gc_name":"家庭厨房","goods_id":"100010354681","gc_id":"13,43,44","gc_name":"厨房调味,调味品,方便速食","range_name":"10件以上95.16","range_extend":"半价券951.60","range_price":"95.16"}]
     * gc_id_3 : 44
     * browsetime : 2019-09-19 15:11:48
     * time : 2019-09-19
     */

    public String gc_id_1;
    /**
     * Holds several category ids joined by commas, as "43,44" in the sample; split on the comma
     * before use.
     */
    public String gc_id;
    public String goods_id;
    public String gc_id_2;
    public String goods_name;
    public String id;
    public String goods_image;
    public String member_id;
    /**
     * browsetime has a date and a time, while time has only the date, which makes time usable for
     * grouping entries by day.
     */
    public String browsetime;
    public String time;
    public String gc_id_3;
    public String goods_grade;
    public String unit;
    /**
     * These five ints read as 0 when not set, so 0 cannot be told apart from a missing value.
     */
    public int activity_status;
    public int goods_promotion_type;
    public int goods_storage;
    public int goods_state;
    public int goods_type;
    /**
     * A list of price tiers. In the sample each tier has a range_name, a range_price and a
     * range_extend, and range_price rises with the quantity tier.
     */
    public List<ShopGoodsBean.GoodsPricerangeBean> goods_price;

    /**
     * Not part of the data; it starts false for each new entry and is flipped by the client.
     */
    public boolean isCheck = false;//用作全选标记

}
