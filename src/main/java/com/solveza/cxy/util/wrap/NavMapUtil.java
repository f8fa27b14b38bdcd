/*
 * Builds route URIs for Baidu and Amap and starts activities that hand driving directions to those
 * apps or to a browser. The string builders fill positional %n$s placeholders, and the open/go
 * methods turn double coordinates into text by concatenation, wrap the URI in an Intent and call
 * context.startActivity. Coordinates bound for Baidu first pass through GPSUtil.gcj02_To_Bd09,
 * while Amap coordinates are used as given. bdToGaoDe and gaoDeToBaidu are standalone offset
 * conversions that none of the other methods here call. Every member is static and no state is
 * kept.
 */
package com.solveza.cxy.util.wrap;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.net.URISyntaxException;

/**
 * 地图导航工具类
 */
public class NavMapUtil {


    public static String getBaiduMapUri(String origin_lat, String origin_lng, String origin_name,
            String destination_lat, String destination_lng, String destination_name,
            String sourceApplication) {
        // Arguments are inserted as given, with no URL encoding. The trailing #Intent;...;end part
        // is intent-URI syntax that Intent.parseUri with URI_INTENT_SCHEME reads back into an
        // intent aimed at the com.baidu.BaiduMap package.
        String uriString = String.format(
                "intent://map/direction"
                        + "?origin=latlng:%1$s,%2$s|name:%3$s&destination=latlng:%4$s,%5$s|name:%6$s&mode=driving"
                        + "&src=%7$s"
                        + "#Intent;scheme=bdapp;package=com.baidu.BaiduMap;end",
                origin_lat, origin_lng, origin_name,
                destination_lat, destination_lng, destination_name,
                sourceApplication
        );
        return uriString;
    }

    public static void openBaiduMapToGuide(Context context, double slat, double slng, String sname,
            double dlat, double dlng, String dname) {

        Intent intent;
        // Index 0 of each result is written as the latitude and index 1 as the longitude in the
        // URI.
        double[] one = GPSUtil.gcj02_To_Bd09(slat, slng);
        double[] two = GPSUtil.gcj02_To_Bd09(dlat, dlng);
        try {
            intent = Intent.parseUri(
                    getBaiduMapUri(one[0] + "", one[1] + "",
                            sname, two[0] + "", two[1] + "",
                            dname, "cxy"), Intent.URI_INTENT_SCHEME);
        } catch (URISyntaxException e) {
            // A URISyntaxException is rethrown unchecked, so callers need no checked handler and
            // startActivity is skipped.
            throw new IllegalArgumentException(e);
        }
        // On Android, startActivity throws ActivityNotFoundException when no installed app handles
        // the intent.
        context.startActivity(intent);
    }

    /**
     * This variant sends only a destination, so Baidu chooses the origin itself. The name is
     * concatenated into the URI unencoded.
     */
    public static void openBaiduMapToGuide(Context context, double lat, double lng, String name) {

        Intent intent = new Intent();
        double[] laltlng = GPSUtil.gcj02_To_Bd09(lat, lng);
        lat = laltlng[0];
        lng = laltlng[1];
        intent.setData(Uri
                .parse("baidumap://map/direction?destination=name:" + name + "|latlng:" +
                        lat + "," + lng + "&mode=driving&sy=3&index=0&target=1"));
        context.startActivity(intent);
    }

    /**
     * Unlike getBaiduMapUri, sourceApplication comes first here. dev=0, m=0 and t=2 are fixed in
     * the query.
     */
    public static String getGdMapUri(String sourceApplication, String slat, String slng,
            String sname, String dlat, String dlng, String dname) {
        String uriString = String.format(
                "androidamap://route"
                        + "?sourceApplication=%1$s&slat=%2$s&slon=%3$s&sname=%4$s&dlat=%5$s&dlon=%6$s&dname=%7$s&dev=0&m=0&t=2",
                sourceApplication, slat, slng, sname, dlat, dlng, dname
        );
        return uriString;
    }

    /**
     * The source is fixed to "cxy" and the origin label to "当前位置", and the coordinates are passed
     * without conversion.
     */
    public static void openGaodeMapToGuide(Context context, double slat, double slng, double dlat,
            double dlng, String dname) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        intent.setData(Uri.parse(
                getGdMapUri("cxy", slat + "", slng + "", "当前位置", dlat + "",
                        dlng + "",
                        dname)));
        context.startActivity(intent);
    }

    /**
     * The to= value takes longitude before latitude, and coordinate=gaode marks the point as Amap
     * coordinates.
     */
    public static void openBrowserToGuide(Context context, double lat, double lng, String name) {
        StringBuffer stringBuffer = new StringBuffer();
        Uri uri = Uri.parse(
                stringBuffer.append("http://uri.amap.com/")
                        .append("navigation")
                        .append("?to=").append(lng).append(",").append(lat).append(",").append(name)
                        .append("&mode=")
                        .append("car&policy=1&src=cxy&coordinate=gaode&callnative=0")
                        .toString()
        );
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }


    public static void goBaiduNaviActivity(Context context, String sourceApplication,
            double slat, double slng, double dlat, double dlng, String dev, String t, String dname) {

        // Uses the same route scheme as getGdMapUri, with coordinates as given; dev and t are
        // appended as given.
        double[] start = {slat, slng};
        double[] end = {dlat, dlng};

        // setPackage below limits the intent to com.autonavi.minimap, so other map apps cannot
        // answer it.
        StringBuffer stringBuffer = new StringBuffer(
                "androidamap://route?sourceApplication=");
        stringBuffer.append(sourceApplication);
        stringBuffer.append("&slat=").append(start[0])
                .append("&slon=").append(start[1])
                .append("&sname=").append("当前位置");
        stringBuffer.append("&dlat=").append(end[0])
                .append("&dlon=").append(end[1])
                .append("&dname=").append(dname)
                .append("&dev=").append(dev)
                .append("&t=").append(t);

        Intent intent = new Intent("android.intent.action.VIEW",
                Uri.parse(stringBuffer.toString()));
        intent.setPackage("com.autonavi.minimap");
        context.startActivity(intent);

    }


    /**
     * region and output=html target Baidu's web direction page rather than the app. No method in
     * this class calls it.
     */
    public static String getWebBaiduMapUri(String origin_lat, String origin_lng, String origin_name,
            String dest_lat, String dest_lng, String dest_name, String region,
            String sourceApplication) {
        String uriString = String.format(
                "http://api.map.baidu.com/direction"
                        + "?origin=latlng:%1$s,%2$s|name:%3$s&destination=latlng:%4$s,%5$s|name:%6$s"
                        +
                        "&mode=driving&region=%7$s&output=html&src=%8$s",
                origin_lat, origin_lng, origin_name,
                dest_lat, dest_lng, dest_name,
                region,
                sourceApplication
        );
        return uriString;
    }

    /**
     * Removes the 0.0065/0.006 offsets, then corrects the radius and angle. Index 0 is derived
     * from longitude and index 1 from latitude, despite the array's name. For example, lat 0.006
     * and lon 0.0065 give x=y=0, z=0 and a result of [0, 0].
     */
    public static double[] bdToGaoDe(double bd_lat, double bd_lon) {
        final double X_PI = Math.PI * 3000.0 / 180.0;
        double[] gd_lat_lon = new double[2];
        double x = bd_lon - 0.0065, y = bd_lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        gd_lat_lon[0] = z * Math.cos(theta);
        gd_lat_lon[1] = z * Math.sin(theta);
        return gd_lat_lon;
    }

    /**
     * This is the inverse form and takes longitude first. The offsets are added after the polar
     * correction, so index 0 is the longitude plus 0.0065 and index 1 is the latitude plus 0.006.
     */
    public static double[] gaoDeToBaidu(double gd_lon, double gd_lat) {
        final double X_PI = Math.PI * 3000.0 / 180.0;
        double[] bd_lat_lon = new double[2];
        double z = Math.sqrt(gd_lon * gd_lon + gd_lat * gd_lat) + 0.00002 * Math.sin(gd_lat * X_PI);
        double theta = Math.atan2(gd_lat, gd_lon) + 0.000003 * Math.cos(gd_lon * X_PI);
        bd_lat_lon[0] = z * Math.cos(theta) + 0.0065;
        bd_lat_lon[1] = z * Math.sin(theta) + 0.006;
        return bd_lat_lon;
    }
}
