// Stand-in for Tencent place search SDK: a keyword search in a city, optionally around a centre.
package com.tencent.lbssearch.object.param;

import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

public class SearchParam {
    public String keyword;
    public Region boundary;
    public boolean orderby;
    public int pageIndex = 1;
    public int pageSize = 10;

    public SearchParam keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SearchParam boundary(Region boundary) {
        this.boundary = boundary;
        return this;
    }

    // true: nearest to the region's centre first.
    public SearchParam orderby(boolean byDistance) {
        orderby = byDistance;
        return this;
    }

    public SearchParam pageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
        return this;
    }

    public SearchParam pageSize(int pageSize) {
        this.pageSize = pageSize;
        return this;
    }

    public static class Region {
        public final String city;
        public boolean autoExtend = true;
        public LatLng center;

        public Region(String city) {
            this.city = city;
        }

        // false: only places of this city.
        public Region autoExtend(boolean autoExtend) {
            this.autoExtend = autoExtend;
            return this;
        }

        public Region center(LatLng center) {
            this.center = center;
            return this;
        }
    }
}
