/*
 * Pairs a tab's display name with an integer id. The no-arg constructor leaves name null and id 0.
 */
package com.solveza.cxy.bean;

public class TopTabBean {

    public String name;
    public int id;

    public TopTabBean() {
    }

    public TopTabBean(String name, int id) {
        this.name = name;
        this.id = id;
    }
}
