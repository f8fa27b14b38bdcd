/*
 * A sort option: name, value, key and a selected flag.
 */
package com.solveza.cxy.bean;

public class FilterConditionBean {

    public String order_name;
    public String order_value;
    public String order_key;
    public boolean select;
}
