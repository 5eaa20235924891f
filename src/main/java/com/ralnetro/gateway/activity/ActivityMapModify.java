/*
 * Shows a map zoomed to level 19 and centres it on the point the geocoder finds for the fixed city
 * and zone strings. onCreate sets the zoom, registers this activity as the geocoder's listener and
 * starts the search. The result arrives in onGetGeoCodeResult, which moves the centre without
 * changing the zoom. The lifecycle methods pass pause, resume and destroy on to the MapView, and
 * onDestroy also releases the geocoder.
 */
package com.ralnetro.gateway.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ralnetro.gateway.R;

public class ActivityMapModify extends Activity implements OnGetGeoCoderResultListener {
    private static final String TAG = "ActivityMapModify";
    private static final int REQUEST_CODE = 291;
    @BindView(R.id.img_location_point)
    ImageView imgLocationPoint;
    @BindView(R.id.bmapView)
    MapView mMapView;
    BaiduMap mBaiduMap = null;


    private boolean isTouch = true;
    private String city = "深圳市";
    private String zone = "示例区示例大厦";
    GeoCoder mSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_modify);
        ButterKnife.bind(this);

        mBaiduMap = mMapView.getMap();

        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(19.0f);

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();

        // The zoom is set before the search, so the later newLatLng update, which changes only the
        // centre, keeps level 19.
        mBaiduMap.setMapStatus(msu);
        // 设置地图监听
        mSearch.setOnGetGeoCodeResultListener(this);
        mSearch.geocode(new GeoCodeOption().city(
                city).address(zone));
    }

    @Override
    protected void onPause() {
        mMapView.onPause();
        super.onPause();
    }

    @Override
    protected void onResume() {
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        mMapView.onDestroy();
        // 释放检索实例
        mSearch.destroy();
        super.onDestroy();
    }



    /**
     * 地址搜索后的回调信息：编码
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {
        // A null result or any error code other than NO_ERROR ends with a long toast and leaves
        // the map where it was.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // clear removes overlays before the move; the found coordinates are only logged, not
        // shown.
        mBaiduMap.clear();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        String strInfo = String.format("纬度：%f 经度：%f",
                result.getLocation().latitude, result.getLocation().longitude);
        Log.e(TAG, strInfo);
    }


    /***
     * 根据选择大小放大相应图片倍数
     */
    public Bitmap setImgSize(Bitmap bitmap, int width, int height) {
        // Each axis gets its own factor, so the aspect ratio can change: a 100x50 bitmap asked for
        // 200x200 is stretched by 2.0 across and 4.0 down. The last createBitmap argument asks for
        // filtered scaling.
        int bmpW = bitmap.getWidth();// 图片的宽
        int bmpH = bitmap.getHeight();// 图片的高
        float scal_x = (float) width / bmpW;
        float scal_y = (float) height / bmpH;
        // 缩放比例
        Matrix m = new Matrix();
        m.postScale(scal_x, scal_y);
        // 创建缩放后的图片
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, bmpW, bmpH, m,
                true);
        return bitmap;
    } // setImgSize


    /**
     * 反地址搜索后的回调信息：地址名字以及位置
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        // On success the map recentres on the returned point and a long toast shows the address
        // text.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        Toast.makeText(this, result.getAddress(), Toast.LENGTH_LONG).show();

    }
}
