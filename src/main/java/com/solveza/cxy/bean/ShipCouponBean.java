/*
 * Holds one shipping coupon from the server and makes it Parcelable. writeToParcel and the Parcel
 * constructor move the same nine fields in one fixed order, so the coupon can be passed between
 * Android components.
 */
package com.solveza.cxy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ShipCouponBean implements Parcelable {

    /**
     * shipping_coupon_id : 2
     * is_select : 0
     * shipping_coupon_template_name : 数据
     * coupon_price : 200.00
     * use_state : 1
     * end_time : 2020-09-18 00:00:00
     * use_state_label : 可使用
     * discount_price : 1.00
     */

    public int shipping_coupon_id;                      // 运费券 Id
    public int is_select;                               // 是否被选择
    public String shipping_coupon_template_name;        // 优惠券名
    public String coupon_price;                         // 优惠券价格
    public String discount_price;                       // 这张优惠券可以优惠的最大的金额
    public String end_time;                             // 结束时间
    public int use_state;                               // 使用状态
    public String use_state_label;                      // 使用状态描述
    public List<String> shipping_coupon_template_desc;  // 优惠券描述

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A Parcel carries no field
     * names, so swapping two reads of the same kind would silently mix values, for example
     * coupon_price and discount_price.
     */
    public ShipCouponBean(Parcel in) {
        shipping_coupon_id = in.readInt();
        is_select = in.readInt();
        shipping_coupon_template_name = in.readString();
        coupon_price = in.readString();
        discount_price = in.readString();
        end_time = in.readString();
        use_state = in.readInt();
        use_state_label = in.readString();
        // createStringArrayList returns null when a null list was written, so
        // shipping_coupon_template_desc can still be null after the round trip.
        shipping_coupon_template_desc = in.createStringArrayList();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(shipping_coupon_id);
        dest.writeInt(is_select);
        dest.writeString(shipping_coupon_template_name);
        dest.writeString(coupon_price);
        dest.writeString(discount_price);
        dest.writeString(end_time);
        dest.writeInt(use_state);
        dest.writeString(use_state_label);
        dest.writeStringList(shipping_coupon_template_desc);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the coupon from a Parcel through this public static field named CREATOR;
     * newArray only allocates an array of nulls.
     */
    public static final Creator<ShipCouponBean> CREATOR = new Creator<ShipCouponBean>() {
        @Override
        public ShipCouponBean createFromParcel(Parcel in) {
            return new ShipCouponBean(in);
        }

        @Override
        public ShipCouponBean[] newArray(int size) {
            return new ShipCouponBean[size];
        }
    };
}
