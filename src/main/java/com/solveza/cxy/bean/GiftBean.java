/*
 * A gift item: its name, its image and the spend amount that earns it.
 */
package com.solveza.cxy.bean;

public class GiftBean {
    public String goods_name;
    public String full_gift_limit; //达到金额
    public String goods_image; //商品图片
}
