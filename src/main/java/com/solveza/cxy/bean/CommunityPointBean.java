/*
 * Holds one community point: its id, source, warehouse, review state, area and address,
 * coordinates, distance and receiver contact. The details of the delivery day are nested in
 * delivery_day_arr.
 */
package com.solveza.cxy.bean;

public class CommunityPointBean {

    /**
     * community_point_id : 3
     * source : own_store
     * warehouse_id : 1
     * community_state : 1
     * area_id : 1843
     * city_id : 1735
     * community_state_arr : {"community_state":"审核成功","community_state_color":"#9BE33E","community_point_state_color":"#9BE33E"}
     * area_info : 安徽 安庆 宿松县
     * address_longitude : 116.152797
     * distance_m : 1
     * distance : 1m
     * is_initialize : 2
     * address_dimension : 30.181618
     */
    public int community_point_id;
    public String source;
    public String warehouse_id;
    public String community_address_name;
    public String community_state;
    public String area_id;
    public String city_id;
    public String area_info;
    public String address_longitude;
    /**
     * distance_m is the numeric int, while distance is ready display text; the sample pairs 1 with
     * "1m".
     */
    public int distance_m;
    public String distance;
    public String community_address;
    public String address_dimension;
    public String reciver_name;
    public String reciver_phone;
    public String delivery_day;
    /**
     * Display details for the delivery day: an icon name, weekday, date and shipping notice, all
     * text as supplied.
     */
    public DeliveryDayArrBean delivery_day_arr;

    public static class DeliveryDayArrBean {
        /**
         * icon : srm_icon_tomorrow_arrive
         * week : 星期三
         * delivery_date : 10-21
         * shipping_notice : 直送式：正常订单22：00前付款之后货物将于10月22温馨日22点后，配送至您的小区
         */

        public String icon;
        public String week;
        public String delivery_date;
        public String shipping_notice;
    }
}
