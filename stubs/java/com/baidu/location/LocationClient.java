// Stand-in for the Baidu location SDK's LocationClient: the fix comes from the system properties
// stub.location.address / .city / .lat / .lng (defaults: a place in 深圳市 南山区).
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    private String lastPosition;
    private String lastTime;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            BDLocation location = currentFix();
            for (BDLocationListener l : new ArrayList<>(listeners)) {
                l.onReceiveLocation(location);
            }
            // Any positive span repeats here, even under 1000 ms, which the real SDK treats as a
            // request for a single fix.
            if (option.scanSpan > 0) {
                mainHandler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored here, unlike the real client, which uses it.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        mainHandler.post(report);
    }

    /** No fix is delivered after this, until start() again. */
    public void stop() {
        started = false;
        mainHandler.removeCallbacks(report);
    }

    private BDLocation currentFix() {
        String address = System.getProperty("stub.location.address", "中国广东省深圳市南山区科技园南区深南大道10000号");
        String city = System.getProperty("stub.location.city", "深圳市");
        double lat = Double.parseDouble(System.getProperty("stub.location.lat", "22.5405"));
        double lng = Double.parseDouble(System.getProperty("stub.location.lng", "113.9344"));

        String position = lat + "," + lng + "," + address;
        if (!position.equals(lastPosition)) {
            lastPosition = position;
            lastTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
        }
        boolean withAddress = option.needAddress;
        // Every fix is a GPS fix with radius 0, whatever mode, coordinate type or GPS setting was
        // chosen, unlike the real SDK.
        return new BDLocation(lastTime, BDLocation.TypeGpsLocation, lat, lng, 0f,
                withAddress ? address : null,
                withAddress ? city : null,
                option.needLocationDescribe ? address : null,
                // the stand-in knows no points of interest
                option.needLocationPoiList ? new ArrayList<Poi>() : null);
    }
}
