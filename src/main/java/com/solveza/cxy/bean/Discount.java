/*
 * Discount data for an order: a recommendation summary (Info), lists of full-reduction offers and
 * red packets, and DiscountState, which callers fill in to track which kind of discount is chosen
 * and which items are current. ReductionItem and RpacketItem are Parcelable. Each writes its
 * fields to a Parcel and reads them back through its CREATOR in the same order, so either can be
 * passed where Android expects a Parcelable. ReductionItem also reports its validity flag as its
 * list item type. No method here changes a Discount, and every field is public and assigned from
 * outside.
 */
package com.solveza.cxy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Discount {
    public Info info;
    public ArrayList<ReductionItem> full_reduction;
    public ArrayList<RpacketItem> rpacket_list;

    /**
     * Static, so it can be created without a Discount; its fields start at Java defaults except
     * mProType.
     */
    public static class DiscountState{

        public static final int NONE = 0;
        public static final int REDPACKET = 1;
        public static final int PROMOTION = 2;

        /**
         * Starts at NONE (0); REDPACKET (1) and PROMOTION (2) are the other values declared beside
         * it.
         */
        public int mProType = NONE;
        public String red_packet_label;
        public String full_reduction_label;
        public boolean mHasPacket;
        public boolean mHasPromotion;
        public boolean rptEnable;
        public boolean promotionEnable;
        public ReductionItem recommenReduction;
        public boolean hasRecommend;
        public RpacketItem recommendPacket;
        public ReductionItem currentReduction;
        public RpacketItem currentPacket;
        public Info info;

    }

    /**
     * A non-static inner class, so creating one needs an enclosing Discount, as in discount.new
     * Info().
     */
    public class Info{
        /**
         * Nothing in this class reads these constants or checks recommend_use against them.
         */
        public static final int RECOMMEND_RPACKET = 1;
        public static final int RECOMMEND_REDUCTION = 2;

        public int recommend_use;
        public int activity_full_reduction_rule_id;
        public String red_packet_label; //首页-推荐红包优惠
        public String red_packet_optimalchoice_label; //首页-红包优惠
        public int rpacket_id; //推荐红包ID
        public String discount_amount; //满减 -首页-满减优惠
        public String full_reduction_hint; //满减 -推荐
        public String full_reduction_label;
    }

    /**
     * A full-reduction offer that list adapters can group by validity, since getItemType returns
     * is_valid.
     */
    public static class ReductionItem extends MultipleItem implements Parcelable{

        /**
         * Equals is_valid 0, so an unusable offer has item type 0.
         */
        public static final int VALID_STATE_LOSE = 0;


        public String activity_id;
        public String activity_full_reduction_rule_id;
        public String activity_type;
        public String full_amount; //满足价格
        public String reduction_amount; //减免多少
        public String activity_type_goods_label;
        public int is_valid; //是否可用  1：是  0：否

        public List<String> reason;
        public boolean check;
        public String full_reduction_label;
        public String condition_str;

        /**
         * Returns is_valid unchanged: an offer with is_valid 1 gets view type 1 and one with 0
         * gets VALID_STATE_LOSE; any other value becomes a type of its own.
         */
        @Override
        public int getItemType() {
            return is_valid;
        }

        /**
         * The only declared constructor, so there is no no-argument one. It reads fields in
         * exactly the order writeToParcel writes them; a field added to one must be added at the
         * same position in the other, or every later read gets the wrong value.
         */
        protected ReductionItem(Parcel in) {
            activity_id = in.readString();
            activity_full_reduction_rule_id = in.readString();
            activity_type = in.readString();
            full_amount = in.readString();
            reduction_amount = in.readString();
            activity_type_goods_label = in.readString();
            is_valid = in.readInt();
            reason = in.createStringArrayList();
            // check travels as one byte: it is written as 1 or 0, and any nonzero byte reads back
            // as true.
            check = in.readByte() != 0;
            full_reduction_label = in.readString();
            condition_str = in.readString();
        }

        /**
         * Parcelable requires this static CREATOR; createFromParcel delegates to the Parcel
         * constructor and newArray only allocates an empty typed array.
         */
        public static final Creator<ReductionItem> CREATOR = new Creator<ReductionItem>() {
            @Override
            public ReductionItem createFromParcel(Parcel in) {
                return new ReductionItem(in);
            }

            @Override
            public ReductionItem[] newArray(int size) {
                return new ReductionItem[size];
            }
        };

        /**
         * 0 declares no special contents such as file descriptors.
         */
        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * This order is the contract with the Parcel constructor above; flags is not used.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(activity_id);
            dest.writeString(activity_full_reduction_rule_id);
            dest.writeString(activity_type);
            dest.writeString(full_amount);
            dest.writeString(reduction_amount);
            dest.writeString(activity_type_goods_label);
            dest.writeInt(is_valid);
            dest.writeStringList(reason);
            dest.writeByte((byte) (check ? 1 : 0));
            dest.writeString(full_reduction_label);
            dest.writeString(condition_str);
        }
    }

    /**
     * Red packet record, Parcelable like ReductionItem but without MultipleItem or an item type.
     */
    public static class RpacketItem implements Parcelable{

        public static final int VALID_STATE_LOSE = 0;

        public String rpacket_id; //食惠券ID
        public String activity_id;
        public String activity_type;
        public String activity_coupon_type;
        public String redpacket_discount; //折扣比列
        public String redpacket_discount_max;
        public String rpacket_title; //食惠券标题
        /**
         * 食惠券面额
         */
        public String rpacket_price;
        public String rpacket_start_date; //食惠券有效期-开始
        public String rpacket_end_date; //食惠券有效期-结束
        public String rpacket_limit; //食惠券达到金额使用
        public int is_valid;

        public String condition_str; //条件字符串 [金额]食惠券 何时可用
        public List<String> reason; //不可用原因
        public String period; //使用期限
        public boolean check;
        public String red_packet_label;
        public String redpacket_discount_str;

        /**
         * The Parcel order differs from the field declaration order: condition_str, reason and
         * period come before is_valid. Only the match with writeToParcel matters.
         */
        protected RpacketItem(Parcel in) {
            rpacket_id = in.readString();
            activity_id = in.readString();
            activity_type = in.readString();
            activity_coupon_type = in.readString();
            redpacket_discount = in.readString();
            redpacket_discount_max = in.readString();
            rpacket_title = in.readString();
            rpacket_price = in.readString();
            rpacket_start_date = in.readString();
            rpacket_end_date = in.readString();
            rpacket_limit = in.readString();
            condition_str = in.readString();
            reason = in.createStringArrayList();
            period = in.readString();
            is_valid = in.readInt();
            check = in.readByte() != 0;
            red_packet_label = in.readString();
            redpacket_discount_str = in.readString();
        }

        public static final Creator<RpacketItem> CREATOR = new Creator<RpacketItem>() {
            @Override
            public RpacketItem createFromParcel(Parcel in) {
                return new RpacketItem(in);
            }

            @Override
            public RpacketItem[] newArray(int size) {
                return new RpacketItem[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Mirrors the constructor's read order field for field.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(rpacket_id);
            dest.writeString(activity_id);
            dest.writeString(activity_type);
            dest.writeString(activity_coupon_type);
            dest.writeString(redpacket_discount);
            dest.writeString(redpacket_discount_max);
            dest.writeString(rpacket_title);
            dest.writeString(rpacket_price);
            dest.writeString(rpacket_start_date);
            dest.writeString(rpacket_end_date);
            dest.writeString(rpacket_limit);
            dest.writeString(condition_str);
            dest.writeStringList(reason);
            dest.writeString(period);
            dest.writeInt(is_valid);
            dest.writeByte((byte) (check ? 1 : 0));
            dest.writeString(red_packet_label);
            dest.writeString(redpacket_discount_str);
        }
    }
}
