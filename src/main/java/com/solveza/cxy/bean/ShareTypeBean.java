/*
 * Pairs a share type key with an int image value and a display name, all set by the constructor.
 */
package com.solveza.cxy.bean;

public class ShareTypeBean{
     public String type;
     public int mipmap;
     public String name;

    public ShareTypeBean(String type, int mipmap, String name) {
        this.type = type;
        this.mipmap = mipmap;
        this.name = name;
    }
}
