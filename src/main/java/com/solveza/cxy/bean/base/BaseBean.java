/*
 * Generic response envelope holding a numeric code, a message, and a data value of type T.
 */
package com.solveza.cxy.bean.base;

public class BaseBean<T> {
    public int code;
    public String message;
    public T data;
}
