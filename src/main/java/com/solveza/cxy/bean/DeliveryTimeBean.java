/*
 * Holds one delivery date and label with its time slots, each pairing a submit time with a
 * delivery time.
 */
package com.solveza.cxy.bean;

import java.util.List;

public class DeliveryTimeBean {

    public String date;
    public String date_lable;
    public List<TimeChildBean> time_child;

    public static class TimeChildBean {
        public String submit_time;
        public String delivery_time;
    }
}
