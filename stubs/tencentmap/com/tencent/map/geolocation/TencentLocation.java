// Stand-in for Tencent location SDK: one location fix.
package com.tencent.map.geolocation;

/**
 * A class built by hand here; in the SDK TencentLocation is an interface.
 */
public class TencentLocation {
    public static final int ERROR_OK = 0;
    public static final int ERROR_UNKNOWN = 404;

    private final double latitude;
    private final double longitude;
    private final String city;
    private final String address;

    public TencentLocation(double latitude, double longitude, String city, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.city = city;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getCity() {
        return city;
    }

    public String getAddress() {
        return address;
    }
}
