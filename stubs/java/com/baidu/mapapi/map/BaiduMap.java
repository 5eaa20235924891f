// Stand-in for the Baidu map SDK's BaiduMap: the state of one MapView and its change listener.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class BaiduMap {
    public static final int MAP_TYPE_NORMAL = 1;

    // reasons passed to onMapStatusChangeStart(MapStatus, int)
    static final int REASON_GESTURE = 1;
    static final int REASON_API = 2;

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChangeStart(MapStatus status, int reason);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    private final MapView view;
    // until something moves it the map shows the capital
    private MapStatus status = new MapStatus(new LatLng(39.9042, 116.4074), 12f);
    private int mapType = MAP_TYPE_NORMAL;
    private boolean myLocationEnabled;
    private OnMapStatusChangeListener listener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
        view.invalidate();
    }

    public void setMapStatus(MapStatusUpdate update) {
        beginChange(REASON_API);
        moveTo(update.applyTo(status));
        endChange();
    }

    public MapStatus getMapStatus() {
        return status;
    }

    /** The location layer draws only the data given to it; the app gives none, so nothing is drawn. */
    public void setMyLocationEnabled(boolean enabled) {
        this.myLocationEnabled = enabled;
    }

    /** Removes all overlays; the stand-in map has none besides its grid. */
    public void clear() {
        view.invalidate();
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    void beginChange(int reason) {
        if (listener != null) {
            listener.onMapStatusChangeStart(status, reason);
        }
    }

    void moveTo(MapStatus newStatus) {
        status = newStatus;
        view.invalidate();
        if (listener != null) {
            listener.onMapStatusChange(status);
        }
    }

    void endChange() {
        if (listener != null) {
            listener.onMapStatusChangeFinish(status);
        }
    }
}
