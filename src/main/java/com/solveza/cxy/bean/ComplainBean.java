/*
 * Holds one complaint reason with its id, parent id, name, sort key and data type, plus
 * sub-reasons in children. Every value is a string, including sort, so ordering by sort needs
 * numeric parsing; as text, "10" sorts before "2".
 */
package com.solveza.cxy.bean;

import java.util.List;

/**
 * 投诉原因bean
 */

public class ComplainBean {

    /**
     * pid : 1
     * report_type_name : 多转卖品
     * sort : 1
     * report_data_type : 1
     * report_type_id : 1-1-1
     * children : [{"pid":"1-1","report_type_name":"多转卖品属于买家，且已经支付给买家","sort":"1","report_data_type":"2","report_type_id":"1-1-1"}]
     */
    public String pid;
    public String report_type_name;
    public String sort;
    public String report_data_type;
    public String report_type_id;
    /**
     * Sub-reasons go only one level deep, because ComplainItemReason has no children field of its
     * own.
     */
    public List<ComplainItemReason> children;

    public static class ComplainItemReason {
        /**
         * pid : 1-1
         * report_type_name : 多转卖品属于买家，且已经支付给买家
         * sort : 1
         * report_data_type : 2
         * report_type_id : 1-1-1
         */
        public String pid;
        public String report_type_name;
        public String sort;
        public String report_data_type;
        public String report_type_id;
    }
}
