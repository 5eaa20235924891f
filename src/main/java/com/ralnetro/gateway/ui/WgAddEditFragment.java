/*
 * Runs the form that loads and saves the basic settings of one gateway, identified by the imei
 * passed in. Unless page is 9, opening the form requests "get_info". handleReq parses the reply
 * into gatewayEdit, and mHandler copies it into the fields on the main thread. The area text and
 * its code come from three places: the picker screen, a location fix whose address is split and
 * then looked up in province.xml, or a stored area code resolved back through the same file.
 * Confirm checks the fields in a fixed order and sends "input_info", whose body getReq builds from
 * the same shared fields (sheng, shi, qu, code and the coordinates).
 */
package com.ralnetro.gateway.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.Poi;
import com.example.threellevellinkage.CityActivity;
import com.ralnetro.gateway.R;
import com.ralnetro.gateway.activity.ActivityMapPoint;
import com.ralnetro.gateway.activity.ActivityLocation;
import com.ralnetro.gateway.bean.GatewayEdit;
import com.ralnetro.gateway.connect;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.ralnetro.gateway.ui.ins.Dialog_Click;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("ValidFragment")
public class WgAddEditFragment extends BaseFragment {
    private static final String TAG = WgAddEditFragment.class.getSimpleName();
    private static final String[] MULTI_PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };
    /**
     * dq shows the area as "province-city-district" text that the user taps to pick, and count
     * shows the address length next to the remaining allowance out of 50.
     */
    private TextView dq, edDevLoc, count;
    private EditText address, name, bjlxr, xq, phone2, phone3, phone4;
    private EditText phone1;
    private TextView mTvToMap;
    private ImageView gps;
    private Button comfirm;
    /**
     * Read from StaticManager.sp when the view is created. Whenever it is non-null it is put into
     * phone1 and the field is locked.
     */
    private String phoneNum;
    //定位
    private String sheng;
    private String shi;
    private String qu;
    /**
     * Sent as areaCode. getReq adds the form fields only when this is non-empty, so a submit
     * without it carries just the imei.
     */
    private String code;
    private LocationManager locationManager;
    private String provider;
    /**
     * Address of the latest GPS or network fix. Other fix types leave it unchanged.
     */
    private String locAddress;
    private String mCommunity;//小区
    /**
     * The coordinates are set by location fixes before the first address is sent, by the map
     * screen, and by AddressCallBack while mCorrected is false. They stay null until one of these
     * runs.
     */
    private Double mLatitude;//纬度
    private Double mLongitude;//经度
    private String mCity;
    /**
     * Becomes true only when the map screen returns a latitude and a longitude that are both
     * non-zero. Once true, AddressCallBack no longer overwrites the coordinates.
     */
    private boolean mCorrected = false;//是否已经校准经纬度
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The else belongs to the inner if, so a null gatewayEdit leaves bjlxr's state as it
            // was. A user name from the server locks the field, and an empty one unlocks it.
            if (gatewayEdit != null)
                if (!TextUtils.isEmpty(gatewayEdit.getUserName())) {
                    bjlxr.setEnabled(false);
                    bjlxr.setFocusable(false);
                } else {
                    bjlxr.setEnabled(true);
                    bjlxr.setFocusable(true);
                }
            // The stored number replaces whatever phone1 held, so the server's first phone is
            // never shown.
            if (phoneNum != null) {
                Log.e(TAG, "获取的号码:" + phoneNum);
                phone1.setText(phoneNum);
                phone1.setEnabled(false);
            }
            // A reply without data leaves the form as it is. Phones index 0 is never shown,
            // because phone1 comes from the locally stored number.
            if (gatewayEdit == null)
                return;
            // When the server has no user name, the name of IndexFragment.center is used if it has
            // one.
            if (gatewayEdit.getUserName() != null) {
                bjlxr.setText("" + gatewayEdit.getUserName());
            } else {
                if (IndexFragment.center.getName() != null) {
                    bjlxr.setText(IndexFragment.center.getName());// 名字
                }
            }
            name.setText(gatewayEdit.getGl_name());
            // Each slot is filled only if the list is long enough. With two phones, only phone2
            // gets a value, and phone3 and phone4 keep their current text.
            if (gatewayEdit.getPhones().size() > 1)
                phone2.setText(gatewayEdit.getPhones().get(1));
            if (gatewayEdit.getPhones().size() > 2)
                phone3.setText(gatewayEdit.getPhones().get(2));
            if (gatewayEdit.getPhones().size() > 3)
                phone4.setText(gatewayEdit.getPhones().get(3));
            edDevLoc.setText(gatewayEdit.getPosition() + "");
            address.setText(gatewayEdit.getAddress());
            xq.setText(gatewayEdit.getVillage());
            // getDq sets this.code first and then rebuilds sheng, shi, qu and the dq text, so a
            // later submit without picking an area reuses the stored code.
            if (!TextUtils.isEmpty(gatewayEdit.getAreaCode())) {
                Log.e(TAG, "即将下载的postCode - > " + gatewayEdit.getAreaCode());
                getDq(gatewayEdit.getAreaCode());
            }

        }
    };
    /**
     * Null until a get_info reply parses. It is written in handleReq and read in mHandler.
     */
    private GatewayEdit gatewayEdit = null;

    /**
     * Handles message 1, an address from a location fix, and message 2, the label shown after map
     * correction.
     */
    MyHandler handler = new MyHandler();

    private String imei;

    /**
     * page decides whether onCreateView fetches the current settings, and imei goes into every
     * request body.
     */
    @SuppressLint("ValidFragment")
    public WgAddEditFragment(int page, String imei) {
        super(R.layout.wglayout);
        this.page = page;
        this.imei = imei;
    }

    /**
     * Compared only with 9. That value skips the initial get_info request.
     */
    private int page;

    @Override
    public void onCreateView(View view, LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        title.setText("基本信息");
        left.setVisibility(View.VISIBLE);
        name = view.findViewById(R.id.name);
        xq = view.findViewById(R.id.xq);
        address = view.findViewById(R.id.address);
        bjlxr = view.findViewById(R.id.bjlxr);
        phone2 = view.findViewById(R.id.phone2);
        phone1 = view.findViewById(R.id.phone1);
        phone3 = view.findViewById(R.id.phone3);
        phone4 = view.findViewById(R.id.phone4);
        edDevLoc = view.findViewById(R.id.ed_dev_loc);
        mTvToMap = view.findViewById(R.id.tv_modity_map);
        mTvToMap.setOnClickListener(this);
        edDevLoc.setOnClickListener(this);
        dq = view.findViewById(R.id.dq);
        count = view.findViewById(R.id.count);
        gps = view.findViewById(R.id.gps);
        comfirm = view.findViewById(R.id.comfirm);
        // Updates the counter on each edit. For example, 12 characters show "12/38". The watcher
        // only shows the count and does not limit input.
        address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int num = address.getText().length();
                int lastnum = 50 - num;
                WgAddEditFragment.this.count.setText(String.format("%d/%d", num, lastnum));
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        gps.setOnClickListener(this);
        dq.setOnClickListener(this);
        comfirm.setOnClickListener(this);
        phoneNum = StaticManager.sp.getPhone();


        // The loading dialog stays up until the request finishes. Its reply arrives in handleReq
        // as act "get_info".
        if (page != 9) {
            showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在获取网关信息,请稍后...", null);
            putAllReq("get_info");

        } else {
            // All three branches put the stored number in phone1 and lock it. bjlxr is prefilled
            // and locked only when both the center name and a stored phone exist.
            if (IndexFragment.center.getName() != null) {
                if (StaticManager.sp.getPhone() != null)//如果本地SharePref里面保存了phone，则
                {
                    bjlxr.setText(IndexFragment.center.getName());
                    phone1.setText(phoneNum);
                    bjlxr.setEnabled(false);
                    phone1.setEnabled(false);
                } else//如果本地SharePref里面没保存phone，则
                {
                    phone1.setText(phoneNum);
                    bjlxr.setEnabled(true);
                    phone1.setEnabled(false);
                }
            } else {
                phone1.setText(phoneNum);
                bjlxr.setEnabled(true);
                phone1.setEnabled(false);
            }
        }
        // This runs after the branches above and unlocks the contact field for an account whose
        // certification is not 1. mHandler runs later and can lock it again if the server returns
        // a user name.
        if (IndexFragment.center.getCertification() != 1)//未实名认证
        {
            bjlxr.setEnabled(true);
            bjlxr.setFocusable(true);
        }

    }

    @Override
    public void doCallBackError(String s) {
        super.doCallBackError(s);
    }

    @Override
    public JSONObject getReq(String act) throws Throwable {
        Log.e(TAG, "选择的地区 - >" + dq.getText().toString() + "\nareaCode - >" + code + "\naddress - > " + address.getText().toString() + "\nvillage - >" + xq.getText().toString());
        JSONObject post = new JSONObject();
        post.put("imei", imei);
        if (act.equals("input_info") &&
                !TextUtils.isEmpty(dq.getText().toString())
                && !TextUtils.isEmpty(code)
                && !TextUtils.isEmpty(address.getText().toString())
                ) {
            post.put("glName", name.getText().toString());
            post.put("userName", bjlxr.getText().toString());
            // Empty phone fields are skipped, so the array is compacted. With phone1 and phone3
            // filled, it is [phone1, phone3], and on reload mHandler puts the second entry into
            // phone2.
            JSONArray arr = new JSONArray();
            if(!TextUtils.isEmpty(phone1.getText().toString()))  arr.put(phone1.getText().toString());
            if(!TextUtils.isEmpty(phone2.getText().toString()))  arr.put(phone2.getText().toString());
            if(!TextUtils.isEmpty(phone3.getText().toString()))  arr.put(phone3.getText().toString());
            if(!TextUtils.isEmpty(phone4.getText().toString()))  arr.put(phone4.getText().toString());
            post.put("phones", arr);
            post.put("areaCode", code);
            post.put("address", address.getText().toString() + "");
            post.put("village", xq.getText().toString() + "");
            post.put("position", edDevLoc.getText().toString() + "");
            // The coordinates are boxed Doubles, so they go through put(String, Object). With a
            // null value, that overload removes the key instead of storing it.
            post.put("latitude", mLatitude);
            post.put("longitude", mLongitude);
            // Lets the receiver know whether the coordinates were set on the map screen rather
            // than by a location fix or AddressCallBack.
            post.put("corrected", mCorrected);
        }
        return post;
    }

    @Override
    public void handleReq(JSONObject result) {
        try {
            if (result.getString("act").equals("get_info")) {
                gatewayEdit = new Gson().fromJson(result.getString("data"), GatewayEdit.class);
                // The view update is handed to mHandler rather than done here.
                mHandler.sendMessage(mHandler.obtainMessage());
            } else if (result.getString("act").equals("input_info")) {
                // The Yes button of the success dialog calls Click_Title_Left from the base class.
                showDialog(Dialog_Type.Dialog_Type_Msg_Y, null, "保存成功", new Dialog_Click() {
                    @Override//保存成功的 正确按钮
                    public void Click_Yes() {
                        Click_Title_Left();
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 11 is the area picker and is assumed to return data. Request 22 also requires
        // result code 22. The map screen is matched on its result code 10000 alone.
        if (resultCode == Activity.RESULT_OK && requestCode == 11) {
            // The picker's three names are joined with hyphens. For example, sheng "A", shi "B"
            // and qu "C" show "A-B-C".
            code = data.getStringExtra("code");
            sheng = data.getStringExtra("sheng");
            shi = data.getStringExtra("shi");
            qu = data.getStringExtra("qu");
            dq.setText(String.format("%s-%s-%s", sheng, shi, qu));
        } else if (22 == resultCode && requestCode == 22) {
            if (data != null) {
                String result = data.getStringExtra("sendsite");
                edDevLoc.setText(result);
                // The colour changes only once a position has been returned.
                edDevLoc.setTextColor(getResources().getColor(R.color.fontcolor6));
            }
        }
        else if(10000 == resultCode)
        {
            if (data != null) {
                // A missing extra reads as 0.0. mCorrected is set only when both values are
                // non-zero, so a zero result leaves its earlier value.
                mLatitude = data.getDoubleExtra("latitude",0.0);
                mLongitude = data.getDoubleExtra("longitude",0.0);
                Log.e(TAG,"Addfragment->获取的经度:" + mLongitude + "\n获取的纬度" + mLatitude);
                if(mLongitude != 0.0 && mLatitude != 0.0)
                mCorrected = true;
                handler.handleMessage(handler.obtainMessage());
                // Message 2 changes the map link's label only when mCorrected is true.
                handler.sendEmptyMessage(2);
            }
        }

    }

    @Override
    public void onDestroy() {
        // 退出时停止定位
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.comfirm:
                // The first empty or invalid field shows its message and returns, so only one
                // problem is reported per tap, in this order.
                if (TextUtils.isEmpty(name.getText())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "设备名称不能为空", null);
                    return;
                }
                if (TextUtils.isEmpty(dq.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "请选择地区", null);
                    return;
                }
                if (TextUtils.isEmpty(xq.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "请填写小区名称", null);
                    return;
                }
                if (TextUtils.isEmpty(address.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "请输入详细地址", null);
                    return;
                }
                if (TextUtils.isEmpty(bjlxr.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "请输入报警联系人", null);
                    return;
                }
                if (TextUtils.isEmpty(edDevLoc.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "请点击设置安装位置", null);
                    return;
                }
                if (TextUtils.isEmpty(phone1.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "报警联系人电话不能为空", null);
                    return;
                }
                // phone1 is non-empty by this point, so only its format is checked. phone2 to
                // phone4 are optional and checked only when filled, and the first bad one is
                // reported.
                if ((!TextUtils.isEmpty(phone1.getText().toString())) && !Tools.isMobile(phone1.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "责任人电话有误，请检查后重新输入", null);
                    return;
                } else if ((!TextUtils.isEmpty(phone2.getText().toString())) && !Tools.isMobile(phone2.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "联系人1电话有误，请检查后重新输入", null);
                    return;
                } else if ((!TextUtils.isEmpty(phone3.getText().toString())) && !Tools.isMobile(phone3.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "联系人2电话有误，请检查后重新输入", null);
                    return;
                } else if ((!TextUtils.isEmpty(phone4.getText().toString())) && !Tools.isMobile(phone4.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "联系人3电话有误，请检查后重新输入", null);
                    return;
                }
                showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在提交网关信息,请稍后...", null);
                // The reply comes back to handleReq as "input_info" and shows the success dialog.
                putAllReq("input_info");


                break;
            case R.id.dq:
                // Request code 11 is the one onActivityResult matches, together with RESULT_OK.
                startActivityForResult(new Intent(getContext(), CityActivity.class), 11);
                break;
            case R.id.ed_dev_loc:
                startActivityForResult(new Intent(getActivity(), ActivityLocation.class), 22);
                break;
            case R.id.gps:
                // The field must be set before openGPSSettings, whose second branch reads it.
                locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                ///判断是否打开GPS
                openGPSSettings();

                break;
            case R.id.tv_modity_map://进入地图校准位置

                // The map screen needs the same area, xq and address values that submit requires.
                if (TextUtils.isEmpty(dq.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "请选择地区", null);
                    return;
                }
                if (TextUtils.isEmpty(xq.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "请填写小区名称", null);
                    return;
                }
                if (TextUtils.isEmpty(address.getText().toString())) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "请输入详细地址", null);
                    return;
                }
                Intent intent = new Intent(getActivity(), ActivityMapPoint.class);
                intent.putExtra("city",shi);
                // The two texts are joined without a separator. For example, "Garden" and "Bldg 5"
                // become "GardenBldg 5".
                intent.putExtra("address",xq.getText().toString() + address.getText().toString());
                // onActivityResult matches this screen by result code 10000, not by this request
                // code.
                startActivityForResult(intent,2020);
                break;
        }
    }

    /**
     * 判断GPS是否开启
     *
     * @return true 表示开启
     */
    private boolean checkGPSIsOpen() {
        // Uses a local manager, so the check does not depend on the field set in onClick.
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    private int GPS_REQUEST_CODE = 10;

    /**
     * Starts locating when GPS is on. Otherwise it offers the system location settings. That
     * screen is opened with request code 0, which onActivityResult does not match, so coming back
     * does not start locating; the user taps gps again.
     */
    private void openGPSSettings() {
        if (checkGPSIsOpen()) {
            /////获取定位信息
            startLocate();
        } else if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            showDialog(Dialog_Type.Dialog_Type_Msg_YN, null, "为了获取定位服务，请先打开GPS", new Dialog_Click() {
                @Override
                public void Click_Yes() {
                    Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    //跳转GPS设置界面
                    startActivityForResult(intent, 0);
                }
            });
        }
    }

    private void startLocate() {
        // Each tap stops the previous client and creates a new one that registers the same listener;
        // onDestroy stops the last. Coordinates come back in bd09ll, with a fix requested every
        // 1000 ms and an address included.
        if (mLocationClient != null) {
            mLocationClient.stop();
        }
        mLocationClient = new LocationClient(getActivity().getApplicationContext());
        mLocationClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Battery_Saving);
        option.setCoorType("bd09ll");
        option.setScanSpan(1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        option.setLocationNotify(true);
        option.setIsNeedLocationDescribe(true);
        option.setIsNeedLocationPoiList(true);
        option.setIgnoreKillProcess(false);
        option.SetIgnoreCacheException(false);
        option.setEnableSimulateGps(false);
        mLocationClient.setLocOption(option);
        mLocationClient.start();
    }

    /**
     * Becomes true after the first fix that has an address. From then on, later fixes change
     * neither the coordinates nor the area.
     */
    private boolean isSend = false;

    /**
     * 定位SDK监听函数
     */
    public LocationClient mLocationClient = null;

    /**
     * The same listener instance is registered on each new client that startLocate creates.
     */
    public BDLocationListener myListener = new MyLocationListener();

    private class MyLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            StringBuffer sb = new StringBuffer(256);
            sb.append("time : ");
            /**
             * 时间也可以使用systemClock.elapsedRealtime()方法 获取的是自从开机以来，每次回调的时间；
             * location.getTime() 是指服务端出本次结果的时间，如果位置不发生变化，则时间不变
             */
            sb.append(location.getTime());
            sb.append("\nerror code : ");
            sb.append(location.getLocType());

            sb.append("\nlatitude : ");// 纬度
            sb.append(location.getLatitude());

            sb.append("\nlontitude : ");// 经度
            sb.append(location.getLongitude());

            sb.append("\nradius : ");//半径
            sb.append(location.getRadius());
            // Only GPS and network results replace locAddress. The other types keep the earlier
            // address, which may still be null.
            if (location.getLocType() == BDLocation.TypeGpsLocation) {
                // GPS定位结果，GPS定位成功会返回此定位结果
                locAddress = location.getAddrStr();

            } else if (location.getLocType() == BDLocation.TypeNetWorkLocation) {
                // 网络定位结果，网络定位成功会返回此定位结果
                locAddress = location.getAddrStr();

            } else if (location.getLocType() == BDLocation.TypeOffLineLocation) {
                // 离线定位结果，离线定位成功会返回此定位结果

            } else if (location.getLocType() == BDLocation.TypeServerError) {

            } else if (location.getLocType() == BDLocation.TypeNetWorkException) {

            } else if (location.getLocType() == BDLocation.TypeCriteriaException) {

            }
            sb.append("\nlocationdescribe : ");
            sb.append(location.getLocationDescribe());// 位置语义化信息
            List<Poi> list = location.getPoiList();// POI数据
            if (list != null) {
                sb.append("\npoilist size = : ");
                sb.append(list.size());
                for (Poi p : list) {
                    sb.append("\npoi= : ");
                    sb.append(p.getId() + " " + p.getName() + " " + p.getRank());
                }
            }
            // Before the first address is sent, every fix overwrites mCity and the coordinates. A
            // fix without an address leaves isSend false, so the next fix tries again.
            if (!isSend) {
                mCity = location.getCity();
                mLatitude = location.getLatitude();//纬度
                mLongitude = location.getLongitude();//经度
                if (locAddress != null) {
                    // Posts the address to MyHandler, which splits it into sheng, shi and qu on
                    // the main thread.
                    Message msg = handler.obtainMessage();
                    msg.what = 1;
                    Log.e(TAG, "获取得i地址是" + locAddress);
                    msg.obj = locAddress;
                    handler.sendMessage(msg);
                    isSend = true;
                } else {
                    isSend = false;
                }
            }

        }
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void PostCodeCallBack(String result) {
        try {
            JSONObject object = new JSONObject(result);
            object = object.getJSONObject("showapi_res_body");
            String address = object.getString("address");
            Log.e(TAG, "PostCodeCallBack获取的地址是 - > " + address);
            if (address != null) {
                if (address.contains("省") && address.contains("市") && address.contains("区")) {
                    int shengIndex = address.indexOf("省", 0);
                    int shiIndex = address.indexOf("市", 0);
                    int quIndex = address.indexOf("区", 0);
                    String sheng = address.substring(0, shengIndex + 1);
                    String shi = address.substring(shengIndex + 1, shiIndex + 1);
                    String qu = address.substring(shiIndex + 1, quIndex + 1);
                    dq.setText(sheng + "-" + shi + "-" + qu);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void AddressCallBack(String result) {
        try {
            JSONObject object = new JSONObject(result);
            try {
                JSONObject resultObject = object.getJSONObject("result");
                JSONObject location = resultObject.getJSONObject("location");
                Log.e(TAG, "object ->" + object.toString() + "\nresult->" + resultObject.toString() + "\nlocation->" + location.toString());
                if (!mCorrected) {
                    mLatitude = location.getDouble("lat");
                    mLongitude = location.getDouble("lng");
                }
                //获取纬度经度
                putAllReq("input_info");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * The whole asset is read into one string, and then plain text search is done on it instead of
     * XML parsing.
     */
    private void getCodeInfo() {
        //根据区名从province.xml中查找对应的areaCode
        try {
            InputStream is = getActivity().getAssets().open("province.xml");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String result = new String(buffer);
            // qu is looked up inside the city shi of the province sheng, then the next id="..."
            // value is taken. A district the file does not hold there gives no code and clears the
            // area, so the user picks it by hand.
            int p = result.indexOf("<province name=\"" + sheng + "\"");
            int s = p < 0 ? -1 : result.indexOf("<city name=\"" + shi + "\"", p);
            int d = s < 0 ? -1 : result.indexOf("<district name=\"" + qu + "\"", s);
            // The district must come before the first </city> after the matched city, and the city
            // before the first </province> after the province. This stops a same-named district in
            // a later city from being taken.
            if (d < 0 || d > result.indexOf("</city>", s) || s > result.indexOf("</province>", p)) {
                code = null;
                // Clearing dq makes confirm report that no area is chosen.
                dq.setText("");
                return;
            }
            result = result.substring(d);
            // Skips the four characters of id=" so that the code is read up to the closing quote.
            result = result.substring(result.indexOf("id=\"") + 4);
            code = result.substring(0, result.indexOf("\""));
            Log.e(TAG, "获取的code值 - > " + code);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }


    /**
     * res is stored in this.code before the lookup, so the code stays even when the file does not
     * hold it.
     */
    private void getDq(String res) {
        //通过xml获取其对应的省市区
        try {
            String code = res;
            this.code = code;
            InputStream is = getContext().getAssets().open("province.xml");
            int size = is.available();
            byte[] bt = new byte[size];
            is.read(bt);
            is.close();
            String result = new String(bt);
            // The file is cut just before the first occurrence of the code. The enclosing
            // province, city and district are then found by scanning backwards from that point.
            // This relies on the name being the first quoted attribute of the province and city
            // tags, and on the district's name coming before its id. A code the file does not hold
            // leaves the area empty.
            if (!result.contains(code))
                return;
            result = result.substring(0, result.indexOf(code));
            String province = result.substring(result.lastIndexOf("<province"));
            // For a cut ending in <district name="C区" id=", the slice from the last "name" up to
            // the last quote is name="C区" id=, and the text between its first and last quotes
            // gives qu = "C区".
            String district = province.substring(province.lastIndexOf("name"), province.lastIndexOf('\"'));
            qu = district.substring(district.indexOf('\"') + 1, district.lastIndexOf('\"'));
            String city = province.substring(province.lastIndexOf("<city"));
            // The city name is taken as the first quoted value after the last <city tag before the
            // code.
            city = city.substring(city.indexOf('\"') + 1);
            shi = city.substring(0, city.indexOf('\"'));
            String provinceName = province.substring(province.indexOf('\"') + 1);
            sheng = provinceName.substring(0, provinceName.indexOf('\"'));

            Log.e("获取到的地址是 - > ", String.format("%s-%s-%s", sheng, qu, shi));
            dq.setText(String.format("%s-%s-%s", sheng, shi, qu));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    String address = (String) msg.obj;
                    // This needs 国, 市 and 区 in the address, but not 省. It splits at the first
                    // occurrence of each. For example, "中国A省B市C区D路" gives "A省", "B市" and "C区";
                    // a municipality, "中国B市C区D路", gives "B市", "B市" and "C区".
                    if (address.contains("国") && address.contains("市") && address.contains("区")) {
                        int guoIndex = address.indexOf("国", 0);
                        int shengIndex = address.indexOf("省", 0);
                        int shiIndex = address.indexOf("市", 0);
                        int quIndex = address.indexOf("区", 0);
                        sheng = address.substring(guoIndex + 1, shengIndex < 0 ? shiIndex + 1 : shengIndex + 1);
                        shi = address.substring(shengIndex < 0 ? guoIndex + 1 : shengIndex + 1, shiIndex + 1);
                        qu = address.substring(shiIndex + 1, quIndex + 1);
                        mCommunity = qu;//保留在本地的小区信息
                        dq.setText(String.format("%s-%s-%s", sheng, shi, qu));
                        // Runs after dq has been set. It fills code, or clears dq when the
                        // district is not found under that province and city.
                        getCodeInfo();//通过省市县信息获取其对应的postCode
                    }
                    break;
                case 2:
                    // Triggered after the map screen returns. The label is left as it was unless
                    // the coordinates were marked corrected.
                    if(mCorrected)
                    {
                        mTvToMap.setText("坐标已校正,点击查看/修改");
                    }
                    break;
            }
        }
    }

    /**
     * Passes the city from the latest location fix, and this fragment, to connect.postCode.
     */
    private void updateView() {
        String city = mCity;
        Log.e(TAG, "city - > " + city);
        connect.postCode(city, this);
    }

    /**
     * Passes the given text, and this fragment, to connect.acquireAddress.
     */
    private void obtainAddress(String str) {
        connect.acquireAddress(str, this);
    }

}
