/*
 * Shows the detail of one device, identified by the static imei a caller sets, and lets the user
 * open its edit, alarm-log and electrical-parameter screens or unbind it. Each onResume calls
 * refresh, which shows a loading dialog and issues gateway_detail from a new thread. handleReq
 * parses the reply's data into the static detileBean with Gson and posts to eleHandler.
 * eleHandler's handleMessage loads the log list into the adapter and repaints the fields through
 * initData. While attached to a MainActivity the fragment registers itself as that activity's back
 * listener and turns interception on, and onDetach undoes both.
 */
package com.ralnetro.gateway.ui;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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
import com.ralnetro.gateway.activity.MainActivity;
import com.ralnetro.gateway.bean.Gatewaydetile;
import com.ralnetro.gateway.bean.LogDetile;
import com.ralnetro.gateway.enums.Dialog_Type;
import com.ralnetro.gateway.inter.IFragmentBackListener;
import com.ralnetro.gateway.tools.Tools;
import com.ralnetro.gateway.ui.base.BaseFragment;
import com.ralnetro.gateway.ui.ins.Dialog_Click;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ElectricalDetileFragment extends BaseFragment implements View.OnClickListener, IFragmentBackListener {

    private static final String TAG = ElectricalDetileFragment.class.getSimpleName();
    @BindView(R.id.left_icon)
    ImageView ivBack;
    @BindView(R.id.text)
    TextView mTitle;
    @BindView(R.id.right_icon)
    ImageView rightIcon;
    @BindView(R.id.tv_device_name)
    TextView tvDeviceName;
    @BindView(R.id.tv_dev_id)
    TextView tvDevId;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_address_text)
    TextView tvAddressText;
    @BindView(R.id.tv_ele_parm)
    TextView tvEleParm;
    @BindView(R.id.tv_last_alarm_time)
    TextView tvLastAlarmTime;
    @BindView(R.id.iv_ele_name)
    ImageView ivEleName;
    @BindView(R.id.ll_log_view)
    LinearLayout llLogView;
    @BindView(R.id.ll_ammeter_view)
    LinearLayout llAmmeterView;
    @BindView(R.id.ele_exit)
    LinearLayout llExit;
    @BindView(R.id.loglist)
    ListView loglistView;
    @BindView(R.id.logempty)
    LinearLayout logempty;
    @BindView(R.id.ele_edit)
    LinearLayout llEdit;
    @BindView(R.id.ll_alarm_time)
    LinearLayout llAlarmTime;
    @BindView(R.id.ll_dev_id)
    LinearLayout llDevId;
    @BindView(R.id.ll_dev_status)
    LinearLayout llDevStatus;
    @BindView(R.id.ll_ele_param)
    LinearLayout llEleParam;
    @BindView(R.id.ll_log_ll)
    LinearLayout llLogLl;
    @BindView(R.id.log_list)
    LinearLayout logList;
    @BindView(R.id.status_img)
    ImageView statusImg;
    @BindView(R.id.ele_menu)
    RelativeLayout rlMenu;
    @BindView(R.id.rl_status)
    RelativeLayout rlStatus;
    @BindView(R.id.address)
    LinearLayout address;
    @BindView(R.id.version)
    TextView mVersion;
    private Unbinder unbinder;
    private List<LogDetile> logDetileList;
    /**
     * Backs loglistView with logDetileList. getCount returns 0 for a null or empty list, which
     * lets the empty view set in initView take over.
     */
    private BaseAdapter adapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return logDetileList != null && logDetileList.size() > 0 ? logDetileList.size() : 0;
        }

        @Override
        public Object getItem(int i) {
            return logDetileList == null ? null : logDetileList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            Hold hold;
            // Rows are recycled. A new row gets a Hold with its three child views stored as the
            // tag, and a recycled row reuses them without further lookups.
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
            LogDetile logDetile = (LogDetile) getItem(i);
            hold.time.setText(Tools.formatTime(logDetile.getTimestamp(), null));
            TextPaint msgPaint = hold.msg.getPaint();
            hold.msg.setText(logDetile.getText());
            // An entry with status 1 and val 0 is drawn with the newest-state icon, red text and
            // fake bold. Every other entry gets the plain icon, fontcolor4 and bold off. Both
            // branches set all five properties, so a recycled highlighted row does not keep its
            // look.
            if (logDetile.getStatus() == 1 && logDetile.getVal() == 0) {
                hold.status.setImageResource(R.mipmap.ic_journal_dangerous_state_newest);
                hold.time.setTextColor(Color.parseColor("#dc521b"));
                hold.msg.setTextColor(Color.parseColor("#dc521b"));
                msgPaint.setFakeBoldText(true);
                hold.time.getPaint().setFakeBoldText(true);
            } else {
                hold.status.setImageResource(R.mipmap.ic_journal_dangerous_state);
                hold.time.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor4));
                hold.msg.setTextColor(ContextCompat.getColor(getContext(), R.color.fontcolor4));
                msgPaint.setFakeBoldText(false);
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
    /**
     * Static, so they are shared by every instance and outlive the screen. A caller writes imei
     * before opening this fragment, getReq sends it, and handleReq replaces detileBean on each
     * detail reply.
     */
    public static String imei;
    public static Gatewaydetile detileBean;
    /**
     * Receives the message handleReq posts after parsing, and does the view work for that reply.
     */
    private Handler eleHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A reply reaching a screen the user has left finds its views unbound; onResume
            // fetches the detail again.
            if (getView() == null) {
                return;
            }
            // The log list is swapped here, where the list is told of it at once.
            if (detileBean != null)
                logDetileList = detileBean.getLog_list();
            // The adapter is notified before initData, so the log list and the header fields are
            // redrawn from the same detileBean.
            adapter.notifyDataSetChanged();
            initData();
        }
    };

    public ElectricalDetileFragment() {
        super(R.layout.layout_ele_detail);
    }

    @Override
    public void onCreateView(View view, LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binding must precede initView, which dereferences the bound views.
        unbinder = ButterKnife.bind(this, view);
        initView();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.e(TAG, "ElectricalDetileFragment创建了");
        // Only a MainActivity host gets the back listener and interception; other hosts are left
        // as they are.
        if (context instanceof MainActivity) {
            final MainActivity mainActivity = (MainActivity) context;
            mainActivity.setInterception(true);
            mainActivity.setmBackListener(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.e(TAG, "ElectricalDetileFragment销毁了");
        if (getActivity() instanceof MainActivity) {
            ((MainActivity) getActivity()).setmBackListener(null);
            ((MainActivity) getActivity()).setInterception(false);
        }
    }

    private void initView() {
        // Starts with an empty list so the adapter has something to count before the first reply.
        logDetileList = new ArrayList<>();
        ivBack.setVisibility(View.VISIBLE);
        rightIcon.setVisibility(View.VISIBLE);
        ivBack.setOnClickListener(this);
        rightIcon.setOnClickListener(this);
        llLogView.setOnClickListener(this);
        llAmmeterView.setOnClickListener(this);
        llEdit.setOnClickListener(this);
        llDevStatus.setOnClickListener(this);
        llExit.setOnClickListener(this);
        rlMenu.setOnClickListener(this);
        // The ListView shows logempty instead of rows whenever the adapter reports no items.
        loglistView.setEmptyView(logempty);
        loglistView.setAdapter(adapter);

    }

    private void initData() {
        if (detileBean != null) {
            // Selected and focused so the text can scroll when its ellipsize is set to marquee
            // below. With no alarm, ellipsize is cleared and a fixed message is shown.
            tvLastAlarmTime.setSelected(true);
            tvLastAlarmTime.requestFocus();
            if (detileBean.getLast_alarm_timestamp() > 0) {
                tvLastAlarmTime.setText("上次报警时间 :" + Tools.formatData(detileBean.getLast_alarm_timestamp()));
            } else {
                tvLastAlarmTime.setEllipsize(null);
                tvLastAlarmTime.setText("暂无报警");
            }
            // Each field falls back when data is missing. A null name gives a generic title and an
            // empty full address gives a placeholder; otherwise the address and position are
            // joined by three spaces.
            mTitle.setText(detileBean.getName() == null ? "电气设备" : detileBean.getName());

            tvDevId.setText("" + detileBean.getImei());
            tvAddressText.setText(TextUtils.isEmpty(detileBean.getFullAddress()) ? "暂未获取位置信息" : detileBean.getFullAddress() + "   " + detileBean.getPosition());
            if (TextUtils.isEmpty(detileBean.getDeviceType())){
                tvDeviceName.setText(""+detileBean.getDeviceStatus());
                //种类为空时显示设备状态
            } else {
                tvDeviceName.setText(detileBean.getDeviceType());
            }
            tvStatus.setText(TextUtils.isEmpty(detileBean.getDeviceStatus()) ? "" : detileBean.getDeviceStatus());
            // Online 0 overrides the status text set above with the offline text and image; the
            // weight checks below may set them again.
            if (detileBean.getOnline() == 0) {
                tvStatus.setText("设备离线");
                statusImg.setImageResource(R.mipmap.bg_gateway_details_off_line);
            }
            //判断是否有电参
            if (detileBean.isHasData()) {
                llEleParam.setVisibility(View.VISIBLE);
            } else {
                llEleParam.setVisibility(View.GONE);
            }
            // The status is chosen from weight and online. Weight above 32 is the alarm case: the
            // alarm time switches to a marquee with a different label. Unless online is 0, the
            // status then shows alarmStatus or a default alarm text, with the alarm image.
            // Example: weight 40, online 1 and alarmStatus null give the default alarm text.
            if (detileBean.getWeight() > 32) {
                if (detileBean.getLast_alarm_timestamp() > 0) {
                    tvLastAlarmTime.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                    tvLastAlarmTime.setText("触发报警时间  :" + Tools.formatData(detileBean.getLast_alarm_timestamp()));
                }
                if (detileBean.getOnline() == 0 || (detileBean.getWeight() >= 8 && detileBean.getWeight() < 16)) {
                    tvStatus.setText("设备离线");
                    statusImg.setImageResource(R.mipmap.bg_gateway_details_off_line);
                } else {
                    if (detileBean.getAlarmStatus() != null) {
                        tvStatus.setText(detileBean.getAlarmStatus());
                    } else {
                        tvStatus.setText("报警中");
                    }
                    statusImg.setImageResource(R.mipmap.bg_gateway_details_call_the_police);
                }
            } else {
                // At weight 32 or below, text and image keep what was set above unless
                // deviceStatus is non-null. In that case online 0 or weight 8–15 means offline,
                // 16–31 fault, 4–7 displaced switch, 2–3 low battery, and the rest normal.
                // Example: weight 5 with online 1 shows the switch text with the fault image, and
                // weight 1 shows the normal image.
                if (detileBean.getDeviceStatus() != null) {
                    if (detileBean.getOnline() == 0 || (detileBean.getWeight() >= 8 && detileBean.getWeight() < 16)) {
                        tvStatus.setText("设备离线");
                        statusImg.setImageResource(R.mipmap.bg_gateway_details_off_line);
                    } else {
                        if (detileBean.getWeight() >= 16 && detileBean.getWeight() < 32) {
                            tvStatus.setText("设备故障");
                            statusImg.setImageResource(R.mipmap.bg_gateway_details_fault);
                        } else if (detileBean.getWeight() < 8 && detileBean.getWeight() >= 4) {
                            tvStatus.setText("移位开关弹起");
                            statusImg.setImageResource(R.mipmap.bg_gateway_details_fault);
                        } else if (detileBean.getWeight() >= 2 && detileBean.getWeight() < 4) {
                            tvStatus.setText("电量低");
                            statusImg.setImageResource(R.mipmap.bg_gateway_details_fault);
                        } else {
                            tvStatus.setText("状态正常");
                            statusImg.setImageResource(R.mipmap.bg_gateway_details_normal);
                        }
                    }
                }
            }
        }
    }

    @Override
    public void Click_Title_Right() {
        getView().findViewById(R.id.menu).setVisibility(View.VISIBLE);
    }

    @Override
    public void Click_Title_Left() {
        activity.back();
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the clicked view's id; the two edit ids both open tab 10 with the current
        // imei.
        switch (view.getId()) {
            case R.id.edit:
                activity.setTab(10, imei);
                break;
            case R.id.ele_edit:
                activity.setTab(10, imei);
                break;
            case R.id.ele_exit:
                // Unbinding asks for confirmation first. Only the yes button shows the loading
                // dialog and issues delete_gateway, whose reply handleReq reports as success.
                showDialog(Dialog_Type.Dialog_Type_Msg_YN, "提示内容", "消防安全责任重大，如无必要理由请勿解绑，解绑后直到下次绑定责任人期间，无任何报警提示。期间发生任何情况，将由您个人承担一切相关责任。请谨慎解绑，如有疑问，请联系安装人员进行辅助操作。”", new Dialog_Click() {
                    @Override
                    public void Click_Yes() {
                        showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在解除关联，请稍后...", null);
                        putAllReq("delete_gateway");
                    }
                });
                break;
            case R.id.ele_menu:
                // Tapping the overlay menu itself hides it; the right icon shows it again.
                rlMenu.setVisibility(View.GONE);
                break;
            case R.id.left_icon:
                activity.back();
                break;
            case R.id.ll_ammeter_view://电参信息
                // All four checks must pass, or the tap does nothing. imei and name go into
                // AmmeterFragment's static fields before tab 57 is opened.
                if (detileBean != null && detileBean.getImei() != null && detileBean.isHasData() && detileBean.getName() != null) {
                    AmmeterFragment.imei = detileBean.getImei();
                    AmmeterFragment.name = detileBean.getName();
                    activity.setTab(57);
                }
                break;
            case R.id.ll_log_view://报警记录

                // The log screen receives the imei behind a fixed prefix; for example, an imei of
                // 123 is passed as "设备:123".
                activity.setTab(18,"设备:"+imei);
                break;
            case R.id.ll_dev_status:
                //弹出设备当前状态
                if (detileBean == null) {
                    // No detail has parsed yet, so there is no status to show.
                } else if (TextUtils.isEmpty(detileBean.getAlarmStatus())) {
                    // An empty alarmStatus yields a fixed running message; otherwise the alarm
                    // status text is shown as is.
                    showDialog(Dialog_Type.Dialog_Type_Msg_Y, null, "运行中", null);
                } else {
                    showDialog(Dialog_Type.Dialog_Type_Msg_Y, null, detileBean.getAlarmStatus()+"", null);
                }

                break;
            case R.id.menu:
                getView().findViewById(R.id.menu).setVisibility(View.GONE);
                break;
            case R.id.right_icon:
                rlMenu.setVisibility(View.VISIBLE);
                break;

        }
    }

    public void refresh() {
        // Each call starts a fresh thread for the request, so every onResume re-fetches and
        // repaints the detail. The loading dialog is shown first, on the calling thread.
        showDialog(Dialog_Type.DIALOG_TYPE_LOADING, null, "正在获取电气信息，请稍后...", null);
        new Thread(new Runnable() {
            @Override
            public void run() {
                putAllReq("gateway_detail");
            }
        }).start();
    }

    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void PostCodeCallBack(String code) {

    }

    @Override
    public JSONObject getReq(String act) throws Throwable {
        // The body holds only the static imei regardless of act, so gateway_detail and
        // delete_gateway carry the same payload.
        JSONObject object = new JSONObject();
        object.put("imei", imei);
        return object;
    }

    @Override
    public void handleReq(JSONObject object) {
        try {
            // Any act other than gateway_detail is reported as an unbind success, since
            // delete_gateway is the only other request this fragment issues. A missing act or data
            // field throws JSONException, which is printed and leaves detileBean and the screen
            // unchanged.
            if (object.getString("act").equals("gateway_detail")) {
                detileBean = new Gson().fromJson(object.getString("data"), Gatewaydetile.class);
                // View updates are left to eleHandler rather than done here.
                eleHandler.sendMessage(eleHandler.obtainMessage());
            } else {
                showDialog(Dialog_Type.Dialog_Type_Msg, null, "解绑成功", null);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * listview 空view控制器
     *
     * @param adapter
     */
    public void checkEmptyView(BaseAdapter adapter) {
        // Toggles list and empty view by hand: a null adapter, or one with no items, hides the
        // list and shows logempty.
        if (adapter == null || adapter.isEmpty()
                || adapter.getCount() == 0) {
            loglistView.setVisibility(View.GONE);
            logempty.setVisibility(View.VISIBLE);
        } else {
            loglistView.setVisibility(View.VISIBLE);
            logempty.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMyBackPress() {

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the ButterKnife bindings; a later reply is then stopped by eleHandler's getView
        // check.
        unbinder.unbind();
    }
}
