/*
 * Shows one gateway's detail screen: its header text, an alarm line, a status image with an
 * animation, its single linked device and its log entries. The gateway to show is the static
 * gateWay, whose imei getReq sends. onResume wires the click handlers, draws any already loaded
 * static gatewayDetail, then calls Refresh to request "gateway_detail". handleReq parses the reply
 * into gatewayDetail, and showDetail redraws the header and both lists from it. The runnable then
 * starts the new animation. ImageTask downloads the linked device's icon into the shared
 * StaticManager.dev_image cache and rebinds the device list when it finishes.
 */
package com.ralnetro.gateway.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ralnetro.gateway.R;
import com.ralnetro.gateway.activity.MainActivity;
import com.ralnetro.gateway.bean.Gatewaydetile;
import com.ralnetro.gateway.bean.IndexBean;
import com.ralnetro.gateway.bean.LinkDevice;
import com.ralnetro.gateway.bean.LogDetile;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.inter.IFragmentBackListener;
import com.ralnetro.gateway.tools.SharedPreferenceManager;
import com.ralnetro.gateway.tools.StaticManager;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.ralnetro.gateway.ui.ins.Dialog_Click;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WgDetileFragment extends BaseFragment implements IFragmentBackListener {
    /**
     * Local mute state for the mute button. It starts false, so the first tap shows "取消静音" and
     * sets it true.
     */
    private boolean isMute = false;
    private Button btnMute;
    private ImageView status_img;
    private Button btn_add_dev;
    private TextView lastbj;
    private TextView imei;
    private TextView address_text;
    private TextView status_text;
    private TextView add_dev;
    private TextView version;
    private View dev_list;
    private View empty;
    private ListView loglist;
    private ImageView status_img1;
    /**
     * Gateway chosen for this screen. getReq and several click cases read its imei, so it must be
     * set before Refresh or any click runs.
     */
    public static IndexBean.ListBean gateWay;
    private ListView devlist;
    private View log_list;
    private View logempty;
    /**
     * Last parsed detail response. It is static, so it is shared by every instance of this
     * fragment. handleReq sets it, onDestroy clears it, and showDetail and both adapters read it.
     */
    public static Gatewaydetile gatewayDetail;
    String[] strings = new String[]{
            "硬件故障",
            "电源断开",
            "电池电量低",
            "未接电池",
            "通讯出错",
            "移位开关弹起",
            "正在充电",
            "模块损坏",
    };
    /**
     * Adapter for the linked-device list. It has at most one row, for gatewayDetail's single linked device,
     * and no rows until gatewayDetail is loaded or when the gateway has no linked device.
     */
    private BaseAdapter adapter = new BaseAdapter() {

        @Override
        public int getCount() {
            if (gatewayDetail != null) {
                if (gatewayDetail.getLink_device() != null) {
                    return 1;
                } else {
                    return 0;
                }
            } else {
                return 0;
            }

        }

        @Override
        public Object getItem(int i) {
            if (gatewayDetail != null) {
                if (gatewayDetail.getLink_device() != null) {
                    return 1;
                } else {
                    return null;
                }
            } else {
                return null;
            }

        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        // Reuses the row's Hold through the view tag, so the findViewById lookups run once per
        // inflated row. It then fills the row from gatewayDetail's linked device.
        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Hold hold = null;
            if (view == null) {
                view = View.inflate(getContext(), R.layout.dev_item, null);
                hold = new Hold();
                hold.name = view.findViewById(R.id.name);
                hold.desc = view.findViewById(R.id.desc);
                hold.gprs = view.findViewById(R.id.gprs);
                hold.wgid = view.findViewById(R.id.wgid);
                hold.type = view.findViewById(R.id.type);
                hold.status_text = view.findViewById(R.id.status_text);
                hold.status = view.findViewById(R.id.status);
                view.setTag(hold);
            } else {
                hold = (Hold) view.getTag();
            }
            // Icons are cached by icon URL. On a cache miss a download starts and the type image
            // is left unchanged until onPostExecute rebinds the list. Each bind made while the
            // cache is still empty starts another task.
            if (!TextUtils.isEmpty(gatewayDetail.getLink_device().getIconUrl())) {
                if (StaticManager.dev_image.get(gatewayDetail.getLink_device().getIconUrl()) == null) {
                    //设备类型图标
                    new ImageTask().execute(gatewayDetail.getLink_device());
                    hold.type.setTag(gatewayDetail.getLink_device());
                } else {
                    hold.type.setImageDrawable(StaticManager.dev_image.get(gatewayDetail.getLink_device().getIconUrl()));
                }
            }
            if (gatewayDetail != null) {
                hold.name.setText(gatewayDetail.getLink_device().getName());
                // A null rssi is shown as "无".
                hold.gprs.setText(gatewayDetail.getLink_device().getRssi() == null ? "无" : gatewayDetail.getLink_device().getRssi());
                // An offline device (online 0) gets fontcolor3 whatever its rssi. An online device
                // with rssi "强" gets fontcolor7, and any other rssi gets fontcolor8; for example
                // an online "弱" shows fontcolor8.
                hold.gprs.setTextColor(ContextCompat.getColor(getContext(), gatewayDetail.getLink_device().getOnline() == 0 ? R.color.fontcolor3 : "强".equals(gatewayDetail.getLink_device().getRssi()) ? R.color.fontcolor7 : R.color.fontcolor8));
                hold.wgid.setText(gatewayDetail.getLink_device().getImei());
                // An empty or null position shows a placeholder instead of a blank line.
                hold.desc.setText(TextUtils.isEmpty(gatewayDetail.getLink_device().getPosition()) ? "暂未设置报警器位置" : gatewayDetail.getLink_device().getPosition());
                // The link device's weight is read as ranges. Above 32 means alarm. An offline
                // flag of 0 or a weight of 8..15 means offline, and 2..3 means low battery. For
                // example, 40 shows "有报警", 12 shows "设备离线" and 3 shows "电池电量低"; 4..7 means
                // the displacement switch is up.
                if (gatewayDetail.getLink_device().getWeight() > 32) {
                    hold.status_text.setText("有报警");
                    // Picasso loads the alarm icon URL into the status image only when the URL is
                    // non-null.
                    if (gatewayDetail.getLink_device().getAlarmStatusIcon() != null) {
                        Picasso.with(getActivity()).load(gatewayDetail.getLink_device().getAlarmStatusIcon()).into(hold.status);
                    }
                } else {
                    if (gatewayDetail.getLink_device().getOnline() == 0 || (gatewayDetail.getLink_device().getWeight() >= 8 && gatewayDetail.getLink_device().getWeight() < 16)) {
                        hold.status_text.setText("设备离线");
                    } else if (gatewayDetail.getLink_device().getWeight() < 4 && gatewayDetail.getLink_device().getWeight() >= 2) {
                        hold.status_text.setText("电池电量低");
                    } else if (gatewayDetail.getLink_device().getWeight() >= 4 && gatewayDetail.getLink_device().getWeight() < 8) {

                        hold.status_text.setText("位移开关弹起");
                    } else {
                        hold.status_text.setText("设备正常");
                    }
                    if (gatewayDetail.getLink_device().getDeviceStatusIcon() != null) {
                        Picasso.with(getActivity()).load(gatewayDetail.getLink_device().getDeviceStatusIcon()).into(hold.status);
                    }
                }

            }


            return view;
        }

        // Per-row holder of the views that getView fills. It is stored as the row view's tag.
        class Hold {
            TextView desc;
            TextView name;
            TextView gprs;
            TextView wgid, status_text;
            ImageView type, status;
        }
    };
    private RelativeLayout mRlTip;
    private Map<Object, Bitmap> drawableMap = new HashMap<>();

    /**
     * Downloads the linked device's icon on a background thread and wraps it as a BitmapDrawable.
     * doInBackground stores it in StaticManager.dev_image under the icon URL, and onPostExecute
     * runs on the UI thread to redraw the device list.
     */
    class ImageTask extends AsyncTask<LinkDevice, Void, BitmapDrawable> {
        private LinkDevice dev;

        @Override
        protected BitmapDrawable doInBackground(LinkDevice... params) {
            // The device is kept so its icon URL can serve as the cache key.
            dev = params[0];
            Bitmap bitmap = downloadImage();
            // Building the drawable needs the host activity's resources. With no activity, or a
            // failed download, the task returns null and caches nothing.
            if (activity != null && bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(activity.getResources(), bitmap);
                // Only the first drawable stored for a URL stays in the cache. A later task for
                // the same URL leaves that entry alone and still returns its own drawable.
                if (StaticManager.dev_image.get(dev.getIconUrl()) == null) {
                    StaticManager.dev_image.put(dev.getIconUrl(), drawable);
                }
                return drawable;
            } else {
                return null;
            }
        }

        @Override
        protected void onPostExecute(BitmapDrawable result) {
            // Resetting the adapter rebuilds every row, so getView runs again and now hits the
            // cache for the downloaded icon. A failed download caches nothing and rebuilds nothing,
            // so the next bind of the row tries again.
            if (result == null) {
                return;
            }
            devlist.setAdapter(null);
            devlist.setAdapter(adapter);
        }

        /**
         * Fetches and decodes the icon image. It returns null if the URL is bad, the connection
         * fails or times out, or the stream can't be decoded. The connection is disconnected in
         * finally on every path that opened one.
         */
        private Bitmap downloadImage() {
            Bitmap bitmap = null;
            HttpURLConnection con = null;
            try {
                // The URL is read from gatewayDetail's linked device at download time.
                URL url = new URL(gatewayDetail.getLink_device().getIconUrl());
                con = (HttpURLConnection) url.openConnection();
                // Timeouts are in milliseconds: 5 s to connect and 10 s to read.
                con.setConnectTimeout(5 * 1000);
                con.setReadTimeout(10 * 1000);
                bitmap = BitmapFactory.decodeStream(con.getInputStream());
            } catch (Throwable e) {
                e.printStackTrace();
            } finally {
                if (con != null) {
                    con.disconnect();
                }
            }
            return bitmap;
        }

    }

    /**
     * Adapter for the gateway log list, backed directly by gatewayDetail's log list.
     */
    private BaseAdapter logAdapter = new BaseAdapter() {

        @Override
        public int getCount() {
            // Row count comes straight from the detail's log list, so it is zero until a detail
            // has been parsed.
            return gatewayDetail == null ? 0 : gatewayDetail.getLog_list().size();
        }

        @Override
        public Object getItem(int i) {
            return gatewayDetail == null ? null : gatewayDetail.getLog_list().get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Hold hold;
            if (view == null) {
                hold = new Hold();
                view = View.inflate(getContext(), R.layout.log_item, null);
                hold.status = view.findViewById(R.id.status);
                hold.time = view.findViewById(R.id.time);
                hold.msg = view.findViewById(R.id.msg);
                view.setTag(hold);
            } else {
                hold = (Hold) view.getTag();
            }
            // Rows with status 1 and val 0 get the newest-state icon, colour 0xFFDC521B and fake
            // bold on both texts. Every other row gets the normal icon, fontcolor4 and no bold.
            // Both branches set all five properties, so a recycled row never keeps the other
            // branch's styling.
            LogDetile log = (LogDetile) getItem(i);
            hold.time.setText(Tools.formatTime(log.getTimestamp(), null));
            // This is msg's own paint, so setFakeBoldText on it changes how msg is drawn.
            TextPaint tp = hold.msg.getPaint();
            hold.msg.setText(log.getText());
            if (log.getStatus() == 1 && log.getVal()==0) {
                hold.status.setImageResource(R.mipmap.ic_journal_dangerous_state_newest);
                hold.time.setTextColor(0xFFDC521B);
                hold.msg.setTextColor(0xFFDC521B);
                tp.setFakeBoldText(true);
                hold.time.getPaint().setFakeBoldText(true);
            } else {
                hold.status.setImageResource(R.mipmap.ic_journal_dangerous_state);
                hold.time.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor4));
                hold.msg.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor4));
                tp.setFakeBoldText(false);
                hold.time.getPaint().setFakeBoldText(false);
            }
            return view;
        }

        class Hold {
            ImageView status;
            TextView time;
            TextView msg;
        }
    };
    private LinearLayout llDeploy, llBgMenu;

    /**
     * Starts the status animation that showDetail put into status_img1. It is posted 500 ms after a
     * detail response is applied.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (status_img1 != null && status_img1.getDrawable() != null) {
                ((AnimationDrawable) status_img1.getDrawable()).start();
            }
        }
    };
    private TextView tvEleStatus;
    private ImageView ivEleStatus;
    private final String TAG = "WgDetailFragment";

    /**
     * Passes the layout resource to BaseFragment.
     */
    public WgDetileFragment() {
        super(R.layout.wgdetile);
    }

    /**
     * Binds the views that initView and the lifecycle methods use. The remaining text views and
     * list containers are bound inside initView.
     */
    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        status_img = view.findViewById(R.id.status_img);
        status_img1 = view.findViewById(R.id.status_img1);
        btn_add_dev = view.findViewById(R.id.btn_add_dev);
        devlist = view.findViewById(R.id.devlist);
        loglist = view.findViewById(R.id.loglist);
        dev_list = view.findViewById(R.id.dev_list);
        empty = view.findViewById(R.id.empty);
        mRlTip = view.findViewById(R.id.rl_tip);
        llDeploy = view.findViewById(R.id.ll_deploy);
        llBgMenu = view.findViewById(R.id.ll_bg);
        initView(view);
    }

    /**
     * When hosted by MainActivity, turns on its interception and registers this fragment as its
     * back listener. onDetach clears both again.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "WgDetileFragment创建了");
        if (context instanceof MainActivity) {
            ((MainActivity) context).setInterception(true);
            ((MainActivity) context).setmBackListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "WgDetileFragment销毁了");
        if(getActivity() instanceof MainActivity){
            ((MainActivity) getActivity()).setmBackListener(null);
            ((MainActivity)getActivity()).setInterception(false);
        }

    }
    private void initEleView() {
        btn_add_dev.setVisibility(View.GONE);
    }
    /**
     * Runs from onCreateView, and again from onResume while no detail is loaded. Each run re-sets
     * the adapters and listeners, so repeating it is harmless. The guide tip is shown while the
     * stored gateway-guide flag is true.
     */
    private void initView(View view) {
        Log.e(TAG, "是第一次进入" + StaticManager.sp.isGateWayGuide());
        if (StaticManager.sp.isGateWayGuide()) {
            mRlTip.setVisibility(View.VISIBLE);
        } else {
            mRlTip.setVisibility(View.GONE);
        }

        // The empty view shows whenever the adapter reports zero rows, that is before a detail
        // loads or when there is no linked device.
        devlist.setEmptyView(empty);
        devlist.setAdapter(adapter);


        devlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Tapping the linked-device row does nothing until a detail has loaded. An offline
                // gateway gets a message instead of navigation.
                if (gatewayDetail != null) {
                    if (gatewayDetail.getOnline() == 0) {
                        showDialog(Dialog_Type.Dialog_Type_Msg, null, "网关离线，不能查看关联设备", null);
                    } else {
                        if (gatewayDetail != null && gatewayDetail.getLink_device() != null) {
                            // The device imei goes through a static field on DevDetileFragment
                            // before the tab switch, so the imei is already set when tab 15 is
                            // shown.
                            DevDetileFragment.imei = gatewayDetail.getLink_device().getImei();
                            activity.setTab(15);
                        }
                    }
                }
            }
        });
        log_list = view.findViewById(R.id.log_list);
        logempty = view.findViewById(R.id.logempty);
        loglist.setEmptyView(logempty);
        loglist.setAdapter(logAdapter);
        btnMute = view.findViewById(R.id.btn_mute);
        lastbj = view.findViewById(R.id.lastbj);
        status_text = view.findViewById(R.id.status_text);
        address_text = view.findViewById(R.id.address_text);
        add_dev = view.findViewById(R.id.add_dev);
        version = view.findViewById(R.id.version);
        imei = view.findViewById(R.id.imei);


    }

    /**
     * While the menu overlay is visible, a key press only hides it and returns false. Otherwise
     * BaseFragment's handling decides the result.
     */
    @Override
    public boolean onKey() {
        if (getView().findViewById(R.id.menu).getVisibility() == View.VISIBLE) {
            getView().findViewById(R.id.menu).setVisibility(View.GONE);
            return false;
        }
        return super.onKey();
    }

    /**
     * Click listeners are attached here and most are detached in onPause, so those views respond
     * only while the fragment is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.d(TAG, "============onResume调用了==============");
        add_dev.setOnClickListener(this);
        mRlTip.setOnClickListener(this);
        btnMute.setOnClickListener(this);
        dev_list.setOnClickListener(this);
        log_list.setOnClickListener(this);
        btn_add_dev.setOnClickListener(this);
        getView().findViewById(R.id.edit).setOnClickListener(this);
        getView().findViewById(R.id.exit).setOnClickListener(this);
        getView().findViewById(R.id.menu).setOnClickListener(this);
        getView().findViewById(R.id.ll_deploy).setOnClickListener(this);
        // If gatewayDetail is already loaded, it is rendered straight away. In every case a fresh detail
        // request follows.
        if (gatewayDetail != null) {
            showDetail();
        } else {
            initView(getView());
        }
        Refresh();
    }

    /**
     * Stops the status animation while the fragment is paused. The instanceof check guards the
     * cast, because the image may hold no drawable.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "============onPause调用了==============");
        if (status_img1.getDrawable() != null && status_img1.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) status_img1.getDrawable()).stop();
        }
        add_dev.setOnClickListener(null);
        dev_list.setOnClickListener(null);
        log_list.setOnClickListener(null);
        btn_add_dev.setOnClickListener(null);
        getView().findViewById(R.id.edit).setOnClickListener(null);
        getView().findViewById(R.id.exit).setOnClickListener(null);
        getView().findViewById(R.id.menu).setOnClickListener(null);
        getView().findViewById(R.id.ll_deploy).setOnClickListener(null);
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        Log.d(TAG, "============onStop调用了==============");
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.d(TAG, "============onStart调用了==============");
    }

    /**
     * Detaches both adapters so the lists stop calling into them, then drops the view references.
     * status_img1 becomes null, and the runnable checks for that, so a pending postDelayed that
     * fires later does nothing.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "============onDestory调用了==============");
        devlist.setAdapter(null);
        loglist.setAdapter(null);
        status_img1.setImageDrawable(null);
        status_img1 = null;
        adapter = null;
        logAdapter = null;
        lastbj = null;
        imei = null;
        status_text = null;
        address_text = null;
        add_dev = null;
        version = null;
        dev_list = null;
        empty = null;
        log_list = null;
        logempty = null;
        // gatewayDetail is static and shared by all instances. Clearing it keeps the next instance from
        // showing this gateway's data before its own response arrives.
        gatewayDetail = null;
        super.onDestroy();


    }

    /**
     * Shows a loading dialog, then sends the "gateway_detail" request. Its reply is parsed in
     * handleReq.
     */
    @Override
    public void Refresh() {
        showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在获取网关信息，请稍后...", null);
        putAllReq("gateway_detail");
    }

    @Override
    public void PostCodeCallBack(String code) {

    }

    /**
     * Every act gets the same body, holding only the gateway's imei; the act argument is not read.
     */
    @Override
    public JSONObject getReq(String act) throws Throwable {
        JSONObject param = new JSONObject();
        param.put("imei", gateWay.getImei());
        return param;
    }

    /**
     * Redraws the whole screen from gatewayDetail. It fills the title and header texts, picks the
     * alarm line, picks the status background and animation, and tells both adapters to re-read
     * the data. For example, with an empty ver the version line is just "固件版本号：".
     */
    private void showDetail() {
        title.setText(gatewayDetail.getName() == null ? "设备详情" : gatewayDetail.getName());
        version.setText(String.format("固件版本号：%s", TextUtils.isEmpty(gatewayDetail.getVer()) ? "" : gatewayDetail.getVer() + ""));
        imei.setText("设备ID:  " + gatewayDetail.getImei());
        // With no full address the placeholder is shown and position is ignored. Otherwise the
        // position, if non-empty, follows the address after three spaces.
        address_text.setText(TextUtils.isEmpty(gatewayDetail.getFullAddress()) ? "暂未设置网关位置" : gatewayDetail.getFullAddress() + (TextUtils.isEmpty(gatewayDetail.getPosition()) ? "" : "   " + gatewayDetail.getPosition()));
        // A TextView scrolls a marquee only while it is selected. That is why each branch that
        // sets MARQUEE also sets selected and focus.
        lastbj.setSelected(true);
        lastbj.requestFocus();

        // The alarm line picks the first case that applies: any entries in alarm_list, then a
        // positive last-alarm timestamp, then "暂无报警". For example, entries "a" and "b" give
        // "触发报警时间: a b ", with a trailing space.
        if(gatewayDetail.getAlarm_list().size()>0) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < gatewayDetail.getAlarm_list().size(); i++) {
                builder.append(gatewayDetail.getAlarm_list().get(i) + " ");
            }
            lastbj.setSelected(true);
            lastbj.requestFocus();
            lastbj.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            lastbj.setText("触发报警时间: "+builder.toString());
        }else if(gatewayDetail.getLast_alarm_timestamp() > 0){
            lastbj.setSelected(true);
            lastbj.requestFocus();
            lastbj.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            // The position is appended only when non-null. An empty position still adds the
            // separating space.
            if(gatewayDetail.getPosition()!=null) {
                lastbj.setText("上次报警时间: " + Tools.formatData(gatewayDetail.getLast_alarm_timestamp()) +" "+ gatewayDetail.getPosition());
            }else{
                lastbj.setText("上次报警时间: " + Tools.formatData(gatewayDetail.getLast_alarm_timestamp()));
            }
        }else {
            // Clearing the ellipsize stops any marquee left over from an earlier alarm state.
            lastbj.setEllipsize(null);
            lastbj.setText("暂无报警");
        }

        // The add-device button is shown by default and hidden again only in the offline branch.
        btn_add_dev.setVisibility(View.VISIBLE);
        Drawable statusAnimation = null;
        //有报警提示
        if (gatewayDetail.getAlarm_list().size() > 0 || gatewayDetail.getWeight() > 32) {
            statusAnimation = ContextCompat.getDrawable(getContext(), R.drawable.detile_bj_animations);
            status_img.setImageResource(R.mipmap.bg_gateway_details_call_the_police);
            status_text.setText("报警中");
        } else {
            // Gateway ranges: offline is offline flag 0 or weight 8..15, fault is 16..31,
            // displacement is 4..7, and low battery is 2..3, for example 20 → "网关故障" and
            // 6 → "位移开关弹起". Any other weight of 32 or below falls to "状态正常".
            if (gatewayDetail.getOnline() == 0 || (gatewayDetail.getWeight() >= 8 && gatewayDetail.getWeight() < 16)) {
                status_text.setText("网关离线");
                btn_add_dev.setVisibility(View.GONE);
                //离线背景
                status_img.setImageResource(R.mipmap.bg_gateway_details_off_line);
                statusAnimation = ContextCompat.getDrawable(getContext(), R.drawable.detile_offline_animations);
            } else if (gatewayDetail.getWeight() < 32 && gatewayDetail.getWeight() >= 16) {
                status_text.setText("网关故障");
                status_img.setImageResource(R.mipmap.bg_gateway_details_fault);
                //故障背景
                if (Tools.isBitSet(0, gatewayDetail.getErr()) || Tools.isBitSet(7, gatewayDetail.getErr())) {
                    statusAnimation = ContextCompat.getDrawable(getContext(), R.drawable.detile_gzmore_animations);
                } else {
                    statusAnimation = ContextCompat.getDrawable(getContext(), R.drawable.detile_gz_animations);
                }
            } else {
//                    低电量、位移开关弹起
                if (gatewayDetail.getWeight() >= 4 && gatewayDetail.getWeight() < 8) {
                    status_text.setText("位移开关弹起");
                    status_img.setImageResource(R.mipmap.bg_gateway_details_fault);
                    //故障背景
                    statusAnimation = ContextCompat.getDrawable(getContext(), R.drawable.detile_gzmore_animations);
                } else if (gatewayDetail.getWeight() >= 2 && gatewayDetail.getWeight() < 4) {
                    status_text.setText("电量低");
                    status_img.setImageResource(R.mipmap.bg_gateway_details_normal);
                    //低电量背景
                    statusAnimation = ContextCompat.getDrawable(getContext(), R.drawable.detile_cd_animations);
                } else {
                    status_text.setText("状态正常");
                    status_img.setImageResource(R.mipmap.bg_gateway_details_normal);
                    //正常背景
                    statusAnimation = ContextCompat.getDrawable(getContext(), R.drawable.detile_zc_animations);
                }
            }
        }
        // A null statusAnimation clears the image. The runnable then skips starting the animation,
        // since it checks for a drawable first.
        status_img1.setImageDrawable(statusAnimation);
        // Both lists are notified so they re-read the newly assigned gatewayDetail.
        logAdapter.notifyDataSetChanged();
        adapter.notifyDataSetChanged();
    }

    /**
     * A reply whose act is "delete_gateway" only shows a success message. Any other act is parsed
     * as a gateway detail. A JSONException is printed and the screen is left as it was.
     */
    @Override
    public void handleReq(JSONObject result) {
        try {
            if (result.getString("act").equals("delete_gateway")) {
                showDialog(Dialog_Type.Dialog_Type_Msg, null, "解除成功!", null);
            } else {

                // Gson maps the "data" object onto Gatewaydetile and replaces the shared static
                // detail.
                gatewayDetail = new Gson().fromJson(result.getJSONObject("data").toString(), Gatewaydetile.class);
                showDetail();
                // The animation is started after showDetail has replaced status_img1's drawable, so
                // the new drawable is the one that runs.
                handler.postDelayed(runnable, 500);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the menu overlay. A tap on the overlay or a back key press hides it again.
     */
    @Override
    public void Click_Title_Right() {
        getView().findViewById(R.id.menu).setVisibility(View.VISIBLE);
    }

    @Override
    public void Click_Title_Left() {
        activity.back();
    }

    /**
     * BaseFragment's onClick runs first, then the click is handled by view id.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.ll_deploy:
                // The target fragment's static fields are set before the tab switch, so tab 53
                // finds the imei and isDevice already set.
                DenfenceFragment.imei = gateWay.getImei();
                DenfenceFragment.isDevice = false;
                activity.setTab(53, null);
                break;
            case R.id.rl_tip:
                // Clearing the stored flag means later visits, through initView, start with the
                // tip hidden.
                StaticManager.sp.setGateWayGuide(false);
                Log.e("WgDetailFragment", "当前为第一次进入" + StaticManager.sp.isGateWayGuide());
                mRlTip.setVisibility(View.GONE);
                break;
            case R.id.btn_add_dev:
            case R.id.add_dev:
                // With gatewayDetail not yet loaded, the online check is skipped and the add-device tab
                // opens.
                if (gatewayDetail != null && gatewayDetail.getOnline() == 0) {
                    showDialog(Dialog_Type.Dialog_Type_Msg, null, "网关不在线", null);
                } else {
                    activity.setTab(17, gateWay.getImei());
                }
                break;
            case R.id.edit:
                activity.setTab(10, gateWay.getImei());
                break;
            case R.id.exit:
                // Unbinding goes through a yes/no warning. Only Yes shows a loading dialog and
                // sends "delete_gateway", whose reply handleReq turns into the success message.
                showDialog(Dialog_Type.Dialog_Type_Msg_YN, null, "消防安全责任重大，如无必要理由请勿解绑，解绑后直到下次绑定责任人期间，无任何报警提示。期间发生任何情况，将由您个人承担一切相关责任。请谨慎解绑，如有疑问，请联系安装人员进行辅助操作。”", new Dialog_Click() {
                    @Override
                    public void Click_Yes() {
                        showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在解除关联，请稍后...", null);
                        putAllReq("delete_gateway");
                    }
                });
                break;

            case R.id.dev_list:
                // The device list opens only when the detail is loaded and reports linked or
                // regular devices. Otherwise the user is offered to add one, and Yes reuses the
                // add_dev click path, so the same online check applies.
                if (gatewayDetail != null && (gatewayDetail.getLinkDeviceNum() > 0 || gatewayDetail.getDevNum() > 0)) {
                    activity.setTab(16, gateWay.getImei());
                } else {
                    showDialog(Dialog_Type.Dialog_Type_Msg_YN, null, "尚未关联设备，是否关联新设备?", new Dialog_Click() {
                        @Override
                        public void Click_Yes() {
                            WgDetileFragment.this.onClick(add_dev);
                        }
                    });
                }
                break;

            case R.id.log_list:
                // Passes a "网关:" prefix plus the gateway imei as the tab argument.
                activity.setTab(18, "网关:" + gateWay.getImei());
                break;
            case R.id.menu:
                getView().findViewById(R.id.menu).setVisibility(View.GONE);
                break;
            case R.id.btn_mute:
                // Each tap swaps the button label and flips isMute. Both branches send
                // "gateway_mute" with the same imei-only body from getReq.
                if (isMute) {
                    btnMute.setText("静音");
                    putAllReq("gateway_mute");
                    isMute = false;
                } else {
                    btnMute.setText("取消静音");
                    putAllReq("gateway_mute");
                    isMute = true;
                }
                break;
        }
    }

    @Override
    public void onMyBackPress() {

    }
}
