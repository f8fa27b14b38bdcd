/*
 * Core record of one goods item on its detail page: names, stock, limits, grade, promotion type
 * and times, presale data, fruit box and extra attributes. Constants give the known values for
 * goods_grade, goods_promotion_type, activityState and goods_type. PricerangeItem describes one
 * price tier. ActivityDescItem describes one promotion entry, and its activity_type doubles as its
 * list view type.
 */
package com.solveza.cxy.bean;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class GoodsInfoBean {

    /**
     * Declared as Object, so its runtime shape is whatever was assigned; PricerangeItem is not the
     * declared type of any field here.
     */
    public Object goods_pricerange;
    public String goods_grade;
    public int goods_id;
    public String goods_name;
    public String goods_jingle;
    public int country;
    public String goods_number;
    public int goods_limit_num ;
    public int goods_storage;
    public int goods_salenum;
    public String show_goods_salenum;
    public int user_goods_limit_num;
    public int activity_user_buy_limit_num;
    public int activity_left_buy_num;
    public String goods_image;
    public String goods_body;
    public String quotation;
    public int limit_count;
    public int goods_type;//1为单品  2为整件
    public String goods_unit_name;//价格组合后的单位
    public int goods_promotion_type;
    public List<ActivityDescItem> activity_desc; //活动列表
    public long goods_promotion_starttime;
    public int goods_state;//商品是否失效  0下架 10正常
    public String goods_packing_spec;
    public FruitBoxBean fruit_box;
    public String fruit_box_tips;
    public int fruit_box_id;
    public String goods_producingname;
    public List<GoodsParamsBean> ext_attribute;
    public long presell_end_time;
    public String presell_deliverdate;
    public String goods_unit_spec;
    public String market_period;
    public String presell_deliverdate_str;
    public String presell_deliverdate_date;
    public int minnum;
    public boolean state; //拼团商品状态
    public int activityState;//活动倒计时用的
    public long goods_promotion_endtime;
    public String goods_sizing; //商品规格分量
    public List<BulletChatBean> bullet_chat; //买家信息列表
    public int is_presell;
    public String goods_brand; //品牌名称

    /**
     * goods_grade uses one of two scales: special, first, second and third class, or A, B and C
     * with unclass for ungraded goods.
     */
    public static final String GRADE_SPECIAL = "special_class"; //特级
    public static final String GRADE_FIRST = "first_class"; //一级品
    public static final String GRADE_SECOND = "second_class"; //二级品
    public static final String GRADE_THIRD = "third_class"; //三级品

    public static final String GRADE_A = "a_class"; //A级
    public static final String GRADE_B = "b_class"; //B级
    public static final String GRADE_C = "c_class"; //C级
    public static final String GRADE_UN = "unclass"; //未定级


    /**
     * No constant is declared for promotion type 1.
     */
    public static final int PROMOTION_TYPE_NORMAL = 0; //普通商品
    public static final int PROMOTION_TYPE_TIME_LIMIT = 2; //限时折扣
    public static final int PROMOTION_TYPE_LIMIT_QUANTITY = 3; //限量折扣
    public static final int PROMOTION_TYPE_SECKILL = 4; //秒杀
    public static final int PROMOTION_TYPE_PROMOTION = 5; //促销

    /**
     * These states are declared alongside activityState here and in PricerangeItem; nothing in
     * this class sets them.
     */
    public static final int ACTIVITY_STATE_WILL_BEGIN = 0; //活动未开始
    public static final int ACTIVITY_STATE_ING = 1;//活动进行中
    public static final int ACTIVITY_STATE_FINISH = 2;//活动已结束

    /**
     * Matches goods_type 1 (single item); whole-case goods use 2, which has no constant.
     */
    public static final int GOODS_TYPE_PIECE = 1;//单品

    public static class BulletChatBean{

        public String member_avatar;
        public String nickname;
        public String member_name;
        public String user_phone;
        public String user_id;

    }

    /**
     * One price tier: unit and number describe the bundle, several price strings cover the
     * original, discounted and display forms, and flags record the activity state and whether a
     * discount exists.
     */
    public static class PricerangeItem{

        /**
         * unit : 份
         * number : 1
         * price : 788.00
         */

        public String unit;
        public int number;

        public String originPrice;
        public String price;
        public String goods_type_price;
        public String discount_price; //团购满份下独立配送的价格
        public String goods_type_discount_price; //实际购买价格
        public String number_range;

        public String showPrice;
        public String aboutPrice;

        public int activityState;
        public boolean isActivityStart;

        public boolean hasDiscountPrice; //是否有折扣
        public String goods_unit;

        public int goods_type; //单品类型 1.单品 0 非单品


        //服务端没有返回任何商品价格时, 取该默认
        public static final String ZERO = "0";


    }

    /**
     * An inner class, so an instance needs an enclosing GoodsInfoBean. getItemType returns
     * activity_type, so PROMOTION 1, MONEY_OFF 2 and FREE_GIFT 3 each select a different view
     * type.
     */
    public class ActivityDescItem implements MultiItemEntity {
        public static final int PROMOTION = 1;
        public static final int MONEY_OFF = 2;
        public static final int FREE_GIFT = 3;

        public String activity_name;
        public List<String> activity_desc;
        public int activity_type;
        public String activity_url;

        @Override
        public int getItemType() {
            return activity_type;
        }
    }
}
