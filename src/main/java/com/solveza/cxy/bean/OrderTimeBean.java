package com.solveza.cxy.bean;

public class OrderTimeBean {

    public String showTime;    // 显示时间
    public String submit_time; // 提交时间 && 时间戳
    /**
     * Selection state held on the client. It starts false for every option.
     */
    public boolean isCheck = false;    // 是否被选择
}
