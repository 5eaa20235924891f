// Stand-in for the Baidu map SDK's GeoCoder: looks the city and address up in a small place table.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.HashMap;
import java.util.Map;

public class GeoCoder {
    // city -> {keyword, lat, lng} rows; the first row is the city centre (empty keyword), the
    // others are tried in order, the first keyword found in the address wins
    private static final Map<String, Object[][]> PLACES = new HashMap<>();

    static {
        PLACES.put("深圳市", new Object[][]{
                {"", 22.5431, 114.0579},
                {"科技园", 22.5405, 113.9344},
                {"南山区", 22.5333, 113.9304},
                {"福田区", 22.5410, 114.0550},
                {"罗湖区", 22.5485, 114.1315},
                {"宝安区", 22.5553, 113.8830},
                {"龙岗区", 22.7209, 114.2468},
        });
        PLACES.put("广州市", new Object[][]{
                {"", 23.1291, 113.2644},
                {"越秀区", 23.1290, 113.2668},
                {"海珠区", 23.0839, 113.3172},
                {"天河区", 23.1247, 113.3613},
                {"白云区", 23.1579, 113.2730},
        });
        PLACES.put("北京市", new Object[][]{
                {"", 39.9042, 116.4074},
                {"天安门", 39.9087, 116.3975},
                {"东城区", 39.9288, 116.4163},
                {"西城区", 39.9123, 116.3660},
                {"朝阳区", 39.9215, 116.4434},
                {"海淀区", 39.9593, 116.2981},
        });
        PLACES.put("杭州市", new Object[][]{
                {"", 30.2741, 120.1551},
                {"上城区", 30.2425, 120.1692},
                {"拱墅区", 30.3195, 120.1424},
                {"西湖区", 30.2595, 120.1300},
                {"滨江区", 30.2083, 120.2118},
        });
        PLACES.put("南京市", new Object[][]{
                {"", 32.0603, 118.7969},
                {"玄武区", 32.0486, 118.7977},
                {"秦淮区", 32.0340, 118.7946},
                {"鼓楼区", 32.0663, 118.7697},
                {"江宁区", 31.9535, 118.8399},
        });
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private OnGetGeoCoderResultListener listener;
    private boolean destroyed;

    private GeoCoder() {
    }

    public static GeoCoder newInstance() {
        return new GeoCoder();
    }

    public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
        this.listener = listener;
    }

    /** The result reaches the listener on the main looper, unless destroy() came first. */
    public void geocode(GeoCodeOption option) {
        final GeoCodeResult result = lookUp(option.city, option.address);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onGetGeoCodeResult(result);
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
        listener = null;
    }

    // An unknown city is not found; in a known city an address without a known keyword gives the city centre.
    private static GeoCodeResult lookUp(String city, String address) {
        Object[][] rows = city == null ? null : PLACES.get(city);
        if (rows == null) {
            return new GeoCodeResult(SearchResult.ERRORNO.RESULT_NOT_FOUND, null, address);
        }
        Object[] found = rows[0];
        if (address != null) {
            for (int i = 1; i < rows.length; i++) {
                if (address.contains((String) rows[i][0])) {
                    found = rows[i];
                    break;
                }
            }
        }
        return new GeoCodeResult(SearchResult.ERRORNO.NO_ERROR,
                new LatLng((Double) found[1], (Double) found[2]), address);
    }
}
