/*
 * Holds one box-refund application with its status, source, applicant and buyer details, totals
 * and remark. It also has one line per fruit box listing counts, price and image. Most values,
 * including counts and ids, are kept as strings.
 */
package com.solveza.cxy.bean;

import java.util.List;

public class BoxRefundHistoryBean {

    /**
     * refund_apply_id : 1
     * apply_status : 2
     * apply_status_label : 审核通过
     * update_time : 1598345557
     * create_time : 1598329913
     * is_locale : 1
     * apply_from_label : 直接申请
     * remark :
     * apply_from : 1
     * user_id : 3
     * member_truename : 103
     * buyer_id : 3
     * refund_total : 666
     * refund_sum : 86
     */
    public String refund_apply_id;
    /**
     * apply_status is the numeric code and apply_status_label is its display text. Both are
     * supplied as they are; neither is derived from the other here.
     */
    public int apply_status;
    public String apply_status_label;
    /**
     * create_time is a long while update_time is a String, even though the sample shows both as
     * numbers, so the two are handled differently.
     */
    public long create_time;
    public String update_time;
    public String apply_from;
    public String apply_from_label;
    public String buyer_id;
    public String user_id;
    public String user_name;
    public String user_phone;
    public String member_name;
    public String member_truename;
    public String refund_total;
    public String refund_sum;
    public String remark;
    public String is_locale;
    public List<LineBean> line;

    public static class LineBean {


        /**
         * total_amount : 42
         * refund_apply_line_id : 1
         * refund_apply_id : 1
         * fruit_box_desc : army
         * create_time : 1598329913
         * update_time : 1598329913
         * box_count : 1
         * real_count : 2
         * fruit_box_name : 欧盟
         * fruit_box_id : 3
         * fruit_box_price : 345
         * fruit_box_image : material_f1/T1GztHBbhcXXXb1XUX_114119
         */

        public String box_count;
        public String create_time;
        public String fruit_box_desc;
        public String fruit_box_id;
        public String fruit_box_image;
        public String fruit_box_image_url;
        public String fruit_box_name;
        public String fruit_box_price;
        public String real_count;
        public String refund_apply_id;
        public String refund_apply_line_id;
        public String update_time;
        /**
         * total_amount is the only double in a line, so it can be summed directly, unlike
         * box_count and real_count, which need parsing first.
         */
        public double total_amount;
    }
}
