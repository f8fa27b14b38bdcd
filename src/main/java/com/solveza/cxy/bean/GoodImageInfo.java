/*
 * Pairs a goods image with the goods name.
 */
package com.solveza.cxy.bean;

public class GoodImageInfo {
    public String goods_image; //商品图片
    public String goods_name; //商品名称
}
