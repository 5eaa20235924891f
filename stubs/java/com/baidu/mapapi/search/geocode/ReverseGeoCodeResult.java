// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address at a point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {
    private final LatLng location;
    private final String address;

    ReverseGeoCodeResult(ERRORNO error, LatLng location, String address) {
        this.error = error;
        this.location = location;
        this.address = address;
    }

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return address;
    }
}
