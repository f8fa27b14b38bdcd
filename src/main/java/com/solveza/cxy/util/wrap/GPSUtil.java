package com.solveza.cxy.util.wrap;

/**
 * Map coordinate conversion for the navigation apps.
 */
public class GPSUtil {

    /**
     * GCJ-02 (the coordinates the app's maps use) to BD-09; returns {lat, lng}.
     */
    public static double[] gcj02_To_Bd09(double lat, double lng) {
        double z = Math.sqrt(lng * lng + lat * lat) + 0.00002 * Math.sin(lat * Math.PI * 3000.0 / 180.0);
        double theta = Math.atan2(lat, lng) + 0.000003 * Math.cos(lng * Math.PI * 3000.0 / 180.0);
        return new double[]{z * Math.sin(theta) + 0.006, z * Math.cos(theta) + 0.0065};
    }
}
