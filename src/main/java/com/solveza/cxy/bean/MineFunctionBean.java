/*
 * Holds one personal-center entry: a title text and an int icon value.
 */
package com.solveza.cxy.bean;

/**
 *  个人中心功能 Bean
 */
public class MineFunctionBean {

    public String title;
    public int icon;
}
