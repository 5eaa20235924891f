/*
 * Shows a device list screen as a three-page ViewPager, with one page each for gateways,
 * electrical devices and NB devices, and a row of three tabs above it. Tapping a tab selects its
 * page, and the page-change listener then marks that tab as the active one. initView builds the
 * pages and listeners; it runs once the views are bound and again on every resume, so each return
 * to the screen starts on the gateway page. While the fragment is attached to MainActivity, it
 * takes over that activity's back handling. DevicesAdapter draws one device per list row, and
 * devSequence decides which row layout it fills.
 */
package com.ralnetro.gateway.test;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.activity.MainActivity;
import com.ralnetro.gateway.bean.EleBean;
import com.ralnetro.gateway.bean.GateWay;
import com.ralnetro.gateway.bean.NBBean;
import com.ralnetro.gateway.inter.IFragmentBackListener;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * As the back listener it is registered with MainActivity in onAttach, and the activity calls
 * onMyBackPress instead of its own back handling.
 */
public class TestWGListFragment extends BaseFragment implements IFragmentBackListener {


    @BindView(R.id.text)
    TextView mTitle;
    @BindView(R.id.left_icon)
    ImageView mBack;
    @BindView(R.id.viewpager)
    ViewPager viewpager;
    @BindView(R.id.ll_indicator)
    LinearLayout llIndicator;
    /**
     * A new instance replaces this one on each initView call, with fresh page fragments each time.
     */
    ViewPagerAdapter vpAdapter;
    @BindView(R.id.tv_gateway)
    TextView tvGateway;
    @BindView(R.id.tv_gateway_line)
    TextView tvGatewayLine;
    @BindView(R.id.tv_ele)
    TextView tvEle;
    @BindView(R.id.tv_ele_line)
    TextView tvEleLine;
    @BindView(R.id.tv_nb_devices)
    TextView tvNbDevices;
    @BindView(R.id.tv_nb_line)
    TextView tvNbLine;
    /**
     * Set when ButterKnife binds the views in onCreateView and released in onDestroyView, so the
     * bound fields are only usable between those two calls.
     */
    private Unbinder unbinder;
    /**
     * 按照不同的分类区分显示的内容  1 网关  2 电器设备  3 NB设备
     */
    private int devSequence = -1;

    private static final String TAG = "TestWGListFragment";

    public TestWGListFragment(){
        super(R.layout.layout_test_wglist);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Log.e(TAG , "TestWGListFragment得onCreate调用" );
    }

    @Override
    public void PostCodeCallBack(String contents) {

    }

    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a MainActivity host is told to intercept back presses and route them here; any
        // other host keeps its own back handling.
        if(context instanceof MainActivity){

            MainActivity activity = (MainActivity)context;
            activity.setInterception(true);
            activity.setmBackListener(this);
        }
        Log.e(TAG , "TestWGListFragment创建了" );
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Hands the back key back to the activity, as onAttach took it.
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setmBackListener(null);
            ((MainActivity) getActivity()).setInterception(false);
        }
        Log.e(TAG , "TestWGListFragment销毁了" );
    }

    @Override
    public void onMyBackPress() {
        // Passes the back press to the activity field inherited from BaseFragment rather than
        // popping this fragment.
        this.activity.back();
    }

    @Override
    public void onPause() {
        super.onPause();

        Log.e(TAG , "TestWGListFragment中onpause调用" );
    }

    @Override
    public void onResume() {
        super.onResume();

        Log.e(TAG , "TestWGListFragment得onResume调用" );

        // If another page is showing, this fires the listener left by the last initView with
        // position 0, which resets the tabs before initView highlights the gateway tab again.
        viewpager.setCurrentItem(0);
        initView();
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must come before initView, which uses every bound view.
        unbinder = ButterKnife.bind(this, view);

        initView();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.left_icon:
                // The back icon switches the activity to tab 1 instead of going back.
                activity.setTab(1);
                break;
            // A tab shows its page; the page listener then moves the indicator.
            case R.id.tv_gateway:
                viewpager.setCurrentItem(0);
                break;
            case R.id.tv_ele:
                viewpager.setCurrentItem(1);
                break;
            case R.id.tv_nb_devices:
                viewpager.setCurrentItem(2);
                break;

        }
    }

    /**
     * 清除指示器状态
     */
    private void setViewGone() {
        // Resets all three tabs to the inactive colour and hides their underlines; each caller
        // then highlights exactly one tab.
        tvGateway.setTextColor(getResources().getColor(R.color.fontcolor3));
        tvGatewayLine.setVisibility(View.GONE);
        tvEle.setTextColor(getResources().getColor(R.color.fontcolor3));
        tvEleLine.setVisibility(View.GONE);
        tvNbDevices.setTextColor(getResources().getColor(R.color.fontcolor3));
        tvNbLine.setVisibility(View.GONE);
    }

    private void initView() {

        // The plain title is hidden and the tab row is shown in its place.
        mTitle.setVisibility(View.GONE);
        llIndicator.setVisibility(View.VISIBLE);
        List<Fragment> list = new ArrayList<>();
        // List order gives the page positions used by onClick and onPageSelected: index 0 is the
        // gateway page, 1 the electrical page, 2 the NB page.
        list.add(FragmentCommend.getInstance(1));//1是网关 2是电器设备 3是NB设备

        list.add(FragmentCommend.getInstance(2));
        list.add(FragmentCommend.getInstance(3));

        mBack.setVisibility(View.VISIBLE);
        mBack.setOnClickListener(this);

        tvGateway.setOnClickListener(this);
        tvEle.setOnClickListener(this);
        tvNbDevices.setOnClickListener(this);

        // The pages are nested in this fragment, so its child manager holds them.
        vpAdapter = new ViewPagerAdapter(getChildFragmentManager(), list);
        viewpager.setAdapter(vpAdapter);
        // The first tab is highlighted directly because the listener is only added after
        // setCurrentItem(0) and so is not told of this selection.
        tvGateway.setTextColor(getResources().getColor(R.color.fontcolor6));
        tvGatewayLine.setVisibility(View.VISIBLE);
        viewpager.setCurrentItem(0);

        // initView runs again on each resume: the listener of the last run is replaced, not kept.
        viewpager.clearOnPageChangeListeners();
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {

            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {


            }

            @Override
            public void onPageSelected(int position) {
                // Positions outside 0 to 2 leave the tab colours unchanged.
                if (position == 0) {
                    setViewGone();
                    tvGateway.setTextColor(getResources().getColor(R.color.fontcolor6));
                    tvGatewayLine.setVisibility(View.VISIBLE);
                } else if (position == 1) {
                    setViewGone();
                    tvEle.setTextColor(getResources().getColor(R.color.fontcolor6));
                    tvEleLine.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    setViewGone();
                    tvNbDevices.setTextColor(getResources().getColor(R.color.fontcolor6));
                    tvNbLine.setVisibility(View.VISIBLE);
                }
            }

        });
    }

    /**
     * Row adapter that inflates wglist_item and fills it from the item at each position, using the
     * fields that devSequence selects.
     */
    private class DevicesAdapter extends BaseAdapter {

        private List<GateWay> gateWayList;

        public DevicesAdapter(List<GateWay> gateWayList) {
            this.gateWayList = gateWayList;

        }

        public List<GateWay> getGateWayList() {
            return gateWayList;
        }

        public void setGateWayList(List<GateWay> gateWayList) {
            this.gateWayList = gateWayList;
        }

        @Override
        public int getCount() {
            // The list must not be null, because the count and lookups read it directly.
            return gateWayList.size();
        }

        @Override
        public Object getItem(int i) {
            return gateWayList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Positions double as ids, so an id only holds until the list changes.
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Hold hold;
            // A new row is inflated and its child views are looked up once and stored in its tag;
            // a recycled row reuses that holder.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.wglist_item, null);
                hold = new Hold();
                hold.name = view.findViewById(R.id.name);
                hold.desc = view.findViewById(R.id.desc);
                hold.gprs = view.findViewById(R.id.gprs);
                hold.wgid = view.findViewById(R.id.wgid);
                hold.status_text = view.findViewById(R.id.status_text);
                hold.status = view.findViewById(R.id.status);
                hold.ivAlarmFliker = view.findViewById(R.id.iv_alarm_flicker);
                hold.ll_gprs = view.findViewById(R.id.ll_gprs);
                hold.ivHead = view.findViewById(R.id.iv_icon);
                view.setTag(hold);
            } else {
                hold = (Hold) view.getTag();
            }

            /**
             * 网关设备
             */
            if (devSequence == 1) {
                GateWay item = (GateWay) getItem(i);

                hold.ll_gprs.setVisibility(View.VISIBLE);
                // An empty status counts as none; for the offline text the alarm icon is cleared,
                // otherwise an alarm icon URL is loaded with a placeholder, and with no URL the
                // icon is cleared.
                String status = TextUtils.isEmpty(item.getDeviceStatus()) ? null : item.getDeviceStatus();
                if (status != null && status.equals("离线")) {
                    hold.ivAlarmFliker.setImageDrawable(null);
                } else if (item.getAlarmStatusIcon() != null) {
                    hold.ivAlarmFliker.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(item.getAlarmStatusIcon()).placeholder(R.mipmap.ic_gateway_details_page_call_the_police).into(hold.ivAlarmFliker);
                } else {
                    hold.ivAlarmFliker.setImageDrawable(null);
                }

                hold.name.setText(item.getName());

                // A missing signal value is shown as the text "无".
                hold.gprs.setText(item.getRssi() == null ? "无" : item.getRssi());
                // Signal colour: an offline item or gprs 0 gives fontcolor3; online with gprs 1
                // gives fontcolor7; online with gprs 2 gives fontcolor8.
                hold.gprs.setTextColor(ContextCompat.getColor(getContext(), (item.getOnline() == 0 || item.getGprs() == 0) ? R.color.fontcolor3 : item.getGprs() == 1 ? R.color.fontcolor7 : R.color.fontcolor8));
                hold.wgid.setText(item.getImei());
                // A count of 0 shows the no-linked-devices text; a count of 3 formats as "关联3个设备".
                hold.desc.setText(item.getDevNum() == 0 ? "暂无关联设备" : String.format("关联%d个设备", item.getDevNum()));

                Picasso.with(getActivity()).load(item.getIconUrl()).placeholder(R.mipmap.ic_gateway_list).into(hold.ivHead);
                hold.name.setTextColor(ContextCompat.getColor(activity, item.getOnline() == 0 ? R.color.fontcolor3 : R.color.fontcolor));
                hold.status_text.setTextColor(ContextCompat.getColor(activity, R.color.fontcolor3));
                // Only null falls back to the normal-status text, so an empty status string is
                // shown as empty, unlike the emptiness check used for the alarm icon.
                if (item.getDeviceStatus() != null) {
                    hold.status_text.setText(item.getDeviceStatus());
                } else {
                    hold.status_text.setText("状态正常");
                }
            }

            else if (devSequence == 2) { //电器设备

                EleBean item = (EleBean) getItem(i);
                // Clears any image kept from the recycled row before the alarm icon is decided.
                hold.ivAlarmFliker.setImageBitmap(null);
                String status = TextUtils.isEmpty(item.getDeviceStatus()) ? null : item.getDeviceStatus();
                if (status != null && status.equals("离线")) {
                    hold.ivAlarmFliker.setImageDrawable(null);
                } else if (item.getAlarmStatusIcon() != null) {
                    hold.ivAlarmFliker.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(item.getAlarmStatusIcon()).placeholder(R.mipmap.ic_gateway_details_page_call_the_police).into(hold.ivAlarmFliker);
                } else {
                    hold.ivAlarmFliker.setImageDrawable(null);
                }
                // Only the gateway rows show the signal section; electrical and NB rows hide it.
                hold.ll_gprs.setVisibility(View.GONE);
                Picasso.with(getActivity()).load(item.getIconUrl()).placeholder(R.mipmap.ic_gateway_list).into(hold.ivHead);

                hold.wgid.setText(item.getImei());

                // An empty or null type is replaced by the generic device-type label.
                hold.desc.setText(TextUtils.isEmpty(item.getType()) ? "关联设备类型" : item.getType());
                hold.name.setText(item.getName());
                hold.name.setTextColor(ContextCompat.getColor(activity, item.getOnline() == 0 ? R.color.fontcolor3 : R.color.fontcolor));

                hold.status_text.setTextColor(ContextCompat.getColor(activity, R.color.fontcolor3));
                if (item.getDeviceStatus() != null) {
                    hold.status_text.setText(item.getDeviceStatus());
                } else {
                    hold.status_text.setText("状态正常");
                }

            }else if(devSequence == 3){  //NB设备
                // NB rows are filled the same way as electrical rows, from NBBean getters.
                NBBean item = (NBBean) getItem(i);
                hold.ivAlarmFliker.setImageBitmap(null);
                String status = TextUtils.isEmpty(item.getDeviceStatus()) ? null : item.getDeviceStatus();
                if (status != null && status.equals("离线")) {
                    hold.ivAlarmFliker.setImageDrawable(null);
                } else if (item.getAlarmStatusIcon() != null) {
                    hold.ivAlarmFliker.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(item.getAlarmStatusIcon()).placeholder(R.mipmap.ic_gateway_details_page_call_the_police).into(hold.ivAlarmFliker);
                } else {
                    hold.ivAlarmFliker.setImageDrawable(null);
                }
                hold.ll_gprs.setVisibility(View.GONE);
                Picasso.with(getActivity()).load(item.getIconUrl()).placeholder(R.mipmap.ic_gateway_list).into(hold.ivHead);

                hold.wgid.setText(item.getImei());

                hold.desc.setText(TextUtils.isEmpty(item.getType()) ? "关联设备类型" : item.getType());
                hold.name.setText(item.getName());
                hold.name.setTextColor(ContextCompat.getColor(activity, item.getOnline() == 0 ? R.color.fontcolor3 : R.color.fontcolor));

                hold.status_text.setTextColor(ContextCompat.getColor(activity, R.color.fontcolor3));
                if (item.getDeviceStatus() != null) {
                    hold.status_text.setText(item.getDeviceStatus());
                } else {
                    hold.status_text.setText("状态正常");
                }
            }

            return view;
        }

        /**
         * Holds the row's child views so that getView does not look them up again for recycled
         * rows.
         */
        class Hold {
            TextView name;
            TextView desc;
            TextView gprs;
            TextView wgid;
            TextView status_text;
            ImageView status;
            ImageView ivHead;
            LinearLayout ll_gprs;
            ImageView ivAlarmFliker;
        }
    }

    @Override
    public void onDestroyView() {//销毁视图，释放资源
        super.onDestroyView();
        // Releases the bound views, so no bound field may be used after this until onCreateView
        // binds again.
        unbinder.unbind();
    }
}
