/*
 * Shows one kind of device (gateways, electrical devices or NB devices, chosen by the "type"
 * argument) in a pull-to-refresh list. On resume or pull it calls putAllReq with "list_gateway",
 * the key getReq turns into a paging body. handleReq decodes the response's "data" into
 * list_gateway, copies the matching list into the shared list field, and refreshes the adapter and
 * the empty placeholder. DevicesAdapter draws each row from that list, choosing the element class
 * by devSequence. onItemClick hands the tapped device to a detail screen through a static field,
 * then switches tab.
 */
package com.ralnetro.gateway.test;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.bean.EleBean;
import com.ralnetro.gateway.bean.GateWay;
import com.ralnetro.gateway.bean.IndexBean;
import com.ralnetro.gateway.bean.NBBean;
import com.ralnetro.gateway.bean.list_gateway;
import com.ralnetro.gateway.ui.ElectricalDetileFragment;
import com.ralnetro.gateway.ui.NbDetailFragment;
import com.ralnetro.gateway.ui.WgDetileFragment;
import com.ralnetro.gateway.ui.base.RefreshFragment;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class FragmentCommend extends RefreshFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * The adapter is built on this same list object, so clearing or filling it changes what the
     * ListView shows once notifyDataSetChanged runs.
     */
    public List list = new ArrayList();
    private static final String TAG = "FragmentCommend";
    private ListView mListView;
    private DevicesAdapter adapter;
    @BindView(R.id.rl_empty)
    RelativeLayout rlEmpty;
    private Unbinder unbinder;
    private int gatePage = 0;//网关分页参数
    private int pageSize = 20;//查询条数
    /**
     * Like gatePage, these start at 0 and nothing in this class advances them, so each request
     * asks for the first page of each kind.
     */
    private int elePage = 0;
    private int nbPage = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public FragmentCommend() {
        super(R.layout.layout_test_fragment);
    }

    @Override
    public void PostCodeCallBack(String Code) {

    }

    /**
     * Stores the device kind under "type" in the arguments. initView later copies it into type and
     * devSequence, which decide both which list handleReq keeps and how rows are drawn.
     */
    public static FragmentCommend getInstance(int type) {
        FragmentCommend instance = new FragmentCommend();
        Bundle bundle = new Bundle();
        bundle.putInt("type", type);
        instance.setArguments(bundle);
        return instance;
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds rlEmpty through FragmentCommend_ViewBinding; the returned Unbinder is released in
        // onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        initView(view);
    }

    @Override
    public void refresh() {
    }

    @Override
    public void LoadRefreshBegin(PtrFrameLayout frame) {
        // A pull repeats the same request onResume makes; the finally block in handleReq ends the
        // pull animation.
        putAllReq("list_gateway");
    }

    public void initView(View view) {
        // Must be set before any response arrives, because handleReq calls refreshComplete on it.
        refreshLayout = view.findViewById(R.id.ivw_refresh);
        adapter = new DevicesAdapter(list);
        mListView = view.findViewById(R.id.listview);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(FragmentCommend.this);
        View footView = LayoutInflater.from(getActivity()).inflate(R.layout.list_foot, null);
        // The footer is not an item, so a tap on it reaches no row.
        mListView.addFooterView(footView, null, false);
        // Without arguments devSequence stays -1, so handleReq adds no rows and getView fills in
        // no fields.
        if (getArguments() != null) {
            type = getArguments().getInt("type");
            devSequence = type;
        }
    }

    // 1 网关，2 电气设备，3 NB 设备
    private int devSequence = -1;

    @Override
    public void onResume() {
        super.onResume();
        // Fetches the list each time the fragment comes back to the foreground, not only when it
        // is created.
        putAllReq("list_gateway");
        Log.e(TAG, "FragmentCommend刷新界面了");
    }

    private int type;

    @Override
    public void handleReq(JSONObject resp) {
        // The list is cleared before "data" is checked. A response without data, or one that
        // fails to parse, leaves zero rows, which the finally block shows as empty.
        list.clear();
        try {
            if (isJsonName("data", resp)) {
                Gson gson = new Gson();
                // Gson fills the list fields of list_gateway directly. The branch below keeps only
                // the kind this instance shows; for example, devSequence 2 copies getEleList and
                // ignores the other two. If the chosen list is missing, addAll throws, the catch
                // absorbs it, and zero rows remain.
                list_gateway data = gson.fromJson(resp.getString("data"), list_gateway.class);
                if (devSequence == 1) {
                    list.addAll(data.getGateList());
                } else if (devSequence == 2) {
                    list.addAll(data.getEleList());
                } else if (devSequence == 3) {
                    list.addAll(data.getNbList());
                }
                adapter.setDeviceList(list);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            // Ends the pull animation and shows the list as it now is, whatever the response held;
            // the empty placeholder only while the view exists.
            refreshLayout.refreshComplete();
            adapter.notifyDataSetChanged();
            if (getView() != null) {
                checkEmpty();
            }
        }
    }

    @Override
    public JSONObject getReq(String req) throws Throwable {
        JSONObject root = new JSONObject();
        // Only the "list_gateway" key gets a body; any other key yields an empty object. All three
        // kinds share pageSize, so with the initial values the body is gatePage 0, gateSize 20,
        // elePage 0, eleSize 20, nbPage 0, nbSize 20.
        if (req.equals("list_gateway")) {
            root.put("gatePage", gatePage);
            root.put("gateSize", pageSize);
            root.put("elePage", elePage);
            root.put("eleSize", pageSize);
            root.put("nbPage", nbPage);
            root.put("nbSize", pageSize);
        }
        return root;
    }

    /**
     * Renders one wglist_item row per element of deviceList. Each element's class must match
     * devSequence, because getView casts to GateWay, EleBean or NBBean by that value.
     */
    class DevicesAdapter extends BaseAdapter {
        private List<Object> deviceList;

        public DevicesAdapter(List<Object> deviceList) {
            this.deviceList = deviceList;
        }

        public List<Object> getDeviceList() {
            return deviceList;
        }

        public void setDeviceList(List<Object> deviceList) {
            this.deviceList = deviceList;
        }

        @Override
        public int getCount() {
            return deviceList.size();
        }

        @Override
        public Object getItem(int i) {
            return deviceList.get(i);
        }

        @Override
        public long getItemId(int i) {
            // The position doubles as the id, so ids change whenever the list does.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            Hold holder;
            // Recycled rows carry their Hold in the tag, so the findViewById calls run only when a
            // row is first inflated.
            if (view == null) {
                view = View.inflate(getContext(), R.layout.wglist_item, null);
                holder = new Hold();
                holder.name = view
                        .findViewById(R.id.name);

                holder.desc = view.findViewById(R.id.desc);
                holder.gprs = view
                        .findViewById(R.id.gprs);
                holder.wgid = view
                        .findViewById(R.id.wgid);
                holder.status_text = view.findViewById(R.id.status_text);
                holder.status = view.findViewById(R.id.status);
                holder.ivAlarmFliker = view.findViewById(R.id.iv_alarm_flicker);
                holder.ll_gprs = view.findViewById(R.id.ll_gprs);
                holder.ivHead = view.findViewById(R.id.iv_icon);
                view.setTag(holder);
            } else {
                holder = (Hold) view.getTag();
            }
            if (devSequence == 1) {
                GateWay info = (GateWay) getItem(position);
                holder.ll_gprs.setVisibility(View.VISIBLE);
                // Empty status text is treated like null. An offline device ("离线") shows no alarm
                // icon even if it has one. Otherwise, a non-null alarm icon URL is loaded with the
                // police-call image as placeholder and set to blink.
                String deviceStatus = TextUtils.isEmpty(info.getDeviceStatus()) ? null : info.getDeviceStatus();
                if (deviceStatus != null && deviceStatus.equals("离线")) {
                    holder.ivAlarmFliker.setImageDrawable(null);
                } else if (info.getAlarmStatusIcon() != null) {
                    holder.ivAlarmFliker.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(info.getAlarmStatusIcon())
                            .placeholder(R.mipmap.ic_gateway_details_page_call_the_police).into(holder.ivAlarmFliker);
                    setFlikerImageView(holder.ivAlarmFliker);
                } else {
                    holder.ivAlarmFliker.setImageDrawable(null);
                }
                holder.name.setText(info.getName());
                // A null rssi shows "无". The colour follows the raw value: "强" gives fontcolor7,
                // "弱" gives fontcolor10, and anything else, null included, gives fontcolor3.
                holder.gprs.setText(info.getRssi() == null ? "无" : info.getRssi());
                String rssi = info.getRssi();
                holder.gprs.setTextColor(ContextCompat.getColor(getContext(), "强".equals(rssi) ? R.color.fontcolor7 :
                        "弱".equals(rssi) ? R.color.fontcolor10 : R.color.fontcolor3));
                holder.wgid.setText(info.getImei());
                // For example, devNum 3 gives "关联3个设备", while 0 gives the no-devices text.
                holder.desc.setText(info.getDevNum() == 0 ? "暂无关联设备" : String.format("关联%d个设备", info.getDevNum()));
                Picasso.with(getActivity()).load(info.getIconUrl())
                        .placeholder(R.mipmap.ic_gateway_list).into(holder.ivHead);
                Picasso.with(getActivity()).load(info.getDeviceStatusIcon()).into(holder.status);
                // An online value of 0 greys the name with fontcolor3; any other value uses
                // fontcolor.
                holder.name.setTextColor(ContextCompat.getColor(activity, info.getOnline() == 0 ? R.color.fontcolor3
                        : R.color.fontcolor));
                holder.status_text.setTextColor(ContextCompat.getColor(activity, R.color.fontcolor3));
                // Only null falls back to "状态正常" here; an empty status is shown as empty text.
                if (info.getDeviceStatus() != null) {
                    holder.status_text.setText(info.getDeviceStatus());
                } else {
                    holder.status_text.setText("状态正常");
                }
            } else if (devSequence == 2) {
                // Electrical rows hide the signal block and use the device type as description,
                // falling back to "关联设备类型" when it is empty.
                EleBean bean = (EleBean) getItem(position);
                holder.ivAlarmFliker.setImageBitmap(null);
                String deviceStatus = TextUtils.isEmpty(bean.getDeviceStatus()) ? null : bean.getDeviceStatus();
                if (deviceStatus != null && deviceStatus.equals("离线")) {
                    holder.ivAlarmFliker.setImageDrawable(null);
                } else if (bean.getAlarmStatusIcon() != null) {
                    holder.ivAlarmFliker.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(bean.getAlarmStatusIcon())
                            .placeholder(R.mipmap.ic_gateway_details_page_call_the_police).into(holder.ivAlarmFliker);
                    setFlikerImageView(holder.ivAlarmFliker);
                } else {
                    holder.ivAlarmFliker.setImageDrawable(null);
                }
                Picasso.with(getActivity()).load(bean.getDeviceStatusIcon()).into(holder.status);
                holder.ll_gprs.setVisibility(View.GONE);
                Picasso.with(getActivity()).load(bean.getIconUrl())
                        .placeholder(R.mipmap.ic_gateway_list).into(holder.ivHead);
                holder.wgid.setText(bean.getImei());
                holder.desc.setText(TextUtils.isEmpty(bean.getType()) ? "关联设备类型" : bean.getType());
                holder.name.setText(bean.getName());
                holder.name.setTextColor(ContextCompat.getColor(activity, bean.getOnline() == 0 ? R.color.fontcolor3
                        : R.color.fontcolor));
                holder.status_text.setTextColor(ContextCompat.getColor(activity, R.color.fontcolor3));
                if (bean.getDeviceStatus() != null) {
                    holder.status_text.setText(bean.getDeviceStatus());
                } else {
                    holder.status_text.setText("状态正常");
                }
            } else if (devSequence == 3) {
                // NB rows are drawn the same way as electrical rows, from NBBean.
                NBBean bean = (NBBean) getItem(position);
                holder.ivAlarmFliker.setImageBitmap(null);
                String deviceStatus = TextUtils.isEmpty(bean.getDeviceStatus()) ? null : bean.getDeviceStatus();
                if (deviceStatus != null && deviceStatus.equals("离线")) {
                    holder.ivAlarmFliker.setImageDrawable(null);
                } else if (bean.getAlarmStatusIcon() != null) {
                    holder.ivAlarmFliker.setVisibility(View.VISIBLE);
                    Picasso.with(getActivity()).load(bean.getAlarmStatusIcon())
                            .placeholder(R.mipmap.ic_gateway_details_page_call_the_police).into(holder.ivAlarmFliker);
                    setFlikerImageView(holder.ivAlarmFliker);
                } else {
                    holder.ivAlarmFliker.setImageDrawable(null);
                }
                holder.ll_gprs.setVisibility(View.GONE);
                Picasso.with(getActivity()).load(bean.getIconUrl())
                        .placeholder(R.mipmap.ic_gateway_list).into(holder.ivHead);
                holder.wgid.setText(bean.getImei());
                holder.desc.setText(TextUtils.isEmpty(bean.getType()) ? "关联设备类型" : bean.getType());
                Picasso.with(getActivity()).load(bean.getDeviceStatusIcon()).into(holder.status);
                holder.name.setText(bean.getName());
                holder.name.setTextColor(ContextCompat.getColor(activity, bean.getOnline() == 0 ? R.color.fontcolor3
                        : R.color.fontcolor));
                holder.status_text.setTextColor(ContextCompat.getColor(activity, R.color.fontcolor3));
                if (bean.getDeviceStatus() != null) {
                    holder.status_text.setText(bean.getDeviceStatus());
                } else {
                    holder.status_text.setText("状态正常");
                }
            }
            return view;
        }

        class Hold {
            TextView name;
            TextView desc;
            TextView gprs;
            TextView wgid;
            ImageView status;
            ImageView ivAlarmFliker;
            TextView status_text;
            LinearLayout ll_gprs;
            ImageView ivHead;
        }
    }

    /**
     * 给图片添加 Alpha 动画效果
     */
    public void setFlikerImageView(final ImageView flikerImage) {
        // Fades from opaque to transparent in 450 ms, then reverses, forever, so one full blink
        // takes 900 ms. setAnimation attaches the animation rather than starting it; it runs as
        // the view is drawn.
        Animation anim = new AlphaAnimation(1, 0);
        anim.setDuration(450);//设置动画时间
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setRepeatCount(Animation.INFINITE);
        anim.setRepeatMode(Animation.REVERSE);
        flikerImage.setAnimation(anim);
    }

    private void checkEmpty() {
        // With zero rows, the list view is hidden and rlEmpty is shown; otherwise the reverse.
        if (!adapter.isEmpty() && adapter.getDeviceList().size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            rlEmpty.setVisibility(View.GONE);
        } else {
            mListView.setVisibility(View.GONE);
            rlEmpty.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Sets a static field on the detail fragment for the tapped device, then calls setTab with
        // the number tied to that branch. The footer is not selectable, so position always indexes
        // a real element.
        if (devSequence == 1) {
            WgDetileFragment.gateWay = (IndexBean.ListBean) parent.getAdapter().getItem(position);
            activity.setTab(14);
        } else if (devSequence == 2) {
            ElectricalDetileFragment.imei = ((EleBean) list.get(position)).getImei();
            activity.setTab(55);
        } else if (devSequence == 3) {
            NbDetailFragment.imei = ((NBBean) list.get(position)).getImei();
            activity.setTab(58);
        }
    }

    @Override
    public void onDestroyView() {
        // After unbinding, rlEmpty is null, which is why handleReq calls checkEmpty only while
        // getView() is non-null.
        super.onDestroyView();
        unbinder.unbind();
    }
}
