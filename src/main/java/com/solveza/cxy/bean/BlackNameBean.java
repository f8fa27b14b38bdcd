/*
 * Holds one block record from a member to a store, with the store's name and avatar nested in
 * to_info.
 */
package com.solveza.cxy.bean;

public class BlackNameBean {

    public String block_id;
    public String from_member_id;
    public String to_store_id;
    public String create_time;
    public ToInfoBean to_info;

    public static class ToInfoBean {
        public String store_id;
        public String store_name;
        public String member_avator;
    }
}
