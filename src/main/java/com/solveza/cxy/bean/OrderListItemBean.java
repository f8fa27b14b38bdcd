/*
 * Holds a single long time value for one order-list item.
 */
package com.solveza.cxy.bean;

public class OrderListItemBean {

    public long time;
}
