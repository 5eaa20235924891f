/*
 * Shows a pull-to-refresh list of devices loaded by the "list_gateway" request, with a filter
 * panel that narrows that list. The panel offers alarm state, device types, device statuses, a
 * province/city/district picked on three linked wheels built from the province.xml asset, and a
 * keyword. Each choice sets one of the isTouch flags, and getReq adds only the flagged conditions
 * to the request body. handleReq parses the reply with Gson into IndexBean and swaps it into the
 * list adapter; the first reply also fills the type and state grids through mMyHandle. While
 * attached to MainActivity, back presses come here: the first closes the filter, and a second
 * within two seconds leaves.
 */
package com.ralnetro.gateway.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.activity.MainActivity;
import com.ralnetro.gateway.adapter.AddressFiltrateAdapter;
import com.ralnetro.gateway.adapter.StateFiltrateAdapter;
import com.ralnetro.gateway.adapter.TypeFiltrateAdapter;
import com.ralnetro.gateway.bean.DevListBean;
import com.ralnetro.gateway.bean.IndexBean;
import com.ralnetro.gateway.inter.IFragmentBackListener;
import com.ralnetro.gateway.model.CityModel;
import com.ralnetro.gateway.model.DistrictModel;
import com.ralnetro.gateway.model.ProvinceModel;
import com.ralnetro.gateway.service.XmlParserHandler;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.ralnetro.gateway.ui.base.HeadView;
import com.ralnetro.gateway.widget.OnWheelChangedListener;
import com.ralnetro.gateway.widget.WheelView;
import com.ralnetro.gateway.widget.adapters.ArrayWheelAdapter;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrClassicFrameLayout;
import in.srain.cube.views.ptr.PtrDefaultHandler;
import in.srain.cube.views.ptr.PtrFrameLayout;
import in.srain.cube.views.ptr.PtrHandler;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Implements the wheel, back-press and three grid-click interfaces so the wheels, MainActivity and
 * the filter adapters all call back into this one fragment.
 */
public class WGListFragment extends BaseFragment implements View.OnClickListener, OnWheelChangedListener,
        IFragmentBackListener, TypeFiltrateAdapter.IRecycleViewItemOnclick,
        AddressFiltrateAdapter.IRecycleViewItemOnclick, StateFiltrateAdapter.IRecycleViewItemOnclick {

    private static final String TAG = "WGListFragment";


    /**
     * Main content area; it is hidden while the filter panel is open and shown again when the
     * panel closes.
     */
    @BindView(R.id.ll_main_view)
    LinearLayout mLLMainView;

    @BindView(R.id.btn_reset)
    Button mBtnReset;
    @BindView(R.id.btn_confirm)
    Button mBtnConfirm;

    /**
     * Filter panel container, toggled opposite to mLLMainView by onOpenFiltrate and
     * onCloseFiltrate.
     */
    @BindView(R.id.rl_filtrate)
    RelativeLayout mRlFiltrate;
    @BindView(R.id.left_icon)
    ImageView mLeftIcon;
    @BindView(R.id.right_icon)
    ImageView mRightIcon;
    @BindView(R.id.ll_filtrate_title)
    LinearLayout mLlFiltrate;
    @BindView(R.id.iv_clear_filtrate)
    ImageView mIvClearFiltrate;
    @BindView(R.id.et_content_filtrate)
    EditText mEtContentFiltrate;
    @BindView(R.id.tv_cancel_filtrate)
    TextView mTvCancelFiltrate;
    /**
     * Hidden together with the main view while filtering, and restored when the panel closes.
     */
    @BindView(R.id.rl_indication)
    RelativeLayout mRlIndication;
    @BindView(R.id.rl_address_item)
    RelativeLayout mRlAddressItem;

    @BindView(R.id.recycle_type)
    RecyclerView mRecycleType;
    @BindView(R.id.recycle_state)
    RecyclerView mRecycleState;

    @BindView(R.id.tv_alarming)
    TextView mTvAlarming;
    @BindView(R.id.tv_unalarming)
    TextView mTvUnalarming;
    @BindView(R.id.recycle_address)
    RecyclerView mRecycleAddress;

    @BindView(R.id.scroll_filtrate)
    ScrollView mScrollView;
    /**
     * Bottom sheet holding the three address wheels; it is shown by tapping the address row and
     * hidden by its cancel or confirm buttons.
     */
    @BindView(R.id.ll_slide_layout)
    LinearLayout mLlSlideLayout;

    @BindView(R.id.tv_slide_cancel)
    TextView mTvSlideCancel;
    @BindView(R.id.tv_slide_confirm)
    TextView mTvSlideConfirm;

    /**
     * Province, city and district wheels, in that order. A change on one wheel refills the wheels
     * below it.
     */
    @BindView(R.id.id_province)
    WheelView mViewProvince;
    @BindView(R.id.id_city)
    WheelView mViewCity;
    @BindView(R.id.id_district)
    WheelView mViewDistrict;

    /**
     * Set in onCreateView and released in onDestroyView.
     */
    private Unbinder unbinder;
    private DevicesAdapter adapter;
    @BindView(R.id.list)
    ListView listView;
    /**
     * Found by id in initView rather than bound, so it is available only after initView has run.
     */
    PtrClassicFrameLayout refreshLayout;

    /**
     * Hands the list layout resource to BaseFragment.
     */
    public WGListFragment() {
        super(R.layout.layout_wglist);
    }

    /**
     * Only when the host is MainActivity, this turns back-press interception on and registers this
     * fragment, so back presses reach onMyBackPress instead of the default handling. onDetach
     * undoes both steps.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "WGListFragment创建了");
        if (context instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) context;
            mainActivity.setInterception(true);
            mainActivity.setmBackListener(this);
        }
    }

    @Override
    public void onDetach() {
        // Clears the listener before turning interception off, so MainActivity stops holding a
        // reference to a detached fragment.
        super.onDetach();
        Log.e(TAG, "WGListFragment销毁了");
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setmBackListener(null);
            ((MainActivity) getActivity()).setInterception(false);
        }

    }

    /**
     * Starts at 0, so the first back press is always more than 2000 ms after it and only closes
     * the filter.
     */
    long lastBackPressTime = 0;

    /**
     * Two presses within 2000 ms leave the screen. Example: a press at t=10000 closes the filter
     * and stores 10000; a press at 11500 gives 1500 < 2000 and calls activity.back(). A press at
     * 13000 instead gives 3000, which closes the filter again and stores 13000.
     */
    @Override
    public void onMyBackPress() {
        long now = System.currentTimeMillis();
        if (now - lastBackPressTime < 2000) {
            activity.back();
        } else {
            lastBackPressTime = now;
            onCloseFiltrate();
        }
    }

    /**
     * Province names in wheel order, filled by initProvinceDatas; the province wheel's current
     * index reads straight into this array.
     */
    protected String[] mProvinceDatas;
    String[] mTypeNames;


    /**
     * Labels the user tapped, in tap order. They are turned into request codes in
     * onFiltrateCondition.
     */
    private ArrayList<String> mStateList;
    /**
     * mTypeCodeList receives the device codes looked up from mTypeList. It is emptied only by
     * onLayoutReset.
     */
    private ArrayList<String> mTypeList, mTypeCodeList;
    /**
     * Each address confirm appends another "province-city-district:codes" segment, and
     * onLayoutReset does not clear it.
     */
    private StringBuilder mAddressStr;
    private TypeFiltrateAdapter mTypeAdapter;
    private StateFiltrateAdapter mStateAdapter;
    /**
     * False after each onCreateView; mMyHandle sets it to true once the type and state grids have
     * data, so only one reply per view fills them.
     */
    private boolean isAddData;
    private AddressFiltrateAdapter mAddressAdapter;

    /**
     * Built by onFiltrateCondition and sent as-is by getReq, so a refresh with the flags still set
     * reuses the last built arrays.
     */
    private JSONArray mTypeArr, mStateArr;
    /**
     * Display order of the state grid. onFiltrateCondition maps labels to codes by text, not by
     * index, so "离线" at index 0 is sent as code 3.
     */
    private String[] mStateNames = {"离线", "设备故障", "位移开关弹起", "电量低", "运行中"};

    /**
     * Each isTouch flag records that its condition was chosen, and getReq sends a field only when
     * its flag is set. isWarming holds which alarm option was picked and matters only while
     * isTouchWarm is true.
     */
    private boolean isWarming = false,
            isTouchWarm = false,
            isTouchType = false,
            isTouchState = false,
            isTouchAddress = false,
            isTouchKeyWord = false;

    /**
     * Binding must come first because initView and initOnClick use the bound views. isAddData is
     * reset so a recreated view refills its grids from the next reply.
     */
    @Override
    public void onCreateView(View root, LayoutInflater inflater, @Nullable
            ViewGroup container, @Nullable Bundle savedInstanceState) {
        unbinder = ButterKnife.bind(this, root);
        initView(root);
        initOnClick();
        isAddData = false;
    }


    /**
     * The adapter starts on the same list object as mDevList, which is empty until the first reply
     * arrives.
     */
    private void initView(View root) {
        refreshLayout = root.findViewById(R.id.ivw_refresh);
        mRlEmpty = root.findViewById(R.id.wglist_empty);

        adapter = new DevicesAdapter(mDevList);
        mRightIcon.setVisibility(View.VISIBLE);
        mLeftIcon.setVisibility(View.VISIBLE);
        mRightIcon.setImageResource(R.mipmap.ic_device_list_screen);
        mRightIcon.setOnClickListener(this);
        listContainer = root.findViewById(R.id.view1);
        initListView(refreshLayout);
        // The footer is added before setAdapter, which older platform versions require. With
        // isSelectable false, taps on it are not reported as item clicks.
        View footer = LayoutInflater.from(getActivity()).inflate(R.layout.list_foot, null);
        listView.addFooterView(footer, null, false);
        listView.setAdapter(adapter);
        title.setText("个联智防");
        onFiltrateInitView();
    }

    LinearLayout mRlEmpty;

    /**
     * HeadView is registered both as the pull header and as a UI handler so it can track pull
     * progress. ptrHandler decides when a pull may start.
     */
    public void initListView(PtrClassicFrameLayout refreshLayout) {
        final HeadView header = new HeadView(getActivity());
        refreshLayout.addPtrUIHandler(header);
        refreshLayout.setHeaderView(header);
        refreshLayout.setPtrHandler(ptrHandler);
    }

    public PtrDefaultHandler pd = new PtrDefaultHandler() {
        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            LoadRefreshBegin(frame);
        }
    };

    /**
     * A pull to refresh may begin only when the list is scrolled to its top. Starting a refresh
     * sends the same request as refresh().
     */
    PtrHandler ptrHandler = new PtrHandler() {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            return !canChildScrollUp(content);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            LoadRefreshBegin(frame);
        }
    };

    /**
     * Returns true when the view can still scroll up, that is, when it is not at its top. Below
     * Ice Cream Sandwich, a list with first visible position 0, padding 0 and first child top -10
     * returns true, while a first child top of 0 returns false. Newer versions ask
     * canScrollVertically(-1).
     */
    public static boolean canChildScrollUp(View view) {
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            if (view instanceof AbsListView) {
                final AbsListView absListView = (AbsListView) view;
                return absListView.getChildCount() > 0
                        && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView
                        .getPaddingTop());
            } else {
                return view.getScrollY() > 0;
            }
        } else {
            return view.canScrollVertically(-1);
        }
    }

    /**
     * On a message with what == 1, this starts a new thread that sleeps 2000 ms and then calls
     * refresh on that thread, not on the main thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Thread thread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            Thread.sleep(2000);
                            WGListFragment.this.refresh();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                });
                thread.start();
            }
        }
    };

    /**
     * Each tap first clears the filter state, then opens a detail screen chosen by the item's type
     * string. getItem and mDevList.get index the same list, because handleReq hands mDevList to
     * the adapter and the list has no header rows.
     */
    private void initOnClick() {
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onLayoutReset();
                String type = ((IndexBean.ListBean) parent.getAdapter().getItem(position)).getType();
                // The gateway detail receives the whole bean, while the other two detail screens
                // receive only the IMEI through a static field set before the tab switch.
                if (type.equals("个联智能网关")) {
                    WgDetileFragment.gateWay = ((IndexBean.ListBean) parent.getAdapter().getItem(position));
                    activity.setTab(14);
                } else if (type.equals("烟雾报警器")) {
                    NbDetailFragment.imei = mDevList.get(position).getImei();
                    activity.setTab(58);
                } else {
                    ElectricalDetileFragment.imei = mDevList.get(position).getImei();
                    activity.setTab(55);
                }
            }
        });
        mRightIcon.setOnClickListener(this);
    }


    /**
     * Hides the list area and shows the panel. The clear-text listener is attached again here, as
     * it already is in onFiltrateInitClick.
     */
    private void onOpenFiltrate() {
        mRlFiltrate.setVisibility(View.VISIBLE);
        mLLMainView.setVisibility(View.GONE);
        mRlIndication.setVisibility(View.GONE);
        mLlFiltrate.setVisibility(View.VISIBLE);
        mIvClearFiltrate.setOnClickListener(this);
    }

    /**
     * Reverses onOpenFiltrate and also forces the refresh layout and list visible.
     */
    private void onCloseFiltrate() {
        mRlFiltrate.setVisibility(View.GONE);
        mLLMainView.setVisibility(View.VISIBLE);
        refreshLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        mRlIndication.setVisibility(View.VISIBLE);
        mLlFiltrate.setVisibility(View.GONE);
    }

    /**
     * Every grid uses four columns. The address grid gets its adapter only in showSelectedResult,
     * and the type and state grids stay empty until mMyHandle supplies their labels.
     */
    private void onFiltrateInitView() {
        mStateList = new ArrayList<>();
        mTypeList = new ArrayList<>();
        mTypeCodeList = new ArrayList<>();
        mAddressStr = new StringBuilder();

        mTypeAdapter = new TypeFiltrateAdapter(getActivity());
        mStateAdapter = new StateFiltrateAdapter(getActivity());
        mAddressAdapter = new AddressFiltrateAdapter(getActivity());

        mTypeAdapter.setTypeItemOnclick(this);
        mAddressAdapter.setAddressItemOnclick(this);
        mStateAdapter.setStateItemOnclick(this);

        mRecycleAddress.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecycleType.setLayoutManager(new GridLayoutManager(getActivity(), 4));
        mRecycleState.setLayoutManager(new GridLayoutManager(getActivity(), 4));


        mRecycleState.setAdapter(mStateAdapter);
        mRecycleType.setAdapter(mTypeAdapter);

        onFiltrateInitClick();

        setUpListener();
        setUpData();

    }

    /**
     * Loads the XML into the maps, fills the province wheel, then updateCities cascades down to
     * the city and district wheels.
     */
    private void setUpData() {
        initProvinceDatas();
        mViewProvince.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), mProvinceDatas));
        // 设置可见条目数量
        mViewProvince.setVisibleItems(7);
        mViewCity.setVisibleItems(7);
        mViewDistrict.setVisibleItems(7);
        updateCities();
    }

    /**
     * Reads the province at the wheel's index, loads its city array into the city wheel, and
     * resets the city wheel to 0. A missing entry becomes a single blank item so the wheel is
     * never empty. updateAreas continues the cascade.
     */
    private void updateCities() {
        int pCurrent = mViewProvince.getCurrentItem();
        mCurrentProviceName = mProvinceDatas[pCurrent];
        Log.e(TAG, "获取当前的省为" + mProvinceDatas[pCurrent] + "位置是" + pCurrent);
        String[] cities = mCitisDatasMap.get(mCurrentProviceName);
        if (cities == null) {
            cities = new String[]{""};
        }
        mViewCity.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), cities));
        mViewCity.setCurrentItem(0);
        updateAreas();
    }

    /**
     * Same pattern one level down: city name from the province's array at the city wheel's index,
     * then its districts, with the district wheel reset to 0.
     */
    private void updateAreas() {
        int cCurrent = mViewCity.getCurrentItem();
        mCurrentCityName = mCitisDatasMap.get(mCurrentProviceName)[cCurrent];
        Log.e("MainActivity", "获取的位置是->" + mViewCity.getCurrentItem() + " 获取的序列是->" + mCitisDatasMap.get(mCurrentProviceName)[cCurrent] + " 获取的名字是->" + mCitisDatasMap
                .get(mCurrentProviceName)[cCurrent]);
        String[] areas = mDistrictDatasMap.get(mCurrentCityName);
        if (areas == null) {
            areas = new String[]{""};
        }
        mViewDistrict.setViewAdapter(new ArrayWheelAdapter<String>(getActivity(), areas));
        mViewDistrict.setCurrentItem(0);
        updateDistrict();
    }

    /**
     * Final step of the cascade; it only records the selected district name.
     */
    private void updateDistrict() {
        int nCurrent = mViewDistrict.getCurrentItem();
        mCurrentDistrictName = mDistrictDatasMap.get(mCurrentCityName)[nCurrent];
    }

    private void setUpListener() {
        mViewProvince.addChangingListener(this);
        mViewCity.addChangingListener(this);
        mViewDistrict.addChangingListener(this);
    }

    private void onFiltrateInitClick() {
        mTvAlarming.setOnClickListener(this);
        mTvUnalarming.setOnClickListener(this);

        mIvClearFiltrate.setOnClickListener(this);
        mTvCancelFiltrate.setOnClickListener(this);

        mRlAddressItem.setOnClickListener(this);

        mTvSlideCancel.setOnClickListener(this);
        mTvSlideConfirm.setOnClickListener(this);

        mBtnConfirm.setOnClickListener(this);
        mBtnReset.setOnClickListener(this);
    }

    /**
     * Names currently selected on the wheels, kept in step by the update chain. initProvinceDatas
     * seeds them with the first province, city and district.
     */
    protected String mCurrentProviceName;

    protected String mCurrentCityName;
    protected String mCurrentDistrictName = "";
    /**
     * Codes looked up by name from the maps. They are refreshed on a district change here and
     * again in showSelectedResult.
     */
    protected String mCurrentZipCode = "";
    protected String mCurrentProvinceCode = "";
    protected String mCurrentCityCode = "";

    /**
     * A province change runs updateCities, updateAreas and updateDistrict in turn. Only a direct
     * district change recomputes the three codes here; confirming the address recomputes them
     * anyway.
     */
    @Override
    public void onChanged(WheelView wheel, int oldValue, int newValue) {
        if (wheel == mViewProvince) {
            updateCities();
        } else if (wheel == mViewCity) {
            updateAreas();
        } else if (wheel == mViewDistrict) {
            updateDistrict();
            mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
            Log.d(TAG, "mCurrentZipCode->" + mCurrentZipCode);
            mCurrentProvinceCode = mProvincePostCodeMap.get(mCurrentProviceName);
            Log.d(TAG, "mCurrentProvinceCode ->" + mCurrentProvinceCode);
            mCurrentCityCode = mCityPostCodeMap.get(mCurrentCityName);
            Log.d(TAG, "mCurrentCityCode ->" + mCurrentCityCode);
        }
    }

    /**
     * Puts both alarm options back to the unselected style. Choosing one option always calls this
     * first, so at most one option looks selected.
     */
    public void onResetWarm() {
        mTvAlarming.setTextColor(getResources().getColor(R.color.fontcolor4));
        mTvAlarming.setBackground(getResources().getDrawable(R.drawable.shape_filtrate));
        mTvUnalarming.setTextColor(getResources().getColor(R.color.fontcolor4));
        mTvUnalarming.setBackground(getResources().getDrawable(R.drawable.shape_filtrate));
    }

    private void onSelect(TextView view) {
        view.setTextColor(getResources().getColor(R.color.fontcolor6));
        view.setBackground(getResources().getDrawable(R.drawable.btn_screen_select));
    }

    /**
     * isTouchKeyWord follows whether the text is empty according to Tools.isEmpty. The text is
     * read only on confirm, not as the user types.
     */
    private void onGetKeyWord() {
        mKeyWord = mEtContentFiltrate.getText().toString();
        if (!Tools.isEmpty(mKeyWord)) {
            isTouchKeyWord = true;
        } else {
            isTouchKeyWord = false;
        }
    }

    /**
     * Clears every choice and flag and empties the tapped-label lists and the type code list.
     * setReset(true) asks both grid adapters to redraw unselected, and the address result grid is
     * hidden. isWarming and mAddressStr are left as they are.
     */
    public void onLayoutReset() {
        onResetWarm();
        mTypeAdapter.setReset(true);
        mTypeAdapter.notifyDataSetChanged();
        mStateAdapter.setReset(true);
        mStateAdapter.notifyDataSetChanged();
        mRecycleAddress.setVisibility(View.GONE);

        mStateList.clear();
        mTypeList.clear();
        mTypeCodeList.clear();
        mEtContentFiltrate.setText("");
        isTouchWarm = false;
        isTouchState = false;
        isTouchType = false;
        isTouchAddress = false;
        isTouchKeyWord = false;
    }

    /**
     * The same three-slot array is refilled on each confirm and passed to the address adapter.
     */
    private String[] addressArr = new String[3];

    /**
     * Codes are looked up by name, so a district name that appears under several cities resolves
     * to whichever was stored last in initProvinceDatas. Example of the appended text:
     * "P-C-D:pc-cc-zc".
     */
    private void showSelectedResult() {
        mCurrentZipCode = mZipcodeDatasMap.get(mCurrentDistrictName);
        Log.d(TAG, "mCurrentZipCode->" + mCurrentZipCode);
        mCurrentProvinceCode = mProvincePostCodeMap.get(mCurrentProviceName);
        Log.d(TAG, "mCurrentProvinceCode ->" + mCurrentProvinceCode);
        mCurrentCityCode = mCityPostCodeMap.get(mCurrentCityName);
        Log.d(TAG, "mCurrentCityCode ->" + mCurrentCityCode);

        mRecycleAddress.setVisibility(View.VISIBLE);
        mRecycleAddress.setAdapter(mAddressAdapter);

        addressArr[0] = mCurrentProviceName;
        addressArr[1] = mCurrentCityName;
        addressArr[2] = mCurrentDistrictName;

        mAddressStr.append(mCurrentProviceName).append("-").append(mCurrentCityName).append("-").append(mCurrentDistrictName).append(":").append(mCurrentProvinceCode).append("-")
                .append(mCurrentCityCode).append("-").append(mCurrentZipCode);

        mAddressAdapter.setmDatas(addressArr);
    }

    /**
     * Only moves the highlight in the address grid; it does not change the filter.
     */
    @Override
    public void onAddressRecycleClick(TextView view, int postion) {
        mAddressAdapter.setIndex(postion);
    }

    @Override
    public void onStateRecycleClick(TextView view, int postion) {
        isTouchState = true;
        // postion indexes mStateNames, and mMyHandle gives the state adapter this same array, so
        // the label matches the tapped item. Each tap appends; tapping one item twice adds it
        // twice, and only onLayoutReset empties the list.
        mStateList.add(mStateNames[postion]);
        mStateAdapter.setIndex(postion);
        mStateAdapter.setReset(false);
        view.setTextColor(getResources().getColor(R.color.fontcolor6));
        view.setBackground(getResources().getDrawable(R.drawable.btn_screen_select));
    }

    @Override
    public void onTypeRecycleClick(TextView view, int postion) {
        isTouchType = true;
        // postion indexes mTypeNames, the same array given to the type adapter in mMyHandle. Each
        // tap appends, and only onLayoutReset empties the list.
        mTypeList.add(mTypeNames[postion]);
        mTypeAdapter.setIndex(postion);
        mTypeAdapter.setReset(false);
        view.setTextColor(getResources().getColor(R.color.fontcolor6));
        view.setBackground(getResources().getDrawable(R.drawable.btn_screen_select));
    }

    /**
     * BaseFragment handles the click first, then the switch acts on this fragment's own ids.
     */
    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_alarming:
                isTouchWarm = true;
                isWarming = true;
                onResetWarm();
                onSelect(mTvAlarming);
                break;
            case R.id.tv_unalarming:
                isTouchWarm = true;
                isWarming = false;
                onResetWarm();
                onSelect(mTvUnalarming);
                break;
            case R.id.iv_clear_filtrate:
                mEtContentFiltrate.setText("");
                break;
            case R.id.tv_cancel_filtrate:
                onCloseFiltrate();
                break;
            case R.id.right_icon:
                onOpenFiltrate();
                break;
            case R.id.rl_address_item:
                // Scrolls down by a full screen height so the wheel sheet below the form comes
                // into view; ScrollView clamps the offset to its maximum.
                mScrollView.scrollTo(0, this.getResources().getDisplayMetrics().heightPixels);
                mLlSlideLayout.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_slide_cancel:
                mLlSlideLayout.setVisibility(View.GONE);
                break;
            case R.id.tv_slide_confirm:
                isTouchAddress = true;
                showSelectedResult();
                mLlSlideLayout.setVisibility(View.GONE);
                break;
            // The keyword is read first because onFiltrateCondition and getReq depend on
            // isTouchKeyWord. The request is sent before the panel closes.
            case R.id.btn_confirm:
                onGetKeyWord();
                onFiltrateCondition();
                onCloseFiltrate();
                break;
            // Clears every condition and requests the unfiltered list, but leaves the panel open.
            case R.id.btn_reset:
                onLayoutReset();
                mEtContentFiltrate.setText("");
                putAllReq("list_gateway");
                break;
            default:
                break;
        }
    }

    /**
     * Maps each type name to its device code; if two entries share a name, the later code wins.
     * The string is built only for the log.
     */
    private void setDevType(List<DevListBean> devType) {
        for (int i = 0; i < devType.size(); i++) {
            mDevTypeMap.put(devType.get(i).getName(), devType.get(i).getDeviceCode());
        }
        StringBuilder str = new StringBuilder();
        for (String key : mDevTypeMap.keySet()) {
            str.append(key + "-" + mDevTypeMap.get(key) + ",");
        }
        Log.e(TAG, "mDevTypeMap ->" + str.toString());
    }

    /**
     * Turns the tapped labels into request arrays. Type names become device codes through
     * mDevTypeMap, and a name missing from the map adds null. The whole of mTypeCodeList becomes
     * mTypeArr, and it is not cleared here.
     */
    private void onFiltrateCondition() {
        if (isTouchType){
            mTypeArr = new JSONArray();
            for (int i = 0; i < mTypeList.size(); i++) {
                String typeName = mTypeList.get(i);
                Log.d(TAG, "mTypeName" + i + "=" + typeName);
                mTypeCodeList.add(mDevTypeMap.get(typeName));
            }
            mTypeArr = new JSONArray(mTypeCodeList);
            Log.e(TAG, "mTypeCodeList ->" + mTypeCodeList.toString());
        }
        // States are mapped by label text. Example: taps on "离线" then "运行中" give [3, 0]. A label
        // not listed here adds no code, and a label tapped twice adds its code twice.
        if (isTouchState){
            mStateArr = new JSONArray();
            StringBuilder mStateStr = new StringBuilder();
            for (int i = 0; i < mStateList.size(); i++) {
                String state = mStateList.get(i);
                if (state.equals("运行中")) {
                    mStateArr.put(0);
                } else if (state.equals("电量低")) {
                    mStateArr.put(1);
                } else if (state.equals("位移开关弹起")) {
                    mStateArr.put(2);
                } else if (state.equals("离线")) {
                    mStateArr.put(3);
                } else if (state.equals("设备故障")) {
                    mStateArr.put(4);
                }
                mStateStr.append(state + "-");
            }
            Log.e(TAG, "mStateList ->" + mStateStr.toString()+",mStateArr->"+mStateArr.length());
        }
        if (isTouchAddress) {
            Log.d(TAG, "mProvinceCode->" + mCurrentProvinceCode + ",mCityCode->" + mCurrentCityCode + ",mDistrictCode->" + mCurrentZipCode);
        }
        StringBuilder str = new StringBuilder();
        if (isTouchState) {
            for (int i = 0; i < mStateList.size(); i++) {
                str.append(mStateList.get(i) + "、");
            }
        }
        if (isTouchType) {
            for (int i = 0; i < mTypeList.size(); i++) {
                str.append(mTypeList.get(i) + "、");
            }
        }
        if (isTouchWarm) {
            if (isWarming) {
                str.append("报警中"+"、");
            } else {
                str.append("未报警"+"、");
            }
        }
        if (isTouchAddress) {
            str.append(mCurrentProviceName + "、" + mCurrentCityName + "、" + mCurrentDistrictName);
        }

        if (isTouchKeyWord) {
            if (!Tools.isEmpty(mKeyWord)) {
                str.append(mKeyWord + "、");
            }
        }
        // getReq reads the flags and the arrays built above when it builds this request.
        putAllReq("list_gateway");
    }

    /**
     * Reloads the list each time the fragment becomes visible.
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    // true when no filter condition has been chosen
    private boolean onIsEmptyData() {
        return !(isTouchType || isTouchAddress || isTouchWarm || isTouchState || isTouchKeyWord);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    /**
     * Fades the image from fully visible to invisible over 450 ms and back, forever, so one blink
     * lasts 900 ms. getView calls it on every bind of an alarming row.
     */
    public void setFlikerImageView(final ImageView imageView) {

        Animation alphaAnimation = new AlphaAnimation(1, 0);
        //设置动画执行的时间
        alphaAnimation.setDuration(450);
        alphaAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        //给imageView布局控件添加动画
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        alphaAnimation.setRepeatMode(AlphaAnimation.REVERSE);
        imageView.setAnimation(alphaAnimation);
    }

    /**
     * After the base handling, reloads the list through Refresh and refresh.
     */
    @Override
    public void CallBack(String result) {
        super.CallBack(result);
        Refresh();
    }

    public void refresh() {
        putAllReq("list_gateway");
    }

    /**
     * Ignores the frame; handleReq calls refreshComplete once the reply is handled.
     */
    public void LoadRefreshBegin(final PtrFrameLayout frame) {
        putAllReq("list_gateway");
    }

    @Override
    public void Refresh() {
        refresh();
    }

    String[] strings = new String[]{"硬件故障", "电源断开", "电池电量低", "未接电池", "通讯出错", "移位开关弹起", "正在充电", "模块损坏", "网关正常"};
    /**
     * Replaced by the reply's list in handleReq. Clearing it at the start of handleReq empties the
     * list the adapter is showing at that moment.
     */
    private List<IndexBean.ListBean> mDevList = new ArrayList<>();
    IndexBean mIndexbean;
    private final List<DevListBean> mDevNamesList = new ArrayList<DevListBean>();
    /**
     * Device type name to device code, filled from the first reply by setDevType.
     */
    private final Map<String, String> mDevTypeMap = new HashMap<>();

    /**
     * Only "list_gateway" gets fields; any other mark returns an empty object. Example with
     * keyword "abc" and the alarming option chosen:
     * {"keyWord":"abc","page":0,"size":30,"alarming":true}. The address fields send the codes, not
     * the names.
     */
    @Override
    public JSONObject getReq(String mark) throws Throwable {
        JSONObject root = new JSONObject();
        if (mark.equals("list_gateway")) {
            if (isTouchKeyWord) {
                root.put("keyWord", mKeyWord);
            }
            root.put("page", mPage);
            root.put("size", mSize);
            if (isTouchWarm) {
                root.put("alarming", isWarming);
            }
            if (isTouchType) {
                root.put("deviceCodeList", mTypeArr);
            }
            if (isTouchState) {
                root.put("deviceStatusList", mStateArr);
            }
            if (isTouchAddress) {
                root.put("province", mCurrentProvinceCode);
                root.put("city", mCurrentCityCode);
                root.put("district", mCurrentZipCode);
            }

        }
        Log.d(TAG, "getReq获取的参数是:" + root.toString());
        return root;
    }

    @Override
    public void PostCodeCallBack(String postCode) {

    }

    private String mKeyWord = "";

    /**
     * The list is cleared before parsing, so a reply without "data" leaves an empty list and
     * checkEmptyView shows the empty layout. refreshComplete runs on every path, including after a
     * caught exception.
     */
    @Override
    public void handleReq(JSONObject object) {
        mDevList.clear();
        try {
            if (isJsonName("data", object)) {
                mIndexbean = new Gson().fromJson(object.getString("data"), IndexBean.class);
                if (mIndexbean != null) {
                    if (!isAddData) {
                        // The message is only queued. mMyHandle handles it later on its looper and
                        // reads mIndexbean at that time, not at the moment of sending.
                        mMyHandle.sendMessage(mMyHandle.obtainMessage());
                    }
                    mDevList = mIndexbean.getList();
                    adapter.setDeviceList(mDevList);
                    adapter.notifyDataSetChanged();
                    checkEmptyView(adapter);
                    refreshLayout.refreshComplete();
                }
            }
            checkEmptyView(adapter);
            adapter.notifyDataSetChanged();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        refreshLayout.refreshComplete();
    }
    /**
     * Fills the type and state filter grids from a handled response, then sets isAddData so later
     * messages do nothing. mTypeNames stays null until this runs, and onTypeRecycleClick indexes
     * into it.
     */
    @SuppressLint("HandlerLeak")
    private Handler mMyHandle = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!isAddData) {
                setDevType(mIndexbean.getDeviceTypeList());
                mTypeNames = new String[mIndexbean.getDeviceTypeList().size()];
                for (int i = 0; i < mIndexbean.getDeviceTypeList().size(); i++) {
                    mTypeNames[i] = mIndexbean.getDeviceTypeList().get(i).getName();
                }
                mTypeAdapter.setmDatas(mTypeNames);
                mStateAdapter.setmDatas(mStateNames);
                isAddData = true;
            }

        }
    };

    /**
     * All maps are keyed by display name, so duplicate names overwrite earlier entries. They are
     * filled once per view by initProvinceDatas.
     */
    protected Map<String, String[]> mCitisDatasMap = new HashMap<>();
    protected Map<String, String> mProvincePostCodeMap = new HashMap<>();
    protected Map<String, String[]> mDistrictDatasMap = new HashMap<>();
    protected Map<String, String> mCityPostCodeMap = new HashMap<>();
    protected Map<String, String> mZipcodeDatasMap = new HashMap<>();

    /**
     * Parses the asset with XmlParserHandler. The current names default to the first province, its
     * first city and that city's first district, then each level is flattened into name arrays and
     * code maps. If anything throws, the catch only prints the stack trace and the maps keep
     * whatever was already filled.
     */
    protected void initProvinceDatas() {
        AssetManager asset = getResources().getAssets();
        InputStream input = null;
        try {
            input = asset.open("province.xml");
            // 创建一个解析xml的工厂对象
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser parser = spf.newSAXParser();
            XmlParserHandler handler = new XmlParserHandler();
            parser.parse(input, handler);
            input.close();
            List<ProvinceModel> provinceList = handler.getDataList();
            if (provinceList != null && !provinceList.isEmpty()) {
                mCurrentProviceName = provinceList.get(0).getName();
                List<CityModel> cityList = provinceList.get(0).getCityList();
                if (cityList != null && !cityList.isEmpty()) {
                    mCurrentCityName = cityList.get(0).getName();
                    List<DistrictModel> districtList = cityList.get(0).getDistrictList();
                    mCurrentDistrictName = districtList.get(0).getName();
                    mCurrentZipCode = districtList.get(0).getZipcode();
                }
            }
            // Index i in mProvinceDatas matches the province order in the XML, which is the order
            // the province wheel shows.
            mProvinceDatas = new String[provinceList.size()];
            for (int i = 0; i < provinceList.size(); i++) {
                // 遍历所有省的数据
                mProvinceDatas[i] = provinceList.get(i).getName();
                List<CityModel> cityList = provinceList.get(i).getCityList();
                String[] cityNames = new String[cityList.size()];
                for (int j = 0; j < cityList.size(); j++) {
                    // 遍历省下面的所有市的数据
                    cityNames[j] = cityList.get(j).getName();
                    List<DistrictModel> districtList = cityList.get(j).getDistrictList();
                    String[] distrinctNameArray = new String[districtList.size()];
                    DistrictModel[] distrinctArray = new DistrictModel[districtList.size()];
                    for (int k = 0; k < districtList.size(); k++) {
                        // 遍历市下面所有区/县的数据
                        DistrictModel districtModel = new DistrictModel(districtList.get(k).getName(), districtList
                                .get(k).getZipcode());
                        // 区/县对于的邮编，保存到mZipcodeDatasMap
                        mZipcodeDatasMap.put(districtList.get(k).getName(), districtList.get(k).getZipcode());
                        distrinctArray[k] = districtModel;
                        distrinctNameArray[k] = districtModel.getName();
                    }
                    // 市-区/县的数据，保存到mDistrictDatasMap
                    mDistrictDatasMap.put(cityNames[j], distrinctNameArray);
                    // City codes are stored by city name in the same pass that stores the city's
                    // district names.
                    mCityPostCodeMap.put(cityList.get(j).getName(), cityList.get(j).getCityCode());
                }
                // 省-市的数据，保存到mCitisDatasMap
                mCitisDatasMap.put(provinceList.get(i).getName(), cityNames);
                mProvincePostCodeMap.put(provinceList.get(i).getName(), provinceList.get(i).getProvinceCode());
            }
        } catch (Throwable e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Holds the device list by reference; setDeviceList swaps it and redraws.
     */
    private class DevicesAdapter extends BaseAdapter {
        /**
         * Same object as the fragment's mDevList after each handleReq, so clearing one clears the
         * other.
         */
        private List<IndexBean.ListBean> deviceList;

        public DevicesAdapter(List<IndexBean.ListBean> deviceList) {
            super();
            this.deviceList = deviceList;

        }

        public List<IndexBean.ListBean> getDeviceList() {
            return deviceList;
        }

        public void setDeviceList(List<IndexBean.ListBean> deviceList) {
            this.deviceList = deviceList;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // Counts only devices; the footer is added by ListView, not by this adapter.
            return deviceList.size();
        }

        @Override
        public Object getItem(int position) {
            return deviceList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Uses the position as the id, because the beans carry no id the list uses.
            return position;
        }

        /**
         * Reuses row views through the Hold tag so each id lookup runs once per inflated row. The
         * description shows the linked device count for gateways and the type text for everything
         * else.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Hold hold = null;
            if (convertView == null) {
                hold = new Hold();
                convertView = View.inflate((getContext()), R.layout.wglist_item, null);
                hold.name = convertView.findViewById(R.id.name);
                hold.desc = convertView.findViewById(R.id.desc);
                hold.gprs = convertView.findViewById(R.id.gprs);
                hold.wgid = convertView.findViewById(R.id.wgid);
                hold.status_text = convertView.findViewById(R.id.status_text);
                hold.status = convertView.findViewById(R.id.status);
                hold.ivAlarmFliker = convertView.findViewById(R.id.iv_alarm_flicker);
                hold.ll_gprs = convertView.findViewById(R.id.ll_gprs);
                hold.ivHead = convertView.findViewById(R.id.iv_icon);
                convertView.setTag(hold);
            } else {
                hold = (Hold) convertView.getTag();
            }
            IndexBean.ListBean listBean = deviceList.get(position);
            hold.name.setText(listBean.getName());
            String type = listBean.getType();
            if (type.equals("个联智能网关")) {
                hold.desc.setText("关联设备: " + listBean.getDevNum() + "个");
            } else if (type.equals("烟雾报警器")) {
                hold.desc.setText(listBean.getType());
            } else {
                hold.desc.setText(listBean.getType());
            }
            // Hides the signal row when RSSI is empty. The text colour below is chosen by value:
            // "强" uses fontcolor7, "弱" uses fontcolor10, and anything else uses fontcolor3.
            if (Tools.isEmpty(listBean.getRssi())){
                hold.ll_gprs.setVisibility(View.GONE);
            }else {
                hold.ll_gprs.setVisibility(View.VISIBLE);
                hold.gprs.setText(listBean.getRssi());
            }
            String signal = listBean.getRssi();
            hold.gprs.setTextColor(ContextCompat.getColor(getContext(), "强".equals(signal) ? R.color
                    .fontcolor7 : "弱".equals(signal) ? R.color.fontcolor10 : R.color.fontcolor3));
            hold.wgid.setText(listBean.getImei());
            String dvStatus = listBean.getDeviceStatus();

            // Offline rows clear the alarm image and grey the description. Otherwise a non-null
            // alarm icon is loaded and set blinking, and rows without one clear the image.
            if (dvStatus != null && dvStatus.equals("离线")) {
                hold.ivAlarmFliker.setImageDrawable(null);
                hold.desc.setTextColor(getResources().getColor(R.color.fontcolor3));
            } else if (listBean.getAlarmStatusIcon() != null) {
                hold.ivAlarmFliker.setVisibility(View.VISIBLE);
                Picasso.with(getActivity()).load(listBean.getAlarmStatusIcon()).placeholder(R.mipmap
                        .ic_gateway_details_page_call_the_police).into(hold.ivAlarmFliker);
                setFlikerImageView(hold.ivAlarmFliker);
                hold.name.setTextColor(getActivity().getResources().getColor(R.color.fontcolor));
                hold.desc.setTextColor(getActivity().getResources().getColor(R.color.fontcolor));
            } else {
                hold.name.setTextColor(getActivity().getResources().getColor(R.color.fontcolor));
                hold.desc.setTextColor(getActivity().getResources().getColor(R.color.fontcolor));
                hold.ivAlarmFliker.setImageDrawable(null);
            }

            hold.status_text.setText(listBean.getDeviceStatus());
            Picasso.with(getActivity()).load(listBean.getDeviceStatusIcon()).into(hold.status);

            Picasso.with(getActivity()).load(listBean.getIconUrl()).placeholder(R.mipmap.ic_gateway_list).into
                    (hold.ivHead);

            // Status colour: "正常" uses fontcolor7, "位移开关弹起" uses fontcolor10, and any other value
            // uses fontcolor3. A null status keeps the colour the recycled view already had.
            String status = listBean.getDeviceStatus();
            if (status != null) {
                hold.status_text.setTextColor(ContextCompat.getColor(getActivity(), status.equals("正常") ? R.color
                        .fontcolor7 : status.equals("位移开关弹起") ? R.color.fontcolor10 : R.color.fontcolor3));
            }

            return convertView;
        }

        /**
         * Row view cache stored in the row's tag.
         */
        class Hold {
            TextView name;
            TextView desc;
            TextView wgid;
            ImageView status;
            ImageView ivAlarmFliker;
            TextView status_text;
            TextView gprs;
            LinearLayout ll_gprs;
            ImageView ivHead;
        }
    }

    /**
     * List area that swaps with mRlEmpty in checkEmptyView.
     */
    private View listContainer;

    /**
     * A null or empty adapter hides the list area and shows the empty layout; otherwise the list
     * area shows. The footer does not count, because it is not part of this adapter.
     */
    public void checkEmptyView(BaseAdapter adapter) {
        if (adapter == null || (adapter.isEmpty() && adapter.getCount() == 0)) {
            listContainer.setVisibility(View.GONE);
            mRlEmpty.setVisibility(View.VISIBLE);
        } else {
            listContainer.setVisibility(View.VISIBLE);
            mRlEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * Shown code never changes these, so every request asks for page 0 with 30 items.
     */
    private int mPage = 0,
            mSize = 30;
}
