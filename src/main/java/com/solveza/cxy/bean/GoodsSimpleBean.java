/*
 * Minimal goods reference: an id and an image.
 */
package com.solveza.cxy.bean;

public class GoodsSimpleBean {
    public String goods_id;
    public String goods_image;//图片地址
}
