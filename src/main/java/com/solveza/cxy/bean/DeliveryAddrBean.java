/*
 * Holds one delivery address in one of several forms, a personal address, a store pickup point or
 * a community point, with contact, region, coordinates, distance and daily threshold data. It
 * implements Serializable. Four fields accept either of two JSON key names through Gson alternate
 * names, so this one class can read both key sets.
 */
package com.solveza.cxy.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DeliveryAddrBean implements Serializable {

    public int address_id;
    public String province;
    public String city;
    public String area;
    public String detail_address;
    public boolean isCheck = false;
    public String is_default;
    public String is_del;
    public String address_state; //0/1-审核中/2-审核通过/3-审核失败
    public int community_point_id;
    public String member_id;
    public String true_name; // 联系人
    public String mob_phone;  // 联系电话
    /**
     * Filled from either dlyp_address_name or address, whichever key is present; Gson writes it
     * back out as dlyp_address_name.
     */
    @SerializedName(value = "dlyp_address_name", alternate = "address")
    public String address;
    public String tel_phone;
    public String is_last_order;

    public String city_id;
    public String area_id;
    public String dlyp_address;
    public int dlyp_id;
    public String address_name; //地址名
    public String delivery_time;
    public String shopname;
    public String store_name;
    public String distance;
    public String shop_wave;
    public String store_area;
    public String sug_address;
    public String store_address;
    public String community_address; //收货人名字
    public String community_address_name;
    public String community_point_reciver_phone; //收货人电话
    public String community_point_reciver_name;   //社区地址名
    /**
     * Coordinates and area follow the same rule: either the dlyp_ key or the plain key fills the
     * field, and output uses the dlyp_ name.
     */
    @SerializedName(value = "dlyp_dimension", alternate = "address_dimension")
    public String address_dimension;
    @SerializedName(value = "dlyp_longitude", alternate = "address_longitude")
    public String address_longitude;
    @SerializedName(value = "dlyp_area_info", alternate = "area_info")
    public String area_info;

    /**
     * is_today_address and enough are ints, while enough_data and daily_purchase_amount are text.
     */
    public int is_today_address;   // 是否是当日达地址
    public String enough_data;  // 当日单额达标数据值
    public String is_initialize;   //是否是默认地址
    public String daily_purchase_amount;

    public String latest_delivery_time;
    public int enough;  // 达标数额
    public int community_count;
    public int is_talls; // 是否有集货仓商品(1:有,0:没有)
}
