/*
 * Holds one goods category as a tree node: ids, names, parent id, rates, dates, display text,
 * image, child categories and a select flag. It implements Parcelable so a category and its whole
 * subtree can be passed between Android components. writeToParcel and the Parcel constructor must
 * handle the fields in the same order.
 */
package com.solveza.cxy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ClassifyBean implements Parcelable {
    public String gc_id;
    public String gc_name;
    public String type_id;
    public String type_name;
    public String gc_parent_id;
    public String commis_rate;
    public String jin_commis_rate;
    public String new_commis_rete;
    public String new_jin_commis_rate;
    public String state;
    public String effective_date;
    public String apply_time;
    public String verfy_time;
    public String gc_sort;
    public String gc_virtual;
    public String gc_title;
    public String gc_keywords;
    public String gc_description;
    public String show_type;
    public String invoice_category_id;
    public String image;

    /**
     * Children are ClassifyBean too, so writing and reading the parcel recurse through every level
     * of the tree.
     */
    public List<ClassifyBean> children;

    public String keywords;          // 关键字
    public String search_rank_url;
    // 标签图片路径
    public String gb_image_url;
    public boolean select;      // 是否选中

    /**
     * Public no-arg constructor for building a category directly; the parcel path uses the
     * protected constructor instead.
     */
    public ClassifyBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them. Changing a field on one side
     * only shifts every later read onto the wrong data.
     */
    protected ClassifyBean(Parcel in) {
        gc_id = in.readString();
        gc_name = in.readString();
        type_id = in.readString();
        type_name = in.readString();
        gc_parent_id = in.readString();
        commis_rate = in.readString();
        jin_commis_rate = in.readString();
        new_commis_rete = in.readString();
        new_jin_commis_rate = in.readString();
        state = in.readString();
        effective_date = in.readString();
        apply_time = in.readString();
        verfy_time = in.readString();
        gc_sort = in.readString();
        gc_virtual = in.readString();
        gc_title = in.readString();
        gc_keywords = in.readString();
        gc_description = in.readString();
        show_type = in.readString();
        invoice_category_id = in.readString();
        image = in.readString();
        // Rebuilds the child list through CREATOR, recursing into each child. A list that was
        // written as null comes back as null, not as an empty list.
        children = in.createTypedArrayList(CREATOR);
        keywords = in.readString();
        search_rank_url = in.readString();
        gb_image_url = in.readString();
        // Any nonzero byte reads as true, which matches the 1 written for true.
        select = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(gc_id);
        dest.writeString(gc_name);
        dest.writeString(type_id);
        dest.writeString(type_name);
        dest.writeString(gc_parent_id);
        dest.writeString(commis_rate);
        dest.writeString(jin_commis_rate);
        dest.writeString(new_commis_rete);
        dest.writeString(new_jin_commis_rate);
        dest.writeString(state);
        dest.writeString(effective_date);
        dest.writeString(apply_time);
        dest.writeString(verfy_time);
        dest.writeString(gc_sort);
        dest.writeString(gc_virtual);
        dest.writeString(gc_title);
        dest.writeString(gc_keywords);
        dest.writeString(gc_description);
        dest.writeString(show_type);
        dest.writeString(invoice_category_id);
        dest.writeString(image);
        dest.writeTypedList(children);
        dest.writeString(keywords);
        dest.writeString(search_rank_url);
        dest.writeString(gb_image_url);
        dest.writeByte((byte) (select ? 1 : 0));
    }

    @Override
    public int describeContents() {
        // No file descriptors go into the parcel, so no content flags are reported.
        return 0;
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild single instances and
     * arrays from a parcel.
     */
    public static final Creator<ClassifyBean> CREATOR = new Creator<ClassifyBean>() {
        @Override
        public ClassifyBean createFromParcel(Parcel in) {
            return new ClassifyBean(in);
        }

        @Override
        public ClassifyBean[] newArray(int size) {
            return new ClassifyBean[size];
        }
    };
}
