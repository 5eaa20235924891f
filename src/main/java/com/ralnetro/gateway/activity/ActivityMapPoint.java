/*
 * Lets the user move a map under a pin image and returns the latitude and longitude of the map
 * centre to the calling screen. onCreate reads an optional city and address. initUI then zooms to
 * level 20, geocodes that address to centre the map, turns on the my-location layer and starts a
 * location client. Each finished map move updates mLoactionLatLng, and confirm sends it back as
 * "latitude" and "longitude" extras with result code 10000. onDestroy stops the location client
 * before tearing down the map view and the geocoder.
 */
package com.ralnetro.gateway.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.ralnetro.gateway.R;

public class ActivityMapPoint extends Activity implements OnGetGeoCoderResultListener, View.OnClickListener, BaiduMap.OnMapStatusChangeListener {
    private static final String TAG = "ActivityMapPoint";
    private static final int REQUEST_CODE = 291;
    @BindView(R.id.img_location_point)
    ImageView imgLocationPoint;
    @BindView(R.id.bmapView)
    MapView mMapView;
    BaiduMap mBaiduMap = null;
    @BindView(R.id.left_icon)
    ImageView mBack;
    @BindView(R.id.text)
    TextView mTitle;
    @BindView(R.id.btn_confirm)
    Button btnConfirm;
    private boolean isTouch = true;
    private String city = "深圳市";
    private String zone = "示例区示例大厦";
    GeoCoder mSearch;
    /**
     * The point under the pin that confirm sends: the map centre at start, then the centre after
     * each move of the map ends. Location fixes do not change it.
     */
    LatLng mLoactionLatLng;
    private LocationClient mLocClient;
    private MyLocationListener myLocationListener = new MyLocationListener();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_move_location);
        ButterKnife.bind(this);
        mTitle.setText("地图校正");
        mBaiduMap = mMapView.getMap();
        mMapView.showZoomControls(false);

//        接收传过来的地址，定位到相应的位置上去
        Intent intent = getIntent();
        // The address is taken only when a non-empty city is passed; without a city both defaults
        // stay, even if an address extra was given.
        if (!TextUtils.isEmpty(intent.getStringExtra("city"))) {
            city = intent.getStringExtra("city");
            zone = intent.getStringExtra("address");
        }
        initView();
        initUI();
    }

    /**
     * The status listener is attached and mLoactionLatLng seeded from the current centre before
     * the geocode search starts, so confirm has a point to send even if the user never moves the
     * map.
     */
    private void initUI() {
        mBaiduMap = mMapView.getMap();
        mBaiduMap.setMapType(BaiduMap.MAP_TYPE_NORMAL);
        MapStatusUpdate msu = MapStatusUpdateFactory.zoomTo(20.0f);
        mBaiduMap.setMapStatus(msu);//设置放大的倍数
        mBaiduMap.setOnMapStatusChangeListener(this);
        mLoactionLatLng = mBaiduMap.getMapStatus().target;

        // 初始化搜索模块，注册事件监听
        mSearch = GeoCoder.newInstance();

        // 设置地图监听
        mSearch.setOnGetGeoCodeResultListener(this);
        mSearch.geocode(new GeoCodeOption().city(
                city).address(zone));

        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);

        // 定位初始化
        mLocClient = new LocationClient(this.getApplicationContext());
        // With a scan span of 1000 ms the client reports a fix about once a second, in "bd09ll"
        // coordinates, to MyLocationListener until onDestroy stops it.
        mLocClient.registerLocationListener(myLocationListener);
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy); // 设置定位模式
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(1000); // 设置定位时间间隔
        option.setIsNeedAddress(true); // 详细地址信息
        option.setNeedDeviceDirect(true);
        mLocClient.setLocOption(option);
        mLocClient.start();


//        按钮事件
        btnConfirm.setOnClickListener(this);
    }

    private void initView() {
        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);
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
        // 退出时停止定位，释放监听
        mLocClient.unRegisterLocationListener(myLocationListener);
        mLocClient.stop();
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
        // Failure shows a long toast and leaves the map, and so the point under the pin, at its
        // current centre.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
            Toast.makeText(this, "抱歉，未能找到结果", Toast.LENGTH_LONG).show();
            return;
        }
        mBaiduMap.clear();
        // newLatLng moves only the centre, so the level-20 zoom set in initUI stays.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));
        String strInfo = String.format("纬度：%f 经度：%f",
                result.getLocation().latitude, result.getLocation().longitude);
        Log.e(TAG + " onGetGeoCodeResult", "获得的结果是->" + strInfo);
    }


    /***
     * 根据选择大小放大相应图片倍数
     */
    public Bitmap setImgSize(Bitmap bitmap, int width, int height) {
        // Each axis gets its own factor: a 100x50 bitmap asked for 200x200 is stretched by 2.0
        // across and 4.0 down, so the aspect ratio can change.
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
        // A successful reverse lookup clears overlays and recentres on the returned point; no
        // address is shown here.
        mBaiduMap.clear();
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.newLatLng(result.getLocation()));

    }

    /**
     * The start and in-progress callbacks stay empty because only the end of a move changes the
     * point that is returned.
     */
    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {

    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus, int i) {

    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {

    }

    /**
     * 最后位置的信息的经纬度的值
     */
    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
        mLoactionLatLng = mapStatus.target;
        Log.e(TAG, "onMapStatusChangeFinish->最后位置的经纬度->Latitude ->" + mLoactionLatLng.latitude + "\n" + "Longitude" + mLoactionLatLng.longitude);

    }


    @Override
    public void onClick(View v) {
        // The Intent is built for every click but used only by confirm. Confirm puts the two
        // coordinates in as doubles, so a centre of 22.54, 113.95 arrives as latitude 22.54 and
        // longitude 113.95, then closes with result code 10000. Back finishes with no result set.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.left_icon:
                finish();
                break;
            case R.id.btn_confirm:
                Log.e(TAG, mLoactionLatLng.latitude + "\n+" + mLoactionLatLng.longitude);
                if (mLoactionLatLng != null) {
                    intent.putExtra("latitude", mLoactionLatLng.latitude);
                    intent.putExtra("longitude", mLoactionLatLng.longitude);
                }
                Log.e(TAG, "ActivityMapPoint ->发送的经纬度 ->" + mLoactionLatLng.latitude + "\n经度->" + mLoactionLatLng.longitude);
                setResult(10000, intent);
                finish();
                break;
        }
    }

    /**
     * Each fix is only logged: it neither moves the map nor changes the point that confirm returns.
     */
    public class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {

            // The boxed values serve only the log line below and are dropped afterwards.
            Double latitude = location.getLatitude();
            Double longitude = location.getLongitude();
            Log.e(TAG, "MyLocationListener" + "Latitude ->" + latitude + "\n" + "Longitude" + longitude);
        }
    }
}
