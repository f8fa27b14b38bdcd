/*
 * Describes one goods item as the server sends it, with its price tiers, flag strings and tag
 * list, and makes it Parcelable so it can be passed between Android components. The Parcel
 * constructor and writeToParcel move all 28 fields in the same order. The two nested lists of
 * objects go through the CREATOR fields of GoodsPricerangeBean and TagBean. A field added here has
 * to be added to both methods at the same position, or every later read returns a wrong value.
 */
package com.solveza.cxy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class ShopGoodsBean implements Parcelable {

    /**
     * sg_icon : https://shop.example/shop/common/default_cat.png       分类 Logo
     * goods_name : 自贡餐餐无忧儿童趣味燃面
     * goods_number :     商品数量
     * goods_addtime :
     * country : 0
     * goods_unit_name : 个
     * store_name : 示例商铺
     * video_src :        介绍视频
     * is_video : 0            是否有视频
     * goods_flag_arr : ["12","13","14"]
     * goods_type : 2
     * goods_promotion_type : 0
     * sg_colour : #ffffff                 分类颜色
     * goods_flag_image :                  商品图标
     * activity_status : 1
     * goods_image : 1606907537985.jpg  加载网络图片需要 + baseUrl     商品主图
     * is_presell : 0                   是否是预售
     * goods_id : 3427791
     * time : 1606957026               时间戳         秒

     */
    public ArrayList<GoodsPricerangeBean> goods_pricerange;     // 多种价格供用户选择
    /**
     * Written with writeStringList and read with createStringArrayList, so a null list comes back
     * as null and a filled list comes back as an ArrayList.
     */
    public List<String> goods_flag_arr;                         // 商品种类
    /**
     * Parcelled as a typed list through TagBean.CREATOR, so TagBean has to be Parcelable itself.
     */
    public List<TagBean> new_goods_flag_arr;                    // 商品标签
    public String goods_grade;
    public String sg_icon;                                      // 商品分类 ———— 快消品，应季时蔬等视频详情使用
    public String goods_name;                                   // 商品名字
    public String goods_addtime;                                // 商品上架时间
    public int country;                                         // 视频详情使用 省份
    public String goods_number;                                 // 库存
    public int is_presell;                                      // 展示预售图标
    public int goods_promotion_type;                            // 销售类型
    public String goods_flag_image;                             // 视频详情使用 ————无图
    public String video_src;                                    // 视频 ID
    public int is_video;                                        // 是否有视频
    public int activity_status;                                 // 活动状态
    public int goods_type;                                      // 销售类型
    public String goods_unit_name;                              // 商品单位
    public String sg_colour;
    public String store_name;                                   // 店铺名称
    public String goods_image;                                  // 商品图片
    public int goods_id;
    public int goods_storage;                                   // 商品库存
    public String goods_jingle;                                 // 商品副标题
    public String time;                                         // 商品下架时间
    public int is_only_dlyp;                                    // 自提专供    1 是  2 否
    public String goods_praise_rate;                            // 好评率
    public String store_id;                                     //  店铺 Id
    /**
     * discount_price : 9.50       优惠后的价格
     * number_range : 1+           商品购买的
     * price : 10.00              商品原价
     * number : 500               商品库存
     * goods_type : 1             商品类型     1 正常品 ； 2 临期品
     * activity_status : 0        活动状态
     */

    public String goods_brand;


    /**
     * One price tier of the goods item. Its eight fields are parcelled in an order that differs
     * from their declaration order: number, price, goods_type_price, number_range, discount_price,
     * goods_type_discount_price, goods_type, then activity_status.
     */
    public static class GoodsPricerangeBean implements Parcelable {
        public String goods_type_price;                             // 活动非正常品库存
        public String discount_price;                               // 折扣价格
        public String number_range;                                 // 购买的商品数量
        public String price;                                        // 商品原价
        public String goods_type_discount_price;                    // 优惠价格
        public String number;                                       // 活动库存
        public String goods_type;                                   // 1 平常正常品   2 临期品
        public int activity_status;                                 // 活动状态

        /**
         * Reads mirror writeToParcel one for one; if only one side swapped price and
         * goods_type_price, a tier written with price "10.00" would read back with that value in
         * goods_type_price instead.
         */
        protected GoodsPricerangeBean(Parcel in) {
            number = in.readString();
            price = in.readString();
            goods_type_price = in.readString();
            number_range = in.readString();
            discount_price = in.readString();
            goods_type_discount_price = in.readString();
            goods_type = in.readString();
            activity_status = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(number);
            dest.writeString(price);
            dest.writeString(goods_type_price);
            dest.writeString(number_range);
            dest.writeString(discount_price);
            dest.writeString(goods_type_discount_price);
            dest.writeString(goods_type);
            dest.writeInt(activity_status);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Lets the outer bean's createTypedArrayList rebuild each tier from the parcel.
         */
        public static final Creator<GoodsPricerangeBean> CREATOR = new Creator<GoodsPricerangeBean>() {
            @Override
            public GoodsPricerangeBean createFromParcel(Parcel in) {
                return new GoodsPricerangeBean(in);
            }

            @Override
            public GoodsPricerangeBean[] newArray(int size) {
                return new GoodsPricerangeBean[size];
            }
        };
    }

    /**
     * Reads the 28 fields in the order writeToParcel writes them. Ints and strings are
     * interleaved, so one missing or extra read shifts every later field onto the wrong bytes.
     */
    public ShopGoodsBean(Parcel in) {
        time = in.readString();
        goods_name = in.readString();
        goods_addtime = in.readString();
        goods_jingle = in.readString();
        goods_image = in.readString();
        country = in.readInt();
        goods_brand = in.readString();
        goods_number = in.readString();
        is_presell = in.readInt();
        goods_promotion_type = in.readInt();
        goods_flag_image = in.readString();
        video_src = in.readString();
        is_video = in.readInt();
        activity_status = in.readInt();
        goods_type = in.readInt();
        goods_unit_name = in.readString();
        goods_praise_rate = in.readString();
        sg_icon = in.readString();
        sg_colour = in.readString();
        store_name = in.readString();
        store_id = in.readString();
        goods_id = in.readInt();
        goods_storage = in.readInt();
        is_only_dlyp = in.readInt();
        goods_grade = in.readString();
        goods_flag_arr = in.createStringArrayList();
        // The nested lists are rebuilt last, each through its element type's CREATOR; a null list
        // that was written comes back as null, and an empty one comes back as an empty ArrayList.
        goods_pricerange = in.createTypedArrayList(GoodsPricerangeBean.CREATOR);
        new_goods_flag_arr = in.createTypedArrayList(TagBean.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order fixes the layout that the Parcel constructor reads back field by field.
        dest.writeString(time);
        dest.writeString(goods_name);
        dest.writeString(goods_addtime);
        dest.writeString(goods_jingle);
        dest.writeString(goods_image);
        dest.writeInt(country);
        dest.writeString(goods_brand);
        dest.writeString(goods_number);
        dest.writeInt(is_presell);
        dest.writeInt(goods_promotion_type);
        dest.writeString(goods_flag_image);
        dest.writeString(video_src);
        dest.writeInt(is_video);
        dest.writeInt(activity_status);
        dest.writeInt(goods_type);
        dest.writeString(goods_unit_name);
        dest.writeString(goods_praise_rate);
        dest.writeString(sg_icon);
        dest.writeString(sg_colour);
        dest.writeString(store_name);
        dest.writeString(store_id);
        dest.writeInt(goods_id);
        dest.writeInt(goods_storage);
        dest.writeInt(is_only_dlyp);
        dest.writeString(goods_grade);
        dest.writeStringList(goods_flag_arr);
        // writeTypedList calls each tier's own writeToParcel, so GoodsPricerangeBean's field order
        // is nested inside this bean's layout at this point.
        dest.writeTypedList(goods_pricerange);
        dest.writeTypedList(new_goods_flag_arr);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android rebuilds the goods item from a Parcel through this public static field named
     * CREATOR, for example when the item is read back from an Intent extra; newArray only
     * allocates an array of nulls.
     */
    public static final Creator<ShopGoodsBean> CREATOR = new Creator<ShopGoodsBean>() {
        @Override
        public ShopGoodsBean createFromParcel(Parcel in) {
            return new ShopGoodsBean(in);
        }

        @Override
        public ShopGoodsBean[] newArray(int size) {
            return new ShopGoodsBean[size];
        }
    };
}
