/*
 * Tags a list entry with an int item type for the multi-item adapter library, and lets the entry
 * travel through an Android Parcel that carries only that one int.
 */
package com.solveza.cxy.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MultipleItem implements MultiItemEntity, Parcelable {

    public static final int ITEM_TYPE_ZERO = 0;
    public static final int ITEM_TYPE_ONE = 1;
    public static final int ITEM_TYPE_TWO = 2;
    public static final int ITEM_TYPE_THREE = 3;
    private int itemType;

    /**
     * The no-argument constructor leaves itemType at 0, the same value as ITEM_TYPE_ZERO.
     */
    public MultipleItem() {
    }

    public MultipleItem(int itemType) {
        this.itemType = itemType;
    }

    @Override
    public int getItemType() {
        return itemType;
    }

    /**
     * Reads back the single int that writeToParcel writes; any field added later must be written
     * and read at the same position.
     */
    protected MultipleItem(Parcel in) {
        itemType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(itemType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Rebuilds items through the protected Parcel constructor; newArray only allocates an array of
     * nulls.
     */
    public static final Creator<MultipleItem> CREATOR = new Creator<MultipleItem>() {
        @Override
        public MultipleItem createFromParcel(Parcel in) {
            return new MultipleItem(in);
        }

        @Override
        public MultipleItem[] newArray(int size) {
            return new MultipleItem[size];
        }
    };
}
