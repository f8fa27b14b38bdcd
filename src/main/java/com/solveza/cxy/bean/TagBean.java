/*
 * Carries a tag's name and style through a Parcel. The Parcel constructor must read name and then
 * style, the order writeToParcel writes them. CREATOR rebuilds single tags and arrays of them.
 */
package com.solveza.cxy.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A goods tag: name is its text, style picks the look (1 orange, 2 green).
 */
public class TagBean implements Parcelable {
    public String name;
    public int style;

    public TagBean() {
    }

    protected TagBean(Parcel in) {
        name = in.readString();
        style = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeInt(style);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<TagBean> CREATOR = new Creator<TagBean>() {
        @Override
        public TagBean createFromParcel(Parcel in) {
            return new TagBean(in);
        }

        @Override
        public TagBean[] newArray(int size) {
            return new TagBean[size];
        }
    };
}
