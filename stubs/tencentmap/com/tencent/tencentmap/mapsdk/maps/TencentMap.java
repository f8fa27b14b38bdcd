// Stand-in for Tencent map SDK: the map of a MapView; keeps the camera and reports each move to the listener.
package com.tencent.tencentmap.mapsdk.maps;

import com.tencent.tencentmap.mapsdk.maps.model.CameraPosition;

public class TencentMap {
    private final MapView mapView;
    private CameraPosition cameraPosition;
    private OnCameraChangeListener listener;

    TencentMap(MapView mapView) {
        this.mapView = mapView;
    }

    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setOnCameraChangeListener(OnCameraChangeListener l) {
        listener = l;
    }

    // The move ends at once; the listener hears of it on the main thread, as after an animation.
    public void animateCamera(CameraUpdate update) {
        final CameraPosition position = update.position;
        cameraPosition = position;
        mapView.invalidate();
        mapView.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && !mapView.destroyed) {
                    listener.onCameraChange(position);
                    listener.onCameraChangeFinished(position);
                }
            }
        });
    }

    public interface OnCameraChangeListener {
        void onCameraChange(CameraPosition position);

        void onCameraChangeFinished(CameraPosition position);
    }
}
