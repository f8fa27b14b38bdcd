/*
 * Gathers everything a goods detail page shows into one object: the core GoodsInfoBean, images and
 * video, delivery options with their rule texts, evaluation counts and recent reviews, store data
 * and recommended goods, a quality assessment and an activity banner. Nested classes give each
 * sub-object its shape. They hold no logic, so the only rules are the types chosen for each field.
 * PresellTipBean and AloneDeliveryBean are declared here, but no field of GoodsDetailInfo uses
 * them.
 */
package com.solveza.cxy.bean;

import java.util.ArrayList;
import java.util.List;

public class GoodsDetailInfo {
    public AssessInfo goods_assess_info;
    public String goods_volume_str;
    public HotTagBean goods_hot_rank;
    /**
     * A list of image strings, while goods_image_share is a single string.
     */
    public ArrayList<String> goods_image;
    public DeliveryBean delivery_explain;
    public GoodsInfoBean goods_info;
    public List<GoodsParamBean> goods_params;
    public List<GoodsCommentBean> evaluate_list;
    public GoodsEvaluateInfoBean goods_evaluate_info;
    public StoreInfoBean store_info;
    /**
     * Recommended goods reuse the HomeGoodsInfoBean shape, so any change to that class affects
     * this list too.
     */
    public List<HomeGoodsInfoBean> store_recommend_goods;
    public ActGoodsScroll scroll_goods;
    public List<SpecBean> scroll_goods_spec;
    public int is_only_dlyp;
    public int server_time;
    public int is_alone_delivery;
    public String goods_image_share;
    public boolean is_favorate;
    public VideoInfo video_info;

    /**
     * Neither string constant is referenced in this class; compare them with equals, not ==.
     */
    public static final String LEVEL_SUPER = "0"; //超市
    public static final String LEVEL_CLASSA = "1"; //a代商（市代商）

    public static class HotTagBean{
        public String url;
        public String label;
    }

    /**
     * Name/value pairs for parameter rows.
     */
    public static class GoodsParamBean {
        public String name;
        public String value;
    }

    public static class SpecBean{

        public String name;
        public String value;

    }

    /**
     * Counts and percentages are separate ints, and nothing here derives one from the other; in
     * the sample, all 1215 equals bad 190 + good 1000 + normal 25.
     */
    public static class GoodsEvaluateInfoBean{
        /**
         * bad : 190
         * bad_percent : 1
         * good : 1000
         * good_percent : 98
         * normal : 25
         * normal_percent : 2
         * star_average : 4.20
         * good_star : 4
         * all : 1215
         */

        public int bad;
        public int bad_percent;
        public int good;
        public int good_percent;
        public int normal;
        public int normal_percent;
        /**
         * A String, so a value like 4.20 keeps its trailing zero for display.
         */
        public String star_average;
        public int good_star;
        public String img;
        public int all;
    }

    public static class GoodsCommentBean{
        public String geval_addtime;
        public String geval_frommembername;
        public String geval_content;
        public int geval_scores;
        public String geval_frommemberavatar;

    }

    /**
     * Five string flags, each with a rule field of the same prefix (delivery with delivery_rule,
     * and so on); keep the pairs aligned when adding a delivery mode.
     */
    public static class DeliveryBean {

        /**
         * alone_delivery : 1
         * delivery : 1
         * community : 1
         * presell : 1
         * dlyp : 1
         */

        public String alone_delivery;
        public String delivery;
        public String community;
        public String presell;
        public String dlyp;


       // 规则说明
        public CommonRuleBean alone_delivery_rule;
        public CommonRuleBean delivery_rule;
        public CommonRuleBean community_rule;
        public CommonRuleBean presell_rule;
        public CommonRuleBean dlyp_rule;
    }

    /**
     * Activity banner for scrolled goods: state as an int with its display name, finish_time as a
     * long, and a rule whose sample holds a title and a rule_list.
     */
    public static class ActGoodsScroll {

        /**
         * type : spike
         * title : 秒杀数量
         * state : 1
         * state_name : 活动中
         * finish_time : 1554453355
         * rule : {"title":"秒杀规则","rule_list":["活动中"]}
         */

        public String type;
        public String title;
        public int state;
        public String state_name;
        public long finish_time;
        public CommonRuleBean rule;
    }

    /**
     * Question-and-answer popup: a title and a list of name and description entries.
     */
    public static class PresellTipBean {
        /**
         * popup_title : 大家都在问
         * popup : [{"name":"什么是预售商品？","desc":"小更这么讲：预售商品指的是一种商品的销售方式，是指商家把即将上市或者刚刚上市的商品放在网上进行销售，毕竟生产厂家生产商品需要一定的时间。等大家付款后，商家统一发货，预售时间不同，发货时间也会有所不同。"},{"name":"为什么需要预售？","desc":"小更这么讲：为了让用户早日吃到新鲜当季的水果和蔬菜，农商直供商城和农商产地直供商城为商家和农民提供预售机制。当然，用户购买可以早于水果蔬菜的种植和生产，用户可以获得最优惠的价格~"}]
         */

        public String popup_title;
        public List<PresellTipItem> popup;

        public static class PresellTipItem {
            /**
             * name : 什么是预售商品？
             * desc : 小更这么讲：预售商品指的是一种商品的销售方式，是指商家把即将上市或者刚刚上市的商品放在网上进行销售，毕竟生产厂家生产商品需要一定的时间。等大家付款后，商家统一发货，预售时间不同，发货时间也会有所不同。
             */

            public String name;
            public String desc;
        }
    }

    /**
     * 独立配送
     */
    public static class AloneDeliveryBean{

        /**
         * describe : 订单由供应商直接配送到您选择的收件人地址
         * button : 服务说明
         * popup_title : 独立配送规则
         * popup : ["1.该商品订单由供应商直接配送到您选择的收件人地址","2.每个完整的独立配送订单只得一个独立配送运费","3.该独立配送订单中若既有独立配送商品也有普通配送商品，则普通配送商品按规则配送","4.订单付款后，请于供应商约定的发货时间内，通知供应商确认发货","5.如遇特殊情况订单需要退款或商品需要退货，与普通商品一致"]
         */

        public String describe;
        public String button;
        public String popup_title;
        public List<String> popup;
    }

    /**
     * Video address with its length and add time, all as strings.
     */
    public static class VideoInfo{
        public String video;
        public String video_length;
        public String video_add_time;
    }
    /**
     * Quality assessment in which each aspect has an int score and a text label (spec with
     * spec_detail, texture with texture_detail, and so on), plus the assessor and an optional
     * video.
     */
    public static class AssessInfo{

        /**
         * assess_time : 7-11月份
         * spec_detail : 特等
         * spec : 5
         * texture_detail : 脆
         * texture : 1
         * externality_detail : 美观无擦伤
         * externality : 5
         * cost_performance_detail : 实惠
         * cost_performance : 5
         * assess_user_info : {"user_id":"1","nickname":"孙悟空","user_avatar":"default_user_portrait.gif","user_avatar_url":"","intro":"","parent_user_id":"1","purchase_staff_id":"1","position_type":"1","level":"1","is_delete":"0","create_time":"1566228645","update_time":"1566228645","level_label":"普通采购员"}
         * video_time : 8分22秒
         */

        public String assess_time;
        public String spec_detail;
        public int spec;
        public String texture_detail;
        public int texture;
        public String externality_detail;
        public int externality;
        public String cost_performance_detail;
        public int cost_performance;
        public AssessUserInfoBean assess_user_info;
        public String video_url;
        public String video_time;
        public String video_cover;

        /**
         * Assessor profile; every field, ids and times included, is a String.
         */
        public static class AssessUserInfoBean {
            /**
             * user_id : 1
             * nickname : 孙悟空
             * user_avatar : default_user_portrait.gif
             * user_avatar_url :
             * intro :
             * parent_user_id : 1
             * purchase_staff_id : 1
             * position_type : 1
             * level : 1
             * is_delete : 0
             * create_time : 1566228645
             * update_time : 1566228645
             * level_label : 普通采购员
             */

            public String user_id;
            public String nickname;
            public String user_avatar;
            public String user_avatar_url;
            public String intro;
            public String parent_user_id;
            public String purchase_staff_id;
            public String position_type;
            public String level;
            public String is_delete;
            public String create_time;
            public String update_time;
            public String level_label;
        }
    }
}
