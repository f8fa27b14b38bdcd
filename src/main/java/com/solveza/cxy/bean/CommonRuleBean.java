/*
 * Holds a titled rule set in two levels. Each ChildRuleBean has a title, a type and a list of
 * SecondChildRuleBean entries, which carry an address, name, coordinates, area, shipping notice
 * and receiver contact.
 */
package com.solveza.cxy.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class CommonRuleBean {

    /**
     * title : 1
     * content : [{"title":"2","type":1,"content":[{"address":"阿斯顿撒旦","area_info":"33444","city_id":"88","id":"1","name":"花生","reciver_name":"3"},{"city_id":"88","address":"阿斯顿撒旦","name":"花生","area_info":"44","id":"1","reciver_name":"3"},"哈哈"]},{"title":"3","type":3,"content":{"value":"嘎达哈哈发","address":"范德萨发送到","id":"2"}},{"title":"444","type":4,"content":{"value":"打发第三方东方闪电开源工具","address":"范德萨反反复复","id":"3"}}]
     */

    public String title;
    public List<ChildRuleBean> content;

    public static class ChildRuleBean {
        /**
         * title : 2
         * type : 1
         * content : [{"address":"阿斯顿撒旦","area_info":"33444","city_id":"88","id":"1","name":"花生","reciver_name":"3"},{"city_id":"88","address":"阿斯顿撒旦","name":"花生","area_info":"44","id":"1","reciver_name":"3"},"哈哈"]
         */

        public String title;
        public String type;
        /**
         * Declared as a list of SecondChildRuleBean, so this content has to arrive as an array of
         * objects to map onto it.
         */
        public List<SecondChildRuleBean> content;

    }

    /**
     * The text value is read from either address_name or value through the SerializedName
     * alternate, and it is written back out as address_name.
     */
    public static class SecondChildRuleBean {
        /**
         * address_name : 嘎达哈哈发
         * address : 阿斯顿撒旦
         * area_info : 33444
         * city_id : 88
         * id : 1
         * name : 花生
         * reciver_name : 3
         */

        @SerializedName(value = "address_name", alternate = "value")
        public String value;

        public String address;
        public String id;
        public String name;
        public double latitude;
        public double longitude;
        public String area_info;
        public String shipping_notice;
        public String reciver_phone;
        public String reciver_name;
    }
}
