/*
 * Carries a store's detail data and its goods-category tabs, and implements Parcelable so the
 * whole tree can be flattened into an Android Parcel and rebuilt. writeToParcel writes the fields
 * in a fixed order, and the Parcel constructor reads them back in that same order. The nested
 * ListTypeBean list is written and read through ListTypeBean's own writeToParcel and CREATOR, and
 * each of its goods lists goes through ShopGoodsBean.CREATOR. Any field added to one side must be
 * added to the other at the same position.
 */
package com.solveza.cxy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 门店地址
 */
public class StoreDetailBean implements Parcelable {

    /**
     * store_state : 1 门店是否开启 1开启 0关闭
     * store_share_bg_image : http://www.baidu.com
     * store_share_qrcode : 二维码
     * store_detail_url : 门店分享链接地址
     * store_id : 门店id
     * store_name : 门店名称
     * store_company_name : 公司名称
     * area_info : 所在地区
     * store_address : 详细地址
     * grade_id : 店铺等级id
     * sg_icon : 商品分类图标
     * sg_colour : 商品分类颜色
     * sg_name : 商品分类name
     * store_logo_image : 门店logo
     * store_avatar_image : 默认用户头像
     * store_time_text : 营业时间
     * goods_quality_percent : 品质等级 xx%
     * goods_rebuy_percent : 客户回购率 xx%
     * onsale_goods_num : 上架商品商品数量
     * is_favorite : 是否已收藏 1是 0否
     * list_type : 分类商品列表 (label, type, goods_list)
     */

    public int store_state;
    public String store_share_bg_image;
    public String store_share_qrcode;
    public String store_detail_url;
    public String store_id;
    public String store_name;
    public String store_company_name;
    public String area_info;
    public String store_address;
    public String grade_id;
    public String sg_icon;
    public String sg_colour;
    public String sg_name;
    public String store_logo_image;
    public String store_avatar_image;
    public String store_time_text;
    public String goods_quality_percent;
    public String goods_rebuy_percent;
    public String onsale_goods_num;
    public int is_favorite;
    /**
     * Declared as ArrayList rather than List, which matches the ArrayList that
     * Parcel.createTypedArrayList returns when the bean is rebuilt.
     */
    public ArrayList<ListTypeBean> list_type;

    /**
     * Leaves every int at 0 and every reference at null; writeToParcel accepts those nulls, and
     * writeTypedList stores a null list as a length of -1.
     */
    public StoreDetailBean() {
    }

    /**
     * Reads must follow writeToParcel exactly: an int, eighteen strings, an int, then the typed
     * list. If one read is reordered or skipped, every later field takes its neighbour's bytes,
     * for example the string meant for store_name would land in store_id.
     */
    public StoreDetailBean(Parcel in) {
        store_state = in.readInt();
        store_share_bg_image = in.readString();
        store_share_qrcode = in.readString();
        store_detail_url = in.readString();
        store_id = in.readString();
        store_name = in.readString();
        store_company_name = in.readString();
        area_info = in.readString();
        store_address = in.readString();
        grade_id = in.readString();
        sg_icon = in.readString();
        sg_colour = in.readString();
        sg_name = in.readString();
        store_logo_image = in.readString();
        store_avatar_image = in.readString();
        store_time_text = in.readString();
        goods_quality_percent = in.readString();
        goods_rebuy_percent = in.readString();
        onsale_goods_num = in.readString();
        is_favorite = in.readInt();
        // A list that was written as null comes back as null, and an empty list comes back empty,
        // so callers must still null-check list_type after unparcelling.
        list_type = in.createTypedArrayList(ListTypeBean.CREATOR);
    }

    /**
     * The Parcelable machinery looks up this static field to build instances; newArray only
     * allocates, and its slots stay null.
     */
    public static final Creator<StoreDetailBean> CREATOR = new Creator<StoreDetailBean>() {
        @Override
        public StoreDetailBean createFromParcel(Parcel in) {
            return new StoreDetailBean(in);
        }

        @Override
        public StoreDetailBean[] newArray(int size) {
            return new StoreDetailBean[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // store_state is written first as an int; its position must stay the same as the first
        // read in the Parcel constructor.
        dest.writeInt(store_state);
        dest.writeString(store_share_bg_image);
        dest.writeString(store_share_qrcode);
        dest.writeString(store_detail_url);
        dest.writeString(store_id);
        dest.writeString(store_name);
        dest.writeString(store_company_name);
        dest.writeString(area_info);
        dest.writeString(store_address);
        dest.writeString(grade_id);
        dest.writeString(sg_icon);
        dest.writeString(sg_colour);
        dest.writeString(sg_name);
        dest.writeString(store_logo_image);
        dest.writeString(store_avatar_image);
        dest.writeString(store_time_text);
        dest.writeString(goods_quality_percent);
        dest.writeString(goods_rebuy_percent);
        dest.writeString(onsale_goods_num);
        dest.writeInt(is_favorite);
        // Writes the list size, then each ListTypeBean through its own writeToParcel; a null list
        // is written as -1.
        dest.writeTypedList(list_type);
    }

    /**
     * One category tab of the store page. Its label, its type and its goods are parcelled with the
     * same write-then-read-in-order rule as the outer bean.
     */
    public static class ListTypeBean implements Parcelable {
        /**
         * Intended to be compared with the type field to tell the tabs apart; compare with equals,
         * not ==, because type is read from a parcel or filled from data.
         */
        public final static String TYPE_ALL="all";
        public final static String TYPE_RECOMMEND="commend";
        public final static String TYPE_NEW="new";
        /**
         * label : 全部
         * type : all
         * goods_list : 商品列表
         */

        public String label;
        public String type;
        /**
         * Typed as List, but after unparcelling it is the ArrayList made by createTypedArrayList,
         * or null if null was written.
         */
        public List<ShopGoodsBean> goods_list;

        /**
         * Reads label, then type, then goods_list, which mirrors the order in writeToParcel below.
         */
        public ListTypeBean(Parcel in) {
            label = in.readString();
            type = in.readString();
            goods_list = in.createTypedArrayList(ShopGoodsBean.CREATOR);
        }

        public static final Creator<ListTypeBean> CREATOR = new Creator<ListTypeBean>() {
            @Override
            public ListTypeBean createFromParcel(Parcel in) {
                return new ListTypeBean(in);
            }

            @Override
            public ListTypeBean[] newArray(int size) {
                return new ListTypeBean[size];
            }
        };

        public ListTypeBean() {

        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(label);
            dest.writeString(type);
            dest.writeTypedList(goods_list);
        }
    }
}
