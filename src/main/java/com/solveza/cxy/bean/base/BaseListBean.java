/*
 * One page of items of type M, with an int count beside the list.
 */
package com.solveza.cxy.bean.base;

import java.util.List;

/**
 *  带分页的列表,default data
 */
public class BaseListBean<M> {

    public List<M> list;
    public int count;
}
