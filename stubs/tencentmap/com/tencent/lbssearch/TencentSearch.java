// Stand-in for Tencent place search SDK: searches and reverse-geocodes a small built-in place list instead of the web service.
package com.tencent.lbssearch;

import android.content.Context;
import android.location.Location;
import android.os.Handler;

import com.tencent.lbssearch.httpresponse.AdInfo;
import com.tencent.lbssearch.object.param.Geo2AddressParam;
import com.tencent.lbssearch.object.param.SearchParam;
import com.tencent.lbssearch.object.result.Geo2AddressResultObject;
import com.tencent.lbssearch.object.result.SearchResultObject;
import com.tencent.map.tools.net.http.HttpResponseListener;
import com.tencent.tencentmap.mapsdk.maps.model.LatLng;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TencentSearch {
    // title|address|category|lat|lng|adcode|province|city|district (the server stand-in's nearby route reads it too)
    public static final String[] PLACES = {
            "广州塔|广东省广州市海珠区阅江西路222号|旅游景点|23.1066|113.3245|440105|广东省|广州市|海珠区",
            "天河城|广东省广州市天河区天河路208号|购物:商场|23.1337|113.3262|440106|广东省|广州市|天河区",
            "广州东站|广东省广州市天河区林和中路|交通设施:火车站|23.1507|113.3246|440106|广东省|广州市|天河区",
            "北京路步行街|广东省广州市越秀区北京路|购物:步行街|23.1257|113.2698|440104|广东省|广州市|越秀区",
            "江南果菜批发市场|广东省广州市白云区增槎路|购物:批发市场|23.1741|113.2423|440111|广东省|广州市|白云区",
            "广州南站|广东省广州市番禺区石壁街道|交通设施:火车站|22.9890|113.2695|440113|广东省|广州市|番禺区",
            "深圳湾公园|广东省深圳市南山区滨海大道|旅游景点:公园|22.5105|113.9460|440305|广东省|深圳市|南山区",
            "深圳北站|广东省深圳市龙华区民治街道|交通设施:火车站|22.6096|114.0293|440309|广东省|深圳市|龙华区",
            "天安门|北京市东城区东长安街|旅游景点|39.9087|116.3975|110101|北京市|北京市|东城区",
    };

    private final Handler handler;

    public TencentSearch(Context context) {
        handler = new Handler(context.getMainLooper());
    }

    /**
     * Always answers onSuccess, after a post to the main thread, and never calls onFailure; the
     * library's search goes over the network and reports its errors there.
     */
    public void search(SearchParam param, final HttpResponseListener<? super SearchResultObject> listener) {
        String keyword = param.keyword == null ? "" : param.keyword;
        try {
            // callers pass the keyword URL-encoded, as it goes into the service's query
            keyword = URLDecoder.decode(keyword, "UTF-8").trim();
        } catch (Exception ignored) {
        }
        SearchParam.Region region = param.boundary;
        final LatLng center = region == null ? null : region.center;
        List<SearchResultObject.SearchResultData> found = new ArrayList<>();
        for (String place : PLACES) {
            SearchResultObject.SearchResultData d = toData(place);
            if (region != null && !region.autoExtend && !sameCity(region.city, d.ad_info.city)) {
                continue;
            }
            if (keyword.isEmpty() || d.title.contains(keyword) || d.address.contains(keyword) || d.category.contains(keyword)) {
                found.add(d);
            }
        }
        if (center != null && param.orderby) {
            Collections.sort(found, new Comparator<SearchResultObject.SearchResultData>() {
                @Override
                public int compare(SearchResultObject.SearchResultData a, SearchResultObject.SearchResultData b) {
                    return Float.compare(distance(center, a.latLng), distance(center, b.latLng));
                }
            });
        }
        final SearchResultObject result = new SearchResultObject();
        int from = Math.max(0, (param.pageIndex - 1) * param.pageSize);
        result.data.addAll(found.subList(Math.min(from, found.size()), Math.min(from + param.pageSize, found.size())));
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(200, result);
            }
        });
    }

    // Answers the area of the nearest known place.
    public void geo2address(Geo2AddressParam param, final HttpResponseListener<? super Geo2AddressResultObject> listener) {
        final LatLng at = param.location;
        if (at == null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onFailure(400, "location is missing", new IllegalArgumentException("location"));
                }
            });
            return;
        }
        // Any point gets the area of the nearest listed place, however far away, so a point in a
        // city not on the list reports a listed city; the real service answers for the point
        // itself and fills more than ad_info.
        SearchResultObject.SearchResultData nearest = null;
        for (String place : PLACES) {
            SearchResultObject.SearchResultData d = toData(place);
            if (nearest == null || distance(at, d.latLng) < distance(at, nearest.latLng)) {
                nearest = d;
            }
        }
        final Geo2AddressResultObject result = new Geo2AddressResultObject();
        result.result = new Geo2AddressResultObject.ReverseAddressResult();
        result.result.ad_info = nearest.ad_info;
        handler.post(new Runnable() {
            @Override
            public void run() {
                listener.onSuccess(200, result);
            }
        });
    }

    private static SearchResultObject.SearchResultData toData(String place) {
        String[] f = place.split("\\|");
        SearchResultObject.SearchResultData d = new SearchResultObject.SearchResultData();
        d.title = f[0];
        d.address = f[1];
        d.category = f[2];
        d.latLng = new LatLng(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
        d.ad_info = new AdInfo();
        d.ad_info.adcode = f[5];
        d.ad_info.province = f[6];
        d.ad_info.city = f[7];
        d.ad_info.district = f[8];
        return d;
    }

    // "广州" and "广州市" name the same city.
    private static boolean sameCity(String asked, String city) {
        if (asked == null || asked.isEmpty()) {
            return true;
        }
        return city.replaceAll("市$", "").equals(asked.replaceAll("市$", ""));
    }

    private static float distance(LatLng a, LatLng b) {
        float[] out = new float[1];
        Location.distanceBetween(a.latitude, a.longitude, b.latitude, b.longitude, out);
        return out[0];
    }
}
