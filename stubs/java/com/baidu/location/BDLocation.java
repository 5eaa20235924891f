// Stand-in for the Baidu location SDK's BDLocation: one fix as handed to a BDLocationListener.
package com.baidu.location;

import java.util.List;

public class BDLocation {
    public static final int TypeGpsLocation = 1;
    public static final int TypeNetWorkLocation = 2;
    public static final int TypeOffLineLocation = 3;
    public static final int TypeServerError = 4;
    public static final int TypeNetWorkException = 5;
    public static final int TypeCriteriaException = 6;

    private final String time;
    private final int locType;
    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;
    private final String city;
    private final String locationDescribe;
    private final List<Poi> poiList;

    BDLocation(String time, int locType, double latitude, double longitude, float radius,
               String addrStr, String city, String locationDescribe, List<Poi> poiList) {
        this.time = time;
        this.locType = locType;
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
        this.city = city;
        this.locationDescribe = locationDescribe;
        this.poiList = poiList;
    }

    /** When this position was first reported ("yyyy-MM-dd HH:mm:ss"); unchanged while the position stays. */
    public String getTime() {
        return time;
    }

    public int getLocType() {
        return locType;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy radius in metres. */
    public float getRadius() {
        return radius;
    }

    /** Null unless the option asked for the address. */
    public String getAddrStr() {
        return addrStr;
    }

    public String getCity() {
        return city;
    }

    public String getLocationDescribe() {
        return locationDescribe;
    }

    public List<Poi> getPoiList() {
        return poiList;
    }
}
