package com.solveza.cxy.bean;

/**
 * A block of a mixed list; getType() is the view type the adapter shows it with.
 */
public class BaseItem {
    private int type;

    public BaseItem(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
