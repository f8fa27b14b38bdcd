/*
 * The no-arg constructor leaves goods_id at 0, so 0 means no specific goods.
 */
package com.solveza.cxy.event;

public class GoodsDetailEvent {
    /**
     *  刷新商品详情页面
     */
    public int goods_id;

    public GoodsDetailEvent() {
    }

    public GoodsDetailEvent(int goods_id) {
        this.goods_id = goods_id;
    }
}
