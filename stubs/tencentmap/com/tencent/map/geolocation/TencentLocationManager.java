// Stand-in for Tencent location SDK: reports the location set on it (setLocation), or an error while none is set.
package com.tencent.map.geolocation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.LinkedHashMap;
import java.util.Map;

public class TencentLocationManager {
    private static TencentLocationManager instance;
    private static TencentLocation location;
    private final Map<TencentLocationListener, Looper> listeners = new LinkedHashMap<>();
    private int coordinateType;

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            instance = new TencentLocationManager();
        }
        return instance;
    }

    // Sets the device location (null: no fix) and tells every listener still registered.
    public static synchronized void setLocation(TencentLocation newLocation) {
        location = newLocation;
        if (instance != null) {
            for (Map.Entry<TencentLocationListener, Looper> e : instance.listeners.entrySet()) {
                instance.report(e.getKey(), e.getValue());
            }
        }
    }

    public void setCoordinateType(int type) {
        coordinateType = type;
    }

    // One fix (or error) per request, delivered on the given looper.
    public synchronized int requestLocationUpdates(TencentLocationRequest request, TencentLocationListener listener, Looper looper) {
        listeners.put(listener, looper);
        report(listener, looper);
        return 0;
    }

    public synchronized void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    private void report(final TencentLocationListener listener, Looper looper) {
        final TencentLocation fix = location;
        new Handler(looper).post(new Runnable() {
            @Override
            public void run() {
                if (!listeners.containsKey(listener)) {
                    return;
                }
                if (fix != null) {
                    listener.onLocationChanged(fix, TencentLocation.ERROR_OK, "OK");
                } else {
                    listener.onLocationChanged(null, TencentLocation.ERROR_UNKNOWN, "no location");
                }
            }
        });
    }
}
