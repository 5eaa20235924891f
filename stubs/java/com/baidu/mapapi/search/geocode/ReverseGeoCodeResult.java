// Stand-in for the Baidu map SDK's ReverseGeoCodeResult: the address at a point (same members as a geocode result).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;

public class ReverseGeoCodeResult extends GeoCodeResult {

    ReverseGeoCodeResult(ERRORNO error, LatLng location, String address) {
        super(error, location, address);
    }
}
