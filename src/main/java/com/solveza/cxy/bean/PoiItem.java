package com.solveza.cxy.bean;

import java.io.Serializable;

/**
 * Serializable so it can travel in an Intent or Bundle. The nested beans implement Serializable
 * too, because a non-serializable field would make writeObject fail.
 */
public class PoiItem implements Serializable{


    /**
     * title : 广州市
     * location : {"lng":113.28064,"lat":23.12518}
     * ad_info : {"adcode":"440100","city":"广州市","province":"广东省","district":"广州市"}
     * address : 广东省
     * category : 城市
     * id : 1546627
     * _distance : 0.0
     */

    public String title;            // 范围广州市
    public LocationBean location;
    public AdInfoBean ad_info;
    public String address;          // 范围广东省
    public String category;         // 范围城市
    public String id;
    /**
     * Kept as a string, for example "0.0". Parse it before sorting by distance.
     */
    public String _distance;

    public static class LocationBean implements Serializable{
        /**
         * lng : 113.28064
         * lat : 23.12518
         */

        public double lng;
        public double lat;
    }

    public static class AdInfoBean implements Serializable {
        /**
         * adcode : 440100
         * city : 广州市
         * province : 广东省
         * district : 广州市
         */

        public String adcode;           // 客户的地址信息中的邮编
        public String city;             // 范围广州市
        public String province;         // 范围广东省
        public String district;         // 范围广州市
    }
}
