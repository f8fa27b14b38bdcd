/*
 * Describes one cart change. type should be one of the four constants; goods_id and num give the
 * goods and the amount. The no-arg constructor leaves all three at 0, which reads as ADD.
 */
package com.solveza.cxy.event;

public class HandleCartEvent {

    /**
     * 0添加  1减少  2直接修改 3 清空购物车
     */
    public static final int ADD = 0;
    public static final int MINUS = 1;
    public static final int CHANGE = 2;
    public static final int CLEAR = 3;

    public int goods_id;
    public int type;
    public int num;

    public HandleCartEvent() {
    }

    public HandleCartEvent(int id, int t, int n) {
        this.goods_id = id;
        this.type = t;
        this.num = n;
    }
}
