// Stand-in for Tencent location SDK: what a location request asks for.
package com.tencent.map.geolocation;

/**
 * Settings are only stored; this stub's manager never reads the request.
 */
public class TencentLocationRequest {
    public static final int REQUEST_LEVEL_POI = 4;

    int requestLevel;
    boolean allowGPS;
    long interval;

    public static TencentLocationRequest create() {
        return new TencentLocationRequest();
    }

    public TencentLocationRequest setRequestLevel(int level) {
        requestLevel = level;
        return this;
    }

    public TencentLocationRequest setAllowGPS(boolean allow) {
        allowGPS = allow;
        return this;
    }

    public TencentLocationRequest setInterval(long interval) {
        this.interval = interval;
        return this;
    }
}
