package com.solveza.cxy.bean;

import java.util.List;

/**
 * Most numbers arrive as strings here, including goods_id, goods_type and is_presell. Compare them
 * against text such as "1", or parse them first.
 */
public class GoodsNewItemBean {

    /**
     * goods_id : 16874
     * goods_name : 宁夏黄柠檬 6个一份*1份
     * goods_jingle : 单买价:15.9元/份
     * country : 1
     * country_name : 国产
     * goods_brand : 10.0
     * goods_number : 6 个一份*1份
     * goods_storage : 10
     * video_src :
     * goods_state : 10
     * goods_praise_rate : 90
     * sg_icon : /data/upload/qiugou/2017/06/0.46774300 1496886070.png
     * sg_colour : #FF5A5E
     * is_presell : 0
     * is_video : 0
     * goods_type : 1
     * activity_status : 0
     * group : a_class
     * goods_promotion_type : 0
     * goods_unit_name : 份、16.90、1份,
     * goods_addtime : 1483026537
     * goods_pricerange : [{"number":"1","price":"16.90","discount_price":"12.90","goods_type_price":"份、16.90、1份","goods_type_discount_price":""}]
     */

    public String goods_id;         //商品ID
    public String store_id;         //店铺ID
    public String store_name;       //店铺名称
    public String goods_name;       //商品名称
    public String goods_jingle;     //商品广告词（包括兑赠的钱）
    public int country;             //产地ID
    public String goods_brand;      //品牌名称
    public String goods_number;     //商品规格数量
    public String goods_storage;    //商品库存
    public String goods_image;      //商品主图
    /**
     * Typed Object and empty in the sample; check the runtime type before use.
     */
    public Object video_src;        //商品视频
    public String goods_praise_rate;//商品好评率
    public List<GoodsPriceRangeBean> goods_pricerange; //商品价格组合
    public String sg_icon;          //超前惠图标
    public String sg_colour;        //超前惠背景颜色
    public String is_presell;       //是否预售 0否 1是
    public String goods_flag_image; //商品功能标记
    public String is_video;         //是否有视频 0否 1是
    public String goods_type;       //商品规格 1单品 0非单品
    public int activity_status;     //活动状态 0未开始 1进行中 2已结束
    /**
     * Holds grade codes such as a_class, the same values as the GRADE constants in GoodsInfoBean.
     */
    public String group;            //商品等级
    public String goods_promotion_type; //商品促销类型
    /**
     * The sample "份、16.90、1份," joins unit, price and count with 、 and ends with a trailing comma.
     */
    public String goods_unit_name;  //价格显示单位
    public String goods_addtime;    //商品上架时间




    /**
     * These are int constants, while goods_promotion_type and goods_type are strings in this
     * class, so parse before comparing.
     */
    public static final int PROMOTION_TYPE_NORMAL = 0; //普通商品
    public static final int PROMOTION_TYPE_TIME_LIMIT = 2; //限时折扣
    public static final int PROMOTION_TYPE_LIMIT_QUANTITY = 3; //限量折扣
    public static final int PROMOTION_TYPE_SECKILL = 4; //秒杀
    public static final int PROMOTION_TYPE_PROMOTION = 5; //促销

    public static final int ACTIVITY_STATE_WILL_BEGIN = 0; //活动未开始
    public static final int ACTIVITY_STATE_ING = 1;//活动进行中
    public static final int ACTIVITY_STATE_FINISH = 2;//活动已结束

    public static final int GOODS_TYPE_PIECE = 1;//单品

    /**
     * One price tier. The sample has price 16.90 against discount_price 12.90, and an empty string
     * where no discount applies.
     */
    public static class GoodsPriceRangeBean{
        /**
         * 商品价格组合
         */

        public String number;                     //购买数量（1份，1箱不包含两人套餐）
        public String price;                      //原价
        public String discount_price;             //折扣价（折扣价）
        public String goods_type_price;           //单品售卖（整件）价格（单品规格ID,原价,组合数量,商品售卖单位）
        public String goods_type_discount_price;  //单品售卖（整件）折扣价（折扣价）
        public String number_range;               //整件规格组合（1份，2份）

    }
}
