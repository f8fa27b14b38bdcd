/*
 * Immutable pair of a goods id and an image index, set once in the constructor. The index uses -1
 * as a special value, so receivers must check for it before indexing any list.
 */
package com.solveza.cxy.event;

/**
 * 商品切换图片-用于广播
 */
public class GoodsImageSwitchEvent {

    private int goods_id;
    private int currentIndex;//当前图片索引 -1 则说明没有图片或者没有视频

    public GoodsImageSwitchEvent(int goods_id, int index) {
        this.goods_id = goods_id;
        this.currentIndex = index;
    }

    public int getGoods_id() {
        return goods_id;
    }

    public int getCurrentIndex() {
        return currentIndex;
    }
}
