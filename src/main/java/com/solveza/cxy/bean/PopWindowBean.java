/*
 * Maps a popup response: a type string, an int popups_status, and nested activity info holding a
 * name, link, int id and description.
 */
package com.solveza.cxy.bean;

public class PopWindowBean {

    /**
     * type : activity
     * popups_status : 1
     * info : {"activity_name":"11","link_url":"","activity_id":"2","activity_desc":""}
     */

    public String type;
    public int popups_status;
    public InfoBean info;

    public static class InfoBean {
        /**
         * activity_name : 11
         * link_url :
         * activity_id : 2
         * activity_desc :
         */

        public String activity_name;
        public String link_url;
        public int activity_id;
        public String activity_desc;
    }
}
